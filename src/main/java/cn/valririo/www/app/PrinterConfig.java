/*
 * Holds process-wide printer settings and state as public static fields that other classes read
 * and assign directly; there are no methods, so defaults come only from the field initializers.
 * AdapterBluetooth, for one, reads bluetoothSocket to decide whether a row may be marked
 * connected. List fields with an initializer start empty, while printerImages and the object
 * fields without one start as null, and numbers and flags without one start at zero or false.
 */
package cn.valririo.www.app;

import android.app.Application;
import android.bluetooth.BluetoothSocket;

import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.vo.SdkUserLabelPrinter;

import com.clj.fastble.BleManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PrinterConfig {
    public static String FILE_ROOT = "/";
    /**
     * Copies FILE_ROOT once, at class load; assigning FILE_ROOT later leaves IMG_ROOT unchanged.
     */
    public static String IMG_ROOT = FILE_ROOT;
    /**
     * Null until assigned, as are bleManager, printerManager and gson.
     */
    public static Application app;
    public static BleManager bleManager;
    /**
     * Ticket width names; ticketTemp holds one of them and starts as W58.
     */
    public static final String W58 = "58mm";
    public static final String W80 = "80mm";
    public static final String W110 = "110mm";
    public static final String WPIN = "针式基础模板";
    public static PrinterManager printerManager;
    /**
     * AdapterBluetooth marks a row connected only while this is non-null.
     */
    public static BluetoothSocket bluetoothSocket;
    public static Gson gson;
    public static int sdkUserId;
    public static String account;
    public static String password;

    public static String language = "zh_CN"; // 当前APP的语言
    /**
     * Codes for receiptMainLanguage, which starts at LANGUAGE_NULL (zero); LANGUAGE_KHMER is the
     * only negative one.
     */
    public static final int LANGUAGE_NULL = 0;
    public static final int LANGUAGE_ARABIC = 1;
    public static final int LANGUAGE_THAI = 2;
    public static final int LANGUAGE_UYGHUR = 3;
    public static final int LANGUAGE_KHMER = -1;
    /**
     * printerPageSize starts at 8 and both speeds at 70; receipt and label speeds are separate
     * fields, so each can be set on its own.
     */
    public static int printerPageSize = 8;
    public static int printerSpeed = 70;         // 小票打印速度
    public static int labelPrinterSpeed = 70;    // 标签打印速度
    public static boolean isCrashed = true;
    public static boolean isClientMode;

    public static final String TABLE_CLOUD_PRINTER = "cloudPrinter";
    public static final String TABLE_PRINTER_JOB = "printerJob";
    public static final String TABLE_PRINT_HISTORY = "printHistory";

    /**
     * No initializer, so both stay null until assigned.
     */
    public static String ZDWL_API_URL;
    public static String ZDWL_API_HOST;

    // region USB打印机相关
    // usb打印机
    public static List<SdkUsbInfo> printerUsbInfos = new ArrayList<>(4);
    // 排除定义的打印机
    public static List<SdkUsbInfo> excludePrinters = new ArrayList<>(4);
    // endregion

    // region 蓝牙打印机相关
    // 蓝牙打印机
    public static List<BleDeviceExt> bleDeviceExts = new ArrayList<>(4);
    // endregion

    // region 票据相关2（打印流程、格式控制）
    public static final int TABLE_USE_RECEIPT = 0;
    /**
     * tableUseType picks between this and TABLE_USE_RECEIPT and starts at the receipt value;
     * kitchenUseType does the same with the KITCHEN constants.
     */
    public static final int TABLE_USE_NET = 1;
    public static int tableUseType = TABLE_USE_RECEIPT;

    public static final int KITCHEN_USE_RECEIPT = 0;
    public static final int KITCHEN_USE_NET = 1;
    public static int kitchenUseType = KITCHEN_USE_RECEIPT;

    /**
     * Both start false; the W58 flags for table, kitchen and delivery tickets start false too.
     */
    public static boolean disableReceiptPrinter;
    public static boolean disableKitchenPrinter;
    public static String ticketTemp = W58;
    public static boolean isW58Table = false;
    public static boolean isW58Kichen = false;
    public static boolean isW58Delivery = false;

    public static boolean printTicketLogo = false;
    /**
     * Each of these counts starts at 1.
     */
    public static int receiptPrintCnt = 1;
    public static int bakeAppointmentPrintCnt = 1;
    public static int tableReceiptPrintCnt = 1;

    public static boolean autoScaleBarcode;     // 打印条码时，按打印空间宽度自适应放大
    public static SdkLabelPrintingTemplate packageLabelTemplate;            //  套餐标签模板
    public static SdkLabelPrintingTemplate multiProductOneLabelTemplate;    //  多打一标签模板
    public static SdkLabelPrintingTemplate priceLabelTemplate;              //  商品贴模板
    public static SdkLabelPrintingTemplate receiptLabelTemplate;            //  基础标签模板
    public static SdkLabelPrintingTemplate smartLabelTemplate;              //  智能标签模板
    public static SdkLabelPrintingTemplate productLabelTemplate;              //  商品标签模板
    /**
     * Unlike the lists above, this one has no initializer and is null until assigned.
     */
    public static List<SdkPrinterImage> printerImages;

    public static boolean printAsImage = false;                // 文字部分转换为图片打印
    public static boolean btChineseMode = false;               // 蓝牙打印机中文打印模式
    public static boolean checkNetPrinterByCmd = false;        // 网络打印机检测
    public static boolean printLabelTurnEscPictures = false;   // 标签打印转换为图片打印
    public static boolean fixQrCodeDimension = false;             // 修正二维码尺寸

    public static String supportPrinterModel = null;            // 支持的打印机型号
    public static boolean printImageUseNewCmd = true;          // 打印图片使用新指令
    public static int receiptMainLanguage = LANGUAGE_NULL;      // 小票主语言
    public static float toImageScaleX = 0.935f;                 // 打印成图片时的横向缩放比例

    public static boolean labelPrintBarcodeUseCmd = true;       // 标签条码使用指令打印
    public static boolean labelPrintBarcodeUseEAN13 = true;     // 标签条码使用EAN13

    // endregion

    // region 其他类型打印机设置
    // 标签打印机
    public static int labelPrinterType = 1;                     // 标签打印机类型
    /**
     * Label size, gap and margins start at 40, 30, 2, 0 and 0; labelTextSpace has no initializer
     * and starts at 0.
     */
    public static int labelWidth = 40;
    public static int labelHeight = 30;
    public static int labelGap = 2;
    public static int labelLeftMargin = 0;
    public static int labelTopMargin = 0;
    public static int labelTextSpace;
    public static boolean labelReversePrint = false;            // 标签头尾颠倒

    /**
     * Default serial device paths; serialPrinterPort and serialLabelPrinterPort below have no
     * initializer, so they start null, and the baud rates start at zero.
     */
    public static String DEFAULT_PRINTER_PORT = "/dev/ttySerialPrinter";               // 默认小票打印机串口
    public static String DEFAULT_LABEL_PRINTER_PORT = "/dev/ttySerialLabelPrinter";    // 默认标签打印机串口

    /**
     * halfCut and tgOpenDrawer start false; closeInnerPrinter has no initializer and so also
     * starts false.
     */
    public static boolean halfCut = false;                      // 半切
    public static boolean tgOpenDrawer = false;
    public static boolean closeInnerPrinter;

    /**
     * Each IP field starts null; the four kitchen slots pair an IP with an int device type that
     * starts at zero.
     */
    public static String priceLabelIp;
    public static String receiptIp;
    public static String receiptLabelIp;
    public static String kitchenPrinterIp;
    public static int kitchenPrinterDeviceType;
    public static String kitchenPrinter1Ip;
    public static int kitchenPrinter1DeviceType;
    public static String kitchenPrinter2Ip;
    public static int kitchenPrinter2DeviceType;
    public static String kitchenPrinter3Ip;
    public static int kitchenPrinter3DeviceType;
    public static String deliveryReceiptIp;
    public static String tableIp;

    // 串口打印机路径
    public static String serialPrinterPort;
    // 串口标签打印机路径
    public static String serialLabelPrinterPort;
    // 串口小票打印机波特率
    public static int receiptBaudRate;
    // 串口标签打印机波特率
    public static int labelBaudRate;

    // 内置打印机是否为蓝牙打印机
    public static boolean innerPrinterIsBt;
    // 中文餐饮行业
    public static boolean isChineseFoodIndustry;
    public static boolean isPadIndustryBake;
    public static boolean forcePrintAsImage;
    public static boolean useNetKitchenPrinter;
    public static boolean debugNetPrinterDisablePing;
    public static boolean debugNetPrinterRecordLog;
    // 是否是爱敏SDK
    public static boolean isIminSdk;

    // region 查询自己的打印机
    public static List<LocalUserPrinter> localUserPrinters = new ArrayList<>(0);
    /**
     * An initial capacity of zero only sizes the backing array; the list still grows as items are
     * added.
     */
    public static List<SdkUserLabelPrinter> userLabelPrinters = new ArrayList<>(0);
    /**
     * Null until assigned; it is a single printer, separate from the localUserPrinters list.
     */
    public static LocalUserPrinter generalKitchenPrinter;
    /**
     * Both start false, so drawer opening and status checks are not disabled by default.
     */
    public static boolean disableOpenDrawer;
    public static boolean disablePrinterStatus;
    public static List<LocalClientPrinter> localClientPrinters = new ArrayList<>(0);

    // endregion

    // 中英文字符宽度比例
    public static float chineseToEnglishRatio = 1.7143f;

    // endregion
}
