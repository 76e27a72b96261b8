/*
 * Persists printer and app settings as text through ManagerConf.saveToLocal and reads them back
 * with ManagerConf.readFromLocal, one fixed key per setting. Booleans are stored as ENABLE or
 * DISABLE, integers as decimal text, and objects as JSON produced and parsed by the shared
 * PrinterConfig.gson instance. Each getter passes readFromLocal a fallback as its second argument,
 * so the result when nothing is stored depends on that argument. The class keeps no state of its
 * own, so a getter returns whatever the last matching save wrote under the same key.
 */
package cn.valririo.www.android_printer_setting.data;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkUsbInfo;

public class ManagerData {

    /**
     * Stored text forms of true and false; boolean getters compare with equals(ENABLE), so any
     * stored text other than "1" reads as false.
     */
    public static final String ENABLE = "1";
    public static final String DISABLE = "0";

    /**
     * 保存派工单打印机是否开启
     */
    public static void saveBtEnable(boolean enable) {
        ManagerConf.saveToLocal("bt_enable", (enable ? ENABLE : DISABLE));
    }

    /**
     * 派工单打印机是否开启
     */
    public static boolean getBtEnable() {
        // The fallback is DISABLE, so an unsaved flag reads as false.
        return ManagerConf.readFromLocal("bt_enable", DISABLE).equals(ENABLE);
    }

    /**
     * 保存派工单打印机地址
     */
    public static void saveBtAddr(String addr) {
        ManagerConf.saveToLocal("bt_addr", addr);
    }

    /**
     * 派工单打印机地址
     */
    public static String getBtAddr() {
        // An unsaved address comes back as an empty string, not null.
        return ManagerConf.readFromLocal("bt_addr", "");
    }

    /**
     * 保存标签打印机是否开启
     */
    public static void saveLabelBtEnable(boolean enable) {
        ManagerConf.saveToLocal("label_bt_enable", (enable ? ENABLE : DISABLE));
    }

    /**
     * 标签打印机是否开启
     */
    public static boolean getLabelBtEnable() {
        return ManagerConf.readFromLocal("label_bt_enable", DISABLE).equals(ENABLE);
    }

    /**
     * 保存标签打印机地址
     */
    public static void saveLabelBtAddr(String addr) {
        ManagerConf.saveToLocal("label_bt_addr", addr);
    }

    /**
     * 标签打印机地址
     */
    public static String getLabelBtAddr() {
        return ManagerConf.readFromLocal("label_bt_addr", "");
    }

    /**
     * 小票模板获取小票模板的纸宽
     */
    public static String getTicketTempWidth() {
        // The width is kept as free text such as "58mm" and is never parsed here, so callers must
        // accept whatever string was saved.
        return ManagerConf.readFromLocal("tickettemp_info", "58mm");
    }

    /**
     * 小票模板保存小票模板的纸宽
     */
    public static void saveTicketTempWidth(String width) {
        ManagerConf.saveToLocal("tickettemp_info", width);
    }

    /**
     * 保存蓝牙设备
     */
    public static void saveBleDeviceExt(BleDeviceExt bleDeviceExt) {
        // Stored as JSON so getBleDeviceExt can rebuild the object with the same Gson instance.
        String objJson = PrinterConfig.gson.toJson(bleDeviceExt);
        ManagerConf.saveToLocal("bleDeviceExt", objJson);
    }

    /**
     * 读取蓝牙设备
     */
    public static BleDeviceExt getBleDeviceExt() {
        // The fallback is null, and Gson's fromJson returns null for a null string, so a device
        // that was never saved yields null.
        String objJson = ManagerConf.readFromLocal("bleDeviceExt", null);
        return PrinterConfig.gson.fromJson(objJson, BleDeviceExt.class);
    }


    /**
     * 保存云打印机
     */
    public static void saveSdkCloudPrinter(SdkCloudPrinter sdkCloudPrinter) {
        String objJson = PrinterConfig.gson.toJson(sdkCloudPrinter);
        ManagerConf.saveToLocal("sdkCloudPrinter", objJson);

    }

    /**
     * 获取云打印机
     */
    public static SdkCloudPrinter getSdkCloudPrinter() {
        String objJson = ManagerConf.readFromLocal("sdkCloudPrinter", null);
        return PrinterConfig.gson.fromJson(objJson, SdkCloudPrinter.class);
    }

    /**
     * 是否已阅读用户协议
     */
    public static boolean hasReadUserAgreement() {
        return ManagerConf.readFromLocal("ReadUserAgreement", DISABLE).equals(ENABLE);
    }

    /**
     * 保存是否已阅读用户协议
     */
    public static void saveReadUserAgreement(boolean hasRead) {
        ManagerConf.saveToLocal("ReadUserAgreement", (hasRead ? ENABLE : DISABLE));
    }

    /**
     * 获取小票打印机IP信息
     */
    public static String getReceiptPrinterIpInfo() {
        return ManagerConf.readFromLocal("printer_ip_info", "");
    }

    /**
     * 保存小票打印机IP信息
     */
    public static void saveReceiptPrinterIpInfo(String printerIpInfo) {
        ManagerConf.saveToLocal("printer_ip_info", printerIpInfo);
    }

