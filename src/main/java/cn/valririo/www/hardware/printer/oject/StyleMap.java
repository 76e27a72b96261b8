/*
 * Style entry for one key of a widget's style map. It holds a font weight, an alignment, a font
 * size, a count of empty lines and a split-line flag, each with a plain getter and setter.
 */
package cn.valririo.www.hardware.printer.oject;

class StyleMap {

	private String fontWeight;
	private String textAlign;
	/**
	 * This is a primitive long, so an entry that never sets it reads as zero empty lines.
	 */
	private long emptyLine;

	//"fontSize": "normal" | "dh" | "dhdw",
	private String fontSize;
	/**
	 * Stays false until it is set.
	 */
	private boolean hasSplitLine;


	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String value) {
		this.textAlign = value;
	}

	public long getEmptyLine() {
		return emptyLine;
	}

	public void setEmptyLine(long value) {
		this.emptyLine = value;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String value) {
		this.fontSize = value;
	}


	public boolean getHasSplitLine() {
		return hasSplitLine;
	}

	public void setHasSplitLine(boolean value) {
		this.hasSplitLine = value;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public void setFontWeight(String value) {
		this.fontWeight = value;
	}
}
