// Stand-in for the label printer SDK's LabelPaper (vendor source not in the tree): the paper size
// and the items drawn on it.
package com.zalmenia.sdk.print.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签纸张，元素按加入顺序绘制
 */
public class LabelPaper {
    float width;
    float height;
    private final List<LabelItem> items = new ArrayList<>();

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

    public void addItem(LabelItem item) {
        items.add(item);
    }

    public List<LabelItem> getItems() {
        return items;
    }
}
