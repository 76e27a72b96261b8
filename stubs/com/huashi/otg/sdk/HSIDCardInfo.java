/*
 * Stand-in for the HuaShi USB-OTG ID card reader SDK (com.huashi.otg.sdk.HSIDCardInfo, not served
 * here): the data of one ID card as the reader reads it.
 */
package com.huashi.otg.sdk;

public class HSIDCardInfo {
    private String idCard;
    private String peopleName;

    public HSIDCardInfo() {
    }

    public HSIDCardInfo(String idCard, String peopleName) {
        this.idCard = idCard;
        this.peopleName = peopleName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }
}
