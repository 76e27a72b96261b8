/*
 * Template value inside a widget. It holds a display text, type, name, url, demo value, style, a
 * group flag with its list of groups, a list of text labels, a template instruction, an id and a
 * parameter index. Every field has a plain getter and setter. The id and url accessors use
 * lowercase names: getid, setid, geturl and seturl.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

//"textValue": "糖醋里脊(打包)",
//"type": "",
//"name": "商品名",
//"url": "",
//"demoValue": "",
//"style": {
//"fontSize": "",
//"fontWeight": "",
//"textAlign": "",
//"width": "",
//"widthNum": 0
//},
//"isGroup": false,
//"group": [
//{
//"id": "",
//"paramIndex": 0,
//"text": "标签1"
//},
//{
//"id": "",
//"paramIndex": 0,
//"text": "标签2"
//}
//],
//"text": [
//"标签1",
//"标签2"
//]

class Value {
	//"textValue": "糖醋里脊(打包)",
	private String textValue;
	//"type": "",
	private String type;
	//"name": "商品名",
	private String name;
	//"url": "",
	private String url;
	//"demoValue": "",
	private String demoValue;
	//"style": {
	private Style style;
	//"isGroup": false,
	private Boolean isGroup;
	//"group": [
	private List<Group> group;
	//"text": [
	private List<String> text;
	//"templateInstruction": "必填，字段id",
	private String templateInstruction;
	//id
	private String id;

	/**
	 * This is a boxed Long, so it is null when never set, unlike Th's primitive widthNum.
	 */
	private Long paramIndex;

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String value) {
		this.textValue = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style value) {
		this.style = value;
	}

	public String getid() {
		return id;
	}

	public void setid(String value) {
		this.id = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getTemplateInstruction() {
		return templateInstruction;
	}

	public void setTemplateInstruction(String value) {
		this.templateInstruction = value;
	}

	public Long getParamIndex() {
		return paramIndex;
	}

	public void setParamIndex(Long value) {
		this.paramIndex = value;
	}

	public String getDemoValue() {
		return demoValue;
	}

	public void setDemoValue(String value) {
		this.demoValue = value;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this value.
	 */
	public List<String> getText() {
		return text;
	}

	public void setText(List<String> value) {
		this.text = value;
	}

	/**
	 * This is a boxed Boolean: null when never set, which differs from false. Using a null result
	 * directly as a condition throws when it is unboxed.
	 */
	public Boolean getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(Boolean value) {
		this.isGroup = value;
	}

	/**
	 * Returns the stored group list itself, and it may be null when the value has no groups.
	 */
	public List<Group> getGroup() {
		return group;
	}

	public void setGroup(List<Group> value) {
		this.group = value;
	}

	public String geturl() {
		return url;
	}

	public void seturl(String value) {
		this.url = value;
	}
}
