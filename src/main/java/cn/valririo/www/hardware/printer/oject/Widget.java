package cn.valririo.www.hardware.printer.oject;

import java.util.List;
import java.util.Map;

//{
//"id": "7",
//"name": "商品信息",
//"type": "table",
//"isMultiColumn": false,
//"emptyLine": 0,
//"hasSplitLine": true,
//"styleMap": {
//"td":
//{
//"textAlign": "left",
//"emptyLine": 0
//},
//"th":
//{
//"textAlign": "left",
//"emptyLine": 0
//}
//},
//"th": [
//{
//"widthNum": 20,
//"name": "搜索框",
//"width": "half",
//"templateInstruction": "",
//"value": ""
//},
//{
//"widthNum": 12,
//"name": "小计",
//"width": "half",
//"templateInstruction": "padding-left:20mm;",
//"value": ""
//}
//],
//"value": [
//{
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
//},
//{
//"textValue": "2",
//"type": "",
//"name": "小计",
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
//"text": [
//"标签1",
//"标签2"
//]
//}
//]
//},

class Widget {
	//"id": "7",
	private String id;
	//"name": "商品信息",
	private String name;
	//"type": "table",
	private String type;
	//"templateInstruction": "最外层div的样式",
	private String templateInstruction;
	//"isMultiColumn": false,
	private boolean isMultiColumn;
	//"emptyLine": 0,
	private Long emptyLine;
	//"hasSplitLine": true,
	private boolean hasSplitLine;
	//"styleMap": {
	private Map<String, StyleMap> styleMap;
	//"value": [
	private List<Value> value;
	//"th": [
	private List<Th> th;
	//"paramIndex": 1,
	private Long paramIndex;
	//"isDetele": false
	private Boolean isDetele;
	//"additionalList": []
	private List<String> additionalList;

	/**
	 * Boxed Long, unlike the primitive emptyLine in StyleMap, so a widget-level null can be told
	 * apart from 0.
	 */
	public Long getEmptyLine() {
		return emptyLine;
	}

	public void setEmptyLine(Long value) {
		this.emptyLine = value;
	}

	public String getid() {
		return id;
	}

	public void setid(String value) {
		this.id = value;
	}

	/**
	 * Primitive flags default to false when the key is missing.
	 */
	public boolean getIsMultiColumn() {
		return isMultiColumn;
	}

	public void setIsMultiColumn(boolean value) {
		this.isMultiColumn = value;
	}

	public boolean getHasSplitLine() {
		return hasSplitLine;
	}

	public void setHasSplitLine(boolean value) {
		this.hasSplitLine = value;
	}

	public List<Value> getValue() {
		return value;
	}

	public void setValue(List<Value> value) {
		this.value = value;
	}

	/**
	 * Column headers; in the sample there is one Value per Th, in the same order.
	 */
	public List<Th> getTh(){
		return th;
	}

	public void setTh(List<Th> value){
		this.th = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public List<String> getAdditionalList() {
		return additionalList;
	}

	public void setAdditionalList(List<String> value) {
		this.additionalList = value;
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

	/**
	 * Keyed per cell kind; the sample uses "td" and "th" keys, each with its own alignment and
	 * empty-line count.
	 */
	public Map<String, StyleMap> getStyleMap() {
		return styleMap;
	}

	public void setStyleMap(Map<String, StyleMap> value) {
		this.styleMap = value;
	}

	public Long getParamIndex() {
		return paramIndex;
	}

	public void setParamIndex(Long value) {
		this.paramIndex = value;
	}

	/**
	 * Boxed Boolean; unboxing a null value throws, so check for null first.
	 */
	public Boolean getIsDetele() {
		return isDetele;
	}

	public void setIsDetele(Boolean value) {
		this.isDetele = value;
	}
}
