/*
 * Holds one positioned element of an image label template. Every field except showText is
 * read-only once parsed, so code can change only the text and not the layout.
 */
package cn.valririo.www.hardware.printer.oject.labelPrint;

/**
 * 图片标签模板里的一项，模板的一行是这些项的 JSON 数组。坐标和尺寸的单位由
 * AbstractTscPrinter.templateToPrintBitmap 的 scale 换算成点。
 * type：0 文字，1 条码，2 二维码；align：0 左，1 居中，2 右（在 width 范围内）。
 */
public class ReceiptLabelPrintItem {
    private String showText;
    private int type;
    private float x;
    private float y;
    private float width;
    private float height;
    private float fontSize;
    private boolean bold;
    private int align;

    public String getShowText() {
        return showText;
    }

    /**
     * This is the only setter, so the final text can be put into a parsed item while its position
     * and size stay as given.
     */
    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public int getAlign() {
        return align;
    }
}
