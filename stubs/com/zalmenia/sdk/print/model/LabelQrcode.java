// Stand-in for the label printer SDK's LabelQrcode (vendor source not in the tree).
package com.zalmenia.sdk.print.model;

/**
 * 标签二维码，可在码下显示内容文字
 */
public class LabelQrcode extends LabelItem {
    boolean showText;
    float textSize;

    public LabelQrcode() {
        this.itemType = LabelItemType.QRCODE;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
