/*
 * Carries one group entry of a template value: a display text, a string id and a boxed parameter
 * index. Each field has a plain getter and setter that do no checks.
 */
package cn.valririo.www.hardware.printer.oject;

//"text": "龙虾",
//"id": "1",
//"paramIndex": 1

class Group {
    private String id;
    /**
     * This is a boxed Long, so it stays null when never set instead of defaulting to zero.
     */
    private Long paramIndex;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public String getid() {
        return id;
    }

    public void setid(String value) {
        this.id = value;
    }

    public Long getParamIndex() {
        return paramIndex;
    }

    public void setParamIndex(Long value) {
        this.paramIndex = value;
    }
}
