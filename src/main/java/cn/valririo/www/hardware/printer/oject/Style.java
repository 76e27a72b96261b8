/*
 * Style of one template value, holding font size, weight, alignment and width as strings plus a
 * boxed numeric width. It also declares int codes for font sizes 1 to 4 and alignments 1 to 3.
 */
package cn.valririo.www.hardware.printer.oject;

class Style {
	/**
	 * The fields below hold strings, not these int codes, and nothing in this class converts
	 * between the two.
	 */
	public static final int FONT_SIZE_NORMAL = 1;
	public static final int FONT_SIZE_DH = 2;
	public static final int FONT_SIZE_DHDW = 3;
	public static final int FONT_SIZE_SUPPER_LARGE = 4;
	public static final int TEXT_ALIGN_LEFT = 1;
	public static final int TEXT_ALIGN_MIDDLE = 2;
	public static final int TEXT_ALIGN_RIGHT = 3;

	//"fontSize": "",
	private String fontSize;
	//"fontWeight": "",
	private String fontWeight;
	//"textAlign": "left",
	private String textAlign;
	//"width": "full",
	private String width;
	//"widthNum": 32
	private Long widthNum;

	/**
	 * This is a boxed Long, so a missing width stays null, and unboxing it into a primitive would
	 * throw.
	 */
	public Long getWidthNum() {
		return widthNum;
	}

	public void setWidthNum(Long value) {
		this.widthNum = value;
	}

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String value) {
		this.textAlign = value;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String value) {
		this.width = value;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String value) {
		this.fontSize = value;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public void setFontWeight(String value) {
		this.fontWeight = value;
	}
}
