/*
 * Describes one saved USB printer model and matches it against live UsbDevice objects at two
 * strengths. The serial-free check accepts every unit of the model, while isSameDevice narrows to
 * one unit when a serial was saved. PrinterManager uses the looser check to unregister all
 * printers on a model. equals and hashCode compare records, not devices.
 */
package cn.valririo.www.mo;

import android.hardware.usb.UsbDevice;

import java.io.Serializable;
import java.util.Objects;

/**
 * 一台 USB 打印机的型号信息。protocolType 0 是 ESC 小票机，1 是 TSC 标签机；type 2 表示 USB 设备；
 * extraType 0 是直连 USB，其他是 USB 转串口。保存时走 Gson，字段名不能改。
 */
public class SdkUsbInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int vendorId;
    private int productId;
    private String model;
    private String deviceName;
    private int protocolType;
    private int type;
    private int extraType;
    private String vendorName;
    private String productName;
    private String serialNumber;

    /**
     * This constructor leaves every field at 0 or null.
     */
    public SdkUsbInfo() {
    }

    /**
     * This leaves deviceName and serialNumber null, so the record matches any unit of its model
     * until a serial is set.
     */
    public SdkUsbInfo(int vendorId, int productId, String model, int protocolType, int type, int extraType,
                      String vendorName, String productName) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.model = model;
        this.protocolType = protocolType;
        this.type = type;
        this.extraType = extraType;
        this.vendorName = vendorName;
        this.productName = productName;
    }

    /**
     * 厂商号和产品号相同，且记录了的厂商名、产品名也相同（没记录的不比较）。序列号不比较，所以同型号的每一台都算。
     */
    public boolean isSameDeviceWithoutSerial(UsbDevice device) {
        // A saved vendorName or productName of null acts as a wildcard. For example, saved IDs
        // 0x1234/0x5678 with productName null match any device with those IDs, whatever its
        // product string.
        return device != null
                && vendorId == device.getVendorId()
                && productId == device.getProductId()
                && (vendorName == null || vendorName.equals(device.getManufacturerName()))
                && (productName == null || productName.equals(device.getProductName()));
    }

    /**
     * 在 isSameDeviceWithoutSerial 之上再比较序列号；没有记录序列号时不比较。
     * 没有 USB 权限时系统不给序列号，这时算不同的设备。
     */
    public boolean isSameDevice(UsbDevice device) {
        if (!isSameDeviceWithoutSerial(device)) {
            return false;
        }
        if (serialNumber == null) {
            return true;
        }
        // A device whose getSerialNumber returns null never matches a saved serial.
        try {
            return serialNumber.equals(device.getSerialNumber());
        } catch (SecurityException e) {
            return false;
        }
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SdkUsbInfo)) {
            return false;
        }
        SdkUsbInfo that = (SdkUsbInfo) o;
        // model, type and deviceName are left out, so two records that differ only there are
        // equal. The names and serial must match exactly, and both being null counts as a match.
        return vendorId == that.vendorId && productId == that.productId && protocolType == that.protocolType
                && extraType == that.extraType && Objects.equals(vendorName, that.vendorName)
                && Objects.equals(productName, that.productName) && Objects.equals(serialNumber, that.serialNumber);
    }

    @Override
    public int hashCode() {
        // This hashes exactly the fields equals compares, so equal records get equal hashes.
        return Objects.hash(vendorId, productId, protocolType, extraType, vendorName, productName, serialNumber);
    }

    @Override
    public String toString() {
        // vendorName, serialNumber, type and deviceName are omitted.
        return "SdkUsbInfo{vendorId=" + vendorId + ", productId=" + productId + ", model='" + model
                + "', protocolType=" + protocolType + ", extraType=" + extraType + ", productName='" + productName + "'}";
    }
}
