/*
 * Shape item whose kind is set by the constructor; lineWidth, when positive, sets the stroke width
 * in label units.
 */
package com.zalmenia.sdk.print.model;

/**
 * 标签图形类
 */
public class LabelGraph extends LabelItem{
    public LabelGraph(LabelItemType type) {
        this.itemType = type;
    }

    float lineWidth  = 0;

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }


}
