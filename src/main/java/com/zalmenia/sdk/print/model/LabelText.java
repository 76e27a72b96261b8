/*
 * Text item, tagged TEXT at construction. Its text type defaults to FIXED_SIZE_ADFSIZE, the only
 * type CanvasTools draws, and that path picks its own font size, so fontSize and maxWidth are not
 * read there.
 */
package com.zalmenia.sdk.print.model;

/**
 * 标签文字
 */
public class LabelText extends LabelItem {
    LabelTextType textType = LabelTextType.FIXED_SIZE_ADFSIZE;//默认固定尺寸并自适应
    float fontSize;//文字大小
    float maxWidth;//最大宽度

    /**
     * 文字子元素
     */
    public LabelText() {
        this.itemType = LabelItemType.TEXT;
    }

    public LabelTextType getTextType() {
        return textType;
    }

    public void setTextType(LabelTextType textType) {
        this.textType = textType;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }
}
