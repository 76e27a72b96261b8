/*
 * Describes one widget on a price label: its size, position, font, text with a prefix and suffix,
 * a key, a delete flag, a widget type and a CSS-style rotation string. The class holds data only
 * through plain getters and setters. clone gives a field-by-field copy that can then be edited
 * separately.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PriceLabelPrintItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 5558028470795208982L;

    /**
     * These constants are CSS transform strings meant for the Transform field; any code that
     * compares against them needs the exact text, spaces and units included.
     */
    public static final String ROTATE_0 = "rotate(0deg)";
    public static final String ROTATE_90 = "rotate(90deg)";
    public static final String ROTATE_180 = "rotate(180deg)";
    public static final String ROTATE_270 = "rotate(270deg)";

    /**
     * The numeric geometry fields default to 0.0, and the code here applies no unit or range to
     * them.
     */
    private double Width;
    private double Height;
    private double FontSize;
    /**
     * Text is stored apart from Pref and Suf; nothing in this class joins them.
     */
    private String Text;
    private String Pref;
    private String Suf;
    private String Key;
    private double X;
    private double Y;
    private String FontFamily;
    private String FontWeight;
    /**
     * Defaults to false, so an item counts as not deleted until setDel(true) is called.
     */
    private boolean Del;
    private String WidgetType;
    /**
     * Holds a rotation string, normally one of the ROTATE_ constants, and stays null until set.
     */
    private String Transform;

    public double getWidth() {
        return Width;
    }

    public void setWidth(double Width) {
        this.Width = Width;
    }

    public double getHeight() {
        return Height;
    }

    public void setHeight(double Height) {
        this.Height = Height;
    }

    public double getFontSize() {
        return FontSize;
    }

    public void setFontSize(double FontSize) {
        this.FontSize = FontSize;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getPref() {
        return Pref;
    }

    public void setPref(String Pref) {
        this.Pref = Pref;
    }

    public String getSuf() {
        return Suf;
    }

    public void setSuf(String Suf) {
        this.Suf = Suf;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public double getX() {
        return X;
    }

    public void setX(double X) {
        this.X = X;
    }

    public double getY() {
        return Y;
    }

    public void setY(double Y) {
        this.Y = Y;
    }

    public String getFontFamily() {
        return FontFamily;
    }

    public void setFontFamily(String FontFamily) {
        this.FontFamily = FontFamily;
    }

    public String getFontWeight() {
        return FontWeight;
    }

    public void setFontWeight(String FontWeight) {
        this.FontWeight = FontWeight;
    }

    public boolean isDel() {
        return Del;
    }

    public void setDel(boolean Del) {
        this.Del = Del;
    }

    public String getWidgetType() {
        return WidgetType;
    }

    public void setWidgetType(String widgetType) {
        WidgetType = widgetType;
    }

    public String getTransform() {
        return Transform;
    }

    /**
     * Accepts any string with no check against the ROTATE_ constants.
     */
    public void setTransform(String transform) {
        Transform = transform;
    }

    /**
     * super.clone copies every field, and each one is a primitive or an immutable String, so
     * changing the copy through its setters never changes the original.
     */
    @Override
    public PriceLabelPrintItem clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so this call does not throw, yet callers must still
        // handle the declared checked exception.
        return (PriceLabelPrintItem) super.clone();
    }
}
