// Stand-in for the label printer SDK's LabelItem (vendor source not in the tree): the base of the
// items placed on a LabelPaper.
package com.zalmenia.sdk.print.model;

/**
 * 标签元素基类，位置与尺寸的单位与纸张相同（由 DisplayUtils 换算为像素）
 */
public class LabelItem {
    /**
     * Set by each subclass's constructor; CanvasTools picks the drawing by it.
     */
    protected LabelItemType itemType;
    String content;
    float left;
    float top;
    float width;
    float height;
    RotateType rotate = RotateType.ROTATE0;

    public LabelItemType getItemType() {
        return itemType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public RotateType getRotate() {
        return rotate;
    }

    public void setRotate(RotateType rotate) {
        this.rotate = rotate;
    }
}
