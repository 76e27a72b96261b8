/*
 * Table header cell of a widget, holding a numeric width, a name, a width keyword, a template
 * instruction and a value. Each field has a plain getter and setter that store any value given.
 */
package cn.valririo.www.hardware.printer.oject;

//"name": "搜索框",
//"width": "half",
//"templateInstruction": "",
//"value": ""

class Th {
	//"widthNum": 20,
	private long widthNum;
	//"name": "搜索框",
	private String name;
	//"width": "half",
	private String width;
	//"templateInstruction": "",
	private String templateInstruction;
	//"value": ""
	private String value;

	/**
	 * widthNum is a primitive long, so a header with no width reads as zero. The boxed widthNum in
	 * Style can be null instead.
	 */
	public long getWidthNum() {
		return widthNum;
	}

	public void setWidthNum(long value) {
		this.widthNum = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String value) {
		this.width = value;
	}

	public String getTemplateInstruction() {
		return templateInstruction;
	}

	public void setTemplateInstruction(String value) {
		this.templateInstruction = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
