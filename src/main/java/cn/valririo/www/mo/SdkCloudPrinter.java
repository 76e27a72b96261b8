/*
 * Serializable settings for a cloud printer: server name, id and secret key, brand, model, card
 * number, bind status, print type, label size, port and a uid role code. Callers fill it through
 * setters. Equality depends only on the server id, secret key and brand, so two entries with other
 * differing settings compare equal.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCloudPrinter implements Serializable {
    /**
     * Values used in printType.
     */
    public static final int PRINT_TYPE_RECEIPT = 1;
    public static final int PRINT_TYPE_LABEL = 2;
    /**
     * Role codes for uid. UID_NONE is -1, below the non-negative roles 0 to 6.
     */
    public static final long UID_NONE = -1;
    public static final long UID_WHOLESALE = 0;
    public static final long UID_RECEIPT = 1;
    public static final long UID_TABLE = 2;
    public static final long UID_LABEL = 3;
    public static final long UID_PRICE_LABEL = 4;
    public static final long UID_RECEIPT_DELIVERY = 5;
    public static final long UID_RFID_LABEL = 6;

    /**
     * Brand codes stored in brand, which equals also compares.
     */
    public static final int BRAND_BOX = 0;
    public static final int BRAND_FEIE = 1;
    public static final int BRAND_YLY = 2;
    public static final int BRAND_CHASE = 3;
    public static final int BRAND_XP = 4;
    public static final int BRAND_XP_NEW = 5;
    /**
     * Fixed so that earlier serialized instances keep deserializing.
     */
    private static final long serialVersionUID = 883822978019704122L;

    private String serverName;
    private String serverId;
    private String serverSecretKey;
    private int brand;
    private int bindStatus;
    private String model;
    private String cardNo;
    private int printType;
    //标签宽度
    private int labelWidth;
    //标签高度
    private int labelHeight;
    //端口号
    private int printerPort = 1;
    /**
     * Holds one of the UID_ role codes.
     */
    private long uid;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerSecretKey() {
        return serverSecretKey;
    }

    public void setServerSecretKey(String serverSecretKey) {
        this.serverSecretKey = serverSecretKey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public void setPrinterPort(int printerPort) {
        this.printerPort = printerPort;
    }

    /**
     * model, cardNo, printType, bindStatus, label size, port and uid are ignored. The serverId and
     * serverSecretKey of this instance must be non-null, or the comparison throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SdkCloudPrinter)) return false;

        SdkCloudPrinter that = (SdkCloudPrinter) o;

        return serverId.equals(that.serverId) && serverSecretKey.equals(that.serverSecretKey) && brand == that.brand;
    }

    @Override
    public String toString() {
        // Omits model, bindStatus, label width and height, and printerPort.
        return "SdkCloudPrinter{" +
                "serverName='" + serverName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverSecretKey='" + serverSecretKey + '\'' +
                ", brand=" + brand +
                ", cardNo='" + cardNo + '\'' +
                ", printType=" + printType +
                ", uid=" + uid +
                '}';
    }
}
