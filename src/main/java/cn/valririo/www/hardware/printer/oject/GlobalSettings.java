/*
 * Holds one template-wide flag in a private boolean that a bean-style getter and setter read and
 * write.
 */
package cn.valririo.www.hardware.printer.oject;

//"IsNotPrintTableNo": true

class GlobalSettings {
    private boolean isNotPrintTableNo;

    public boolean getIsNotPrintTableNo() {
        return isNotPrintTableNo;
    }

    public void setIsNotPrintTableNo(boolean value) {
        this.isNotPrintTableNo = value;
    }
}
