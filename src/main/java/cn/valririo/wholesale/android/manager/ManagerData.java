/*
 * Static getters and setters that keep app settings as strings in ManagerConf's local key/value
 * store. Booleans are stored as "1" or "0". The Bluetooth and cloud printer objects are stored as
 * JSON through the shared PrinterConfig.gson. A USB printer is stored only by device name and is
 * looked up again among the currently attached devices. Each getter passes a default for a missing
 * key: disabled, an empty string, AppConfig.W80 or null.
 */
package cn.valririo.wholesale.android.manager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.valririo.wholesale.android.AppConfig;
import cn.valririo.www.android_printer_setting.data.ManagerConf;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * 管理配置管理类
 */
public class ManagerData {

    /**
     * Stored flag values. Only an exact ENABLE string reads back as true.
     */
    public static final String DISABLE = "0";
    public static final String ENABLE = "1";

    public static void saveBtEnable(boolean enable) {
        ManagerConf.saveToLocal("bt_enable", enable ? ENABLE : DISABLE);
    }

    public static boolean getBtEnable() {
        // Defaults to DISABLE, so a never-saved flag reads false; any stored value other than "1"
        // also reads false.
        return ManagerConf.readFromLocal("bt_enable", DISABLE).equals(ENABLE);
    }

    public static void saveBtAddr(String addr) {
        ManagerConf.saveToLocal("bt_addr", addr);
    }

    public static String getBtAddr() {
        return ManagerConf.readFromLocal("bt_addr", "");
    }

    public static String getTicketTempWidth() {
        // Falls back to AppConfig.W80 until a width has been saved.
        return ManagerConf.readFromLocal("tickettemp_info", AppConfig.W80);
    }

    public static void saveTicketTempWidth(String printerNumInfo) {
        ManagerConf.saveToLocal("tickettemp_info", printerNumInfo);
    }

    public static void saveIpInfo(String ip) {
        ManagerConf.saveToLocal("ip", ip);
    }

    public static String getIpInfo() {
        return ManagerConf.readFromLocal("ip", "");
    }

    /**
     * 设置当前连接的蓝牙打印机
     */
    public static void saveBleDeviceExt(BleDeviceExt bleDeviceExt) {
        // The whole object is serialized to JSON under one key, so every save replaces the
        // previous printer.
        ManagerConf.saveToLocal("bleDeviceExt", PrinterConfig.gson.toJson(bleDeviceExt));
    }

    public static BleDeviceExt getBleDeviceExt() {
        // The default is null when nothing was saved; Gson's fromJson returns null for a null
        // string, so the getter then yields null.
        String json = ManagerConf.readFromLocal("bleDeviceExt", null);
        return PrinterConfig.gson.fromJson(json, BleDeviceExt.class);
    }


    public static void saveSdkCloudPrinter(SdkCloudPrinter sdkCloudPrinter) {
        ManagerConf.saveToLocal("sdkCloudPrinter", PrinterConfig.gson.toJson(sdkCloudPrinter));
    }

    public static SdkCloudPrinter getSdkCloudPrinter() {
        String json = ManagerConf.readFromLocal("sdkCloudPrinter", null);
        return PrinterConfig.gson.fromJson(json, SdkCloudPrinter.class);
    }

    public static void saveUsbPrinter(UsbDevice usbDevice) {
        // Only the device name is kept: a UsbDevice cannot be rebuilt from JSON.
        ManagerConf.saveToLocal("usbDevice", usbDevice == null ? null : usbDevice.getDeviceName());
    }

    public static UsbDevice getUsbPrinter() {
        // The attached device of the saved name; returns null when nothing was saved or it is not
        // attached.
        String name = ManagerConf.readFromLocal("usbDevice", null);
        // UsbManager.getDeviceList is keyed by device name, which is why the saved name alone is
        // enough to find the device again.
        UsbManager usbManager = (UsbManager) PrinterConfig.app.getSystemService(Context.USB_SERVICE);
        return name == null ? null : usbManager.getDeviceList().get(name);
    }

    /**
     * 是否已经查看用户使用协议
     */
    public static boolean hasReadUserAgreement() {
        // Same encoding as getBtEnable: only a stored "1" counts as read.
        return ManagerConf.readFromLocal("ReadUserAgreement", DISABLE).equals(ENABLE);
    }

    public static void saveReadUserAgreement(boolean agreement) {
        ManagerConf.saveToLocal("ReadUserAgreement", agreement ? ENABLE : DISABLE);
    }
}