    /**
     * 获取打印机数量
     */
    public static int getPrinterNumInfo() {
        // The number is written as plain decimal text, so it parses back: 3 is saved as "3" and
        // read as 3. Any stored text that is not an integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(ManagerConf.readFromLocal("printer_num_info", "0"));
    }

    /**
     * 保存打印机数量
     */
    public static void savePrinterNumInfo(int printerNumInfo) {
        ManagerConf.saveToLocal("printer_num_info", printerNumInfo + "");
    }

    /**
     * 保存打印机大小的位置
     */
    public static void savePrinterPageSizePosition(int position) {
        ManagerConf.saveToLocal("printerPageSizePosition", position + "");
    }

    /**
     * 打印机大小的位置
     */
    public static int getPrinterPageSizePosition() {
        return Integer.parseInt(ManagerConf.readFromLocal("printerPageSizePosition", "0"));
    }

    /**
     * 保存打印机打印速度设置位置
     */
    public static void savePrinterSpeedPosition(int position) {
        ManagerConf.saveToLocal("printerSpeedPosition", position + "");
    }

    /**
     * 打印机打印速度设置位置
     */
    public static int getPrinterSpeedPosition() {
        // Unlike the page size position, which defaults to 0, an unsaved speed position reads as
        // 2.
        return Integer.parseInt(ManagerConf.readFromLocal("printerSpeedPosition", "2"));
    }

    /**
     * 保存网络打印机
     */
    public static void saveLocalUserPrinter(LocalUserPrinter localUserPrinter) {
        // A null printer is stored as an empty string rather than as JSON, and getLocalUserPrinter
        // maps that empty string back to null, so saving null and then reading returns null.
        if (localUserPrinter == null) {
            ManagerConf.saveToLocal("localUserPrinter", "");
            return;
        }

        String json = PrinterConfig.gson.toJson(localUserPrinter);
        ManagerConf.saveToLocal("localUserPrinter", json);
    }

    /**
     * 获取网络打印机
     */
    public static LocalUserPrinter getLocalUserPrinter() {
        String json = ManagerConf.readFromLocal("localUserPrinter", "");
        // Empty means either never saved or cleared by saveLocalUserPrinter(null), and both cases
        // return null without calling Gson.
        if (json.isEmpty()) {
            return null;
        }

        return PrinterConfig.gson.fromJson(json, LocalUserPrinter.class);
    }

    /**
     * 保存USB打印机设备
     */
    public static void saveUsbPrinterInfo(SdkUsbInfo sdkUsbInfo) {
        // Same clearing rule as saveLocalUserPrinter: null becomes an empty string, which
        // getUsbPrinterInfo turns back into null.
        if (sdkUsbInfo == null) {
            ManagerConf.saveToLocal("sdkUsbInfo", "");
            return;
        }

        String json = PrinterConfig.gson.toJson(sdkUsbInfo);
        ManagerConf.saveToLocal("sdkUsbInfo", json);
    }

    /**
     * 获取USB打印机设备
     */
    public static SdkUsbInfo getUsbPrinterInfo() {
        String json = ManagerConf.readFromLocal("sdkUsbInfo", "");
        if (json.isEmpty()) {
            return null;
        }

        return PrinterConfig.gson.fromJson(json, SdkUsbInfo.class);
    }

    /**
     * 保存USB Rfid设备
     */
    public static void saveUsbRfidProductName(String productName) {
        ManagerConf.saveToLocal("UsbRfidProductName", productName);
    }

    /**
     * 获取USB Rfid设备
     */
    public static String getUsbRfidProductName() {
        // An unsaved product name reads as an empty string.
        return ManagerConf.readFromLocal("UsbRfidProductName", "");
    }

    /**
     * 保存是否打印图片
     */
    public static void savePrintAsImage(boolean printImage) {
        ManagerConf.saveToLocal("PrintAsImage", (printImage ? ENABLE : DISABLE));
    }

    /**
     * 获取是否打印图片
     */
    public static boolean getPrintAsImage() {
        return ManagerConf.readFromLocal("PrintAsImage", DISABLE).equals(ENABLE);
    }

    /**
     * 保存是否强制以图片来打印
     */
    public static void saveForcePrintAsImage(boolean printImage) {
        ManagerConf.saveToLocal("ForcePrintAsImage", (printImage ? ENABLE : DISABLE));
    }

    /**
     * 获取是否强制以图片来打印
     */
    public static boolean getForcePrintAsImage() {
        return ManagerConf.readFromLocal("ForcePrintAsImage", DISABLE).equals(ENABLE);
    }

    /**
     * 保存是否使用新的图片打印指令
     */
    public static void savePrintImageUseNewCmd(boolean value) {
        ManagerConf.saveToLocal("PrintImageUseNewCmd", (value ? ENABLE : DISABLE));
    }

    /**
     * 是否使用新的图片打印指令
     */
    public static boolean getPrintImageUseNewCmd() {
        // Unlike the other flags, this one falls back to ENABLE, so it reads as true until false
        // is saved explicitly.
        return ManagerConf.readFromLocal("PrintImageUseNewCmd", ENABLE).equals(ENABLE);
    }

}
