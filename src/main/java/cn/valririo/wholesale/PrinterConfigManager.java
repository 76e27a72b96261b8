/*
 * Connects the shared printer library to this app. initPrinterConfig copies saved settings from
 * ManagerData into PrinterConfig's static fields and installs anonymous implementations of the
 * PrinterManager hooks for data, system, file, image, log and barcode work. Many of those hooks
 * return empty or fixed values, while the data lookups read back the single saved cloud, BLE or
 * USB printer. initAllPrinter then builds and registers the network, cloud and Bluetooth printers
 * from that state, so it depends on initPrinterConfig having run first. When the library calls
 * sendInitEvent, the built-in printer and the USB printers are registered, and status changes go
 * out as DeviceEvent objects on the app's event bus.
 */
package cn.valririo.wholesale;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.text.TextPaint;
import android.util.Log;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.hardware.print.InnerPrinter;
import cn.valririo.wholesale.android.hardware.print.object.ImagePrintJob;
import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.wholesale.android.util.GsonUtil;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractEscPrinter;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.PrintByBle;
import cn.valririo.www.hardware.printer.PrintByBluetooth;
import cn.valririo.www.hardware.printer.PrintByNet;
import cn.valririo.www.hardware.printer.PrintLabelByBle;
import cn.valririo.www.hardware.printer.PrintLabelByBluetooth;
import cn.valririo.www.hardware.printer.PrintUtil;
import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.printer.cloud.CloudEscPrinterFactory;
import cn.valririo.www.hardware.printer.cloud.CloudTscPrinterFactory;
import cn.valririo.www.hardware.printer.oject.OpenDrawnJob;
import cn.valririo.www.hardware.printer.oject.PrintTask;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.service.fun.BarEncoder;
import cn.valririo.www.service.fun.PrinterDataExt;
import cn.valririo.www.service.fun.PrinterFileExt;
import cn.valririo.www.service.fun.PrinterImageExt;
import cn.valririo.www.service.fun.PrinterLogExt;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.service.fun.PrinterSystemExt;
import cn.valririo.www.utils.KxtKt;

import com.clj.fastble.BleManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has only static members; all state it sets lives in PrinterConfig and PrinterManager.
 */
public class PrinterConfigManager {

    public static final String TAG = "PrinterConfigManager";

    /**
     * Call this before initAllPrinter and before the library touches PrinterManager, because it
     * fills the fields both of them read. The BLE manager is initialised with the application
     * instance before anything else.
     */
    public static void initPrinterConfig() {
        PrinterConfig.gson = GsonUtil.getInstance();
        PrinterConfig.bleManager = BleManager.getInstance();
        PrinterConfig.bleManager.init(App.instance);
        PrinterConfig.receiptPrintCnt = ManagerData.getPrinterNumInfo();
        PrinterConfig.ticketTemp = ManagerData.getTicketTempWidth();

        // A saved position of 0 means a page size of 8; any other position is used as the size
        // itself, so position 5 gives 5.
        int pageSizePosition = ManagerData.getPrinterPageSizePosition();
        switch (pageSizePosition) {
            case 0:
                PrinterConfig.printerPageSize = 8;
                break;
            default:
                PrinterConfig.printerPageSize = pageSizePosition;
        }
        int printerSpeedPosition = ManagerData.getPrinterSpeedPosition();
        String[] speeds = App.instance.getResources().getStringArray(R.array.printer_speeds);

        // The last entry of printer_speeds maps to Integer.MAX_VALUE and every other entry is
        // parsed as a number. With three entries, position 2 gives MAX_VALUE and position 0 parses
        // entry 0.
        if (speeds.length - 1 == printerSpeedPosition) {
            PrinterConfig.printerSpeed = Integer.MAX_VALUE;
        } else {
            PrinterConfig.printerSpeed = Integer.parseInt(speeds[printerSpeedPosition]);
        }
        PrinterConfig.receiptIp = ManagerData.getReceiptPrinterIpInfo();
        // The list is cleared before adding, so after each call it holds at most the one saved USB
        // printer.
        PrinterConfig.printerUsbInfos.clear();
        SdkUsbInfo usbPrinterInfo = ManagerData.getUsbPrinterInfo();
        if (null != usbPrinterInfo) {
            PrinterConfig.printerUsbInfos.add(usbPrinterInfo);
        }

        PrinterConfig.printAsImage = ManagerData.getPrintAsImage();
        PrinterConfig.forcePrintAsImage = ManagerData.getForcePrintAsImage();
        PrinterConfig.printImageUseNewCmd = ManagerData.getPrintImageUseNewCmd();

        // Discovery, deletion and reload hooks do nothing or return empty results; only
        // getDefaultSupportTypes carries real logic.
        PrinterConfig.printerManager = new PrinterManager() {
            @Override
            public ArrayList<BleDeviceExt> findBtPrinters(long ttlSeconds, boolean enableCallback) {
                return new ArrayList<>(0);
            }

            @Override
            public void deleteBtPrinter(BleDeviceExt bleDeviceExt) {

            }

            @Override
            public int getKitchenPrinterDeviceType(long uid) {
                return 0;
            }

            @Override
            public List<SupportPrintType> getDefaultSupportTypes(AbstractPrinter printer, long printerUid, int printerDeviceType) {
                // The uid is kept only for device type 3 and replaced with 0 for every other type.
                // For example, type 1 with uid 42 builds each SupportPrintType with 0.
                long tmpPrinterUid = printerUid;
                if (printerDeviceType != 3) {
                    tmpPrinterUid = 0;
                }
                List<SupportPrintType> printTypes = new ArrayList<>(16);
                // ESC printers accept image, web-template and drawer-open jobs; any other printer
                // gets only the TSC web-template job.
                if (printer instanceof AbstractEscPrinter) {
                    printTypes.add(new SupportPrintType(ImagePrintJob.class, tmpPrinterUid));
                    printTypes.add(new SupportPrintType(WebTemplateJob.class, tmpPrinterUid));
                    printTypes.add(new SupportPrintType(OpenDrawnJob.class, tmpPrinterUid));
                } else {
                    printTypes.add(new SupportPrintType(WebTemplateTscJob.class, tmpPrinterUid));
                }
                return printTypes;
            }

            @Override
            public List<SupportPrintType> getPrinterAddSupportTypes(int model, int type, int protocolType, long printerUid) {
                return new ArrayList<>(4);
            }

            @Override
            public ArrayList<String> printHeader(PrintUtil pUtil) {
                // The header is whatever lines printCenter produces for an empty string.
                return pUtil.printCenter("");
            }

            @Override
            public ArrayList<String> printFeet(PrintUtil pUtil, boolean isLeft) {
                return new ArrayList<>();
            }

            @Override
            public String makeLTR(String text) {
                return text;
            }

            @Override
            public void reloadConfig(int index) {

            }
        };
        // Keeps one saved record of each printer kind in ManagerData, so the selection strings and
        // arguments are ignored and searches return that record or nothing. History and job
        // storage keep nothing.
        PrinterManager.printerDataExt = new PrinterDataExt() {

            @Override
            public ArrayList<SdkCloudPrinter> searchCloudPrinters(Long[] printUids) {
                ArrayList<SdkCloudPrinter> sdkCloudPrinters = new ArrayList<>(1);
                SdkCloudPrinter sdkCloudPrinter = ManagerData.getSdkCloudPrinter();
                if (sdkCloudPrinter == null) {
                    return sdkCloudPrinters;
                }
                // Gives at most one printer, the saved cloud printer, and only when its uid
                // appears in printUids. With a saved uid of 7, the uids {3, 7} yield a one-item
                // list and {3} yields an empty one.
                for (Long printUid : printUids) {
                    if (sdkCloudPrinter.getUid() == printUid) {
                        sdkCloudPrinters.add(sdkCloudPrinter);
                        return sdkCloudPrinters;
                    }
                }

                return sdkCloudPrinters;
            }

            @Override
            public void editCloudPrinter(SdkCloudPrinter cloudPrinter) {
                // Saves to the same store that searchCloudPrinters and initAllPrinter read back.
                ManagerData.saveSdkCloudPrinter(cloudPrinter);
            }

            @Override
            public List<BleDeviceExt> searchBleDeviceExts(String selections, String[] args) {
                ArrayList<BleDeviceExt> bleDeviceExtList = new ArrayList<>(1);
                // The arguments are ignored; the result is the one saved BLE device or an empty
                // list.
                BleDeviceExt bleDeviceExt = ManagerData.getBleDeviceExt();
                if (bleDeviceExt != null) {
                    bleDeviceExtList.add(bleDeviceExt);
                }

                return bleDeviceExtList;
            }

            @Override
            public List<PrintTask> searchPrintHistory(String selections, String[] arg) {
                return new ArrayList<>(0);
            }


            @Override
            public void insertOrUpdatePrintHistory(PrintTask history) {

            }

            @Override
            public List<SdkPrinterJob> searchPrinterJob(String selections, String[] args) {
                return new ArrayList<>(0);
            }


            @Override
            public void insertPrinterJob(SdkPrinterJob printerJob) {

            }

            @Override
            public void deletePrinterJob(SdkPrinterJob printerJob) {

            }

            @Override
            public void deleteAllPrinterJob() {

            }

            @Override
            public List<String> getExtraTtys() {
                return Collections.emptyList();
            }

            @Override
            public String getUsbDeviceIdentify(UsbDevice device) {
                return "";
            }

            @Override
            public ArrayList<SdkUsbInfo> searchSdkUsbInfos(String selection, String[] selectionArgs) {
                return null;
            }

            @Override
            public SdkUsbInfo searchSdkUsbInfo(UsbDevice usbDevice) {
                // Only the saved USB printer can match; a different device, or no saved info,
                // gives null.
                SdkUsbInfo sdkUsbInfo = ManagerData.getUsbPrinterInfo();
                if (sdkUsbInfo != null && sdkUsbInfo.isSameDevice(usbDevice)) {
                    return sdkUsbInfo;
                } else {
                    return null;
                }
            }

            @Override
            public void saveUsbPrinterInfo(SdkUsbInfo usbInfo) {
                // Stored where searchSdkUsbInfo and initPrinterConfig read it back.
                ManagerData.saveUsbPrinterInfo(usbInfo);
            }
        };
        PrinterManager.printerSystemExt = new PrinterSystemExt() {
            @Override
            public void postEvent(Object event) {
                BusProvider.getInstance().post(event);
            }

            @Override
            public void deviceEvent(int type, long printerUid, int deviceType) {

            }

            @Override
            public void setDeviceEvent(DeviceEvent deviceEvent) {

            }

            @Override
            public boolean sendPrinterStatus(AbstractPrinter printer, int status, String msg) {
                // When status reporting is turned off, nothing is posted and false tells the
                // caller no event was sent.
                if (PrinterConfig.disablePrinterStatus) {
                    return false;
                }
                // Device 0 together with the printer's name, index and show name identify the
                // printer in the event, which leaves through postEvent on the bus.
                DeviceEvent event = new DeviceEvent();
                event.setDevice(0);
                event.setDeviceName(printer.getName());
                event.setType(status);
                event.setIndex(printer.getIndex());
                event.setMsg(msg);
                event.setShowName(printer.getShowName());
                postEvent(event);
                return true;
            }

            @Override
            public void openDrawerEvent() {

            }

            @Override
            public void toastEvent(final String errMsg) {
                KxtKt.showToast(PrinterConfig.app, errMsg);
            }

            @Override
            public void toastImgErrorEvent(int tScale, int scale) {

            }

            @Override
            public void sendInitEvent() {
                // The built-in printer is registered before the USB printers are scanned.
                registInnerPrinter();
                // 注册usb打印机
                PrinterManager.registAllUSBPrinters();
            }

            @Override
            public void threadExecute(Runnable task) {
                // Each task gets its own new thread, with no pool or queue to limit how many run
                // at once.
                new Thread(task).start();
            }

            @Override
            public boolean openDrawerWithEvent() {
                return true;
            }

            @Override
            public Point getReceiptImageMaxSize() {
                // Receipt images are capped at a fixed 300 by 300 whatever the paper width.
                int maxWidth = 300;
                int maxHeight = 300;

                return new Point(maxWidth, maxHeight);
            }
        };
        // No file cache: every path reports as missing and saving writes nothing.
        PrinterManager.printerFileExt = new PrinterFileExt() {

            @Override
            public boolean isFileExists(String filePath) {
                return false;
            }

            @Override
            public void save2File(Bitmap bitmap, String filePath) throws IOException {

            }
        };
        // toMonochromeImage returns the same bitmap it receives and convertBmp returns an empty
        // array.
        PrinterManager.printerImageExt = new PrinterImageExt() {
            @Override
            public Bitmap toMonochromeImage(Bitmap bitmap) {
                return bitmap;
            }

            @Override
            public byte[] convertBmp(Bitmap bmp, int dpi, String filepath) {
                return new byte[0];
            }

            @Override
            public Bitmap getTargetSizeBitmap(String path, int targetWidth, int targetHeight) {
                return null;
            }
        };
        // Every library log goes to Logcat under TAG: recodeHwLog, offerLog and infoLog at info
        // level, out at debug. The stack-trace and USB tracking hooks record nothing.
        PrinterManager.printerLogExt = new PrinterLogExt() {
            @Override
            public void recodeHwLog(String message) {
                Log.i(TAG, "recodeHwLog:" + message);
            }

            @Override
            public void recordStackTrace() {

            }

            @Override
            public void offerLog(Object... objects) {
                Log.i(TAG, "offerLog:" + getCombineLogs(objects));
            }

            @Override
            public void infoLog(Object... objects) {
                Log.i(TAG, "infoLog:" + getCombineLogs(objects));
            }

            @Override
            public void out(Object... objects) {
                Log.d(TAG, "out:" + getCombineLogs(objects));
            }

            @Override
            public void trackUsbStatus(int i) {

            }

            @Override
            public void trackUsbFail() {

            }
        };
        // Each method hands straight to the static QuickQRcodeEncoder or QuickEANEncoder helpers,
        // except createTwQRCode.
        PrinterManager.codeEncoder = new BarEncoder() {
            @Override
            public int getDefaultDimension() {
                return QuickQRcodeEncoder.getDefaultDimension();
            }

            @Override
            public boolean supportCreate(String code) {
                return QuickEANEncoder.supportCreate(code);
            }

            @Override
            public Bitmap createQRCode(String codeMsg, int codeSize) {
                return QuickQRcodeEncoder.createQRCode(codeMsg, codeSize);
            }

            @Override
            public Bitmap createQRCode(String codeMsg) {
                return QuickQRcodeEncoder.createQRCode(codeMsg);
            }

            @Override
            public Bitmap createTwQRCode(String codeMsg, int codeSize) {
                QRCodeEncoder qrCodeEncoder = null;
                try {
                    // Builds a QR code with error correction level L and margin argument 0. A
                    // WriterException is printed and the method returns null, so callers get no
                    // bitmap in that case.
                    qrCodeEncoder = new QRCodeEncoder(codeMsg, codeSize, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 0);
                    return qrCodeEncoder.encodeAsBitmap();
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Bitmap createEANCode(String codeMsg) {
                return QuickEANEncoder.createEANCode(codeMsg);
            }

            @Override
            public Bitmap createEANCode300(String codeMsg, int maxSize) {
                return QuickEANEncoder.createEANCode300(codeMsg, maxSize);
            }

            @Override
            public Bitmap createEANCodeFull(String codeMsg, int width, int height) {
                return QuickEANEncoder.createEANCodeFull(codeMsg, width, height);
            }

            @Override
            public Bitmap createEANCodeNoWhiteSpace(String code, int width, int height, boolean textAtBottom, TextPaint textPaint) {
                return QuickEANEncoder.createEANCodeNoWhiteSpace(code, width, height, textAtBottom, textPaint);
            }

            @Override
            public int getQRMaxWidth() {
                return QuickQRcodeEncoder.getQRMaxWidth();
            }
        };

        // Must come after printerDataExt is assigned, since it reads through it. The result is the
        // single saved BLE device or an empty list, which initAllPrinter iterates.
        PrinterConfig.bleDeviceExts = PrinterManager.printerDataExt.searchBleDeviceExts(null, null);
    }

    /**
     * Called from sendInitEvent, after printerManager has been assigned in initPrinterConfig.
     */
    private static void registInnerPrinter() {
        AbstractPrinter inner = InnerPrinter.getInstance();
        // getInstance can return null, and then nothing happens. A non-null printer with a null
        // name failed to initialise and is closed instead of registered.
        if (inner != null) {
            // 这次初始化成功
            if (inner.getName() != null) {
                PrinterManager.printerLogExt.out("XXXXXX registCustomerPrinters：" + inner.getName());
                // The printer is registered first, and updateEscOrTscPrinter is then called with
                // the same instance.
                PrinterConfig.printerManager.registPrinter(inner);
                PrinterConfig.printerManager.updateEscOrTscPrinter(inner);
            } else {//这次初始化失败
                inner.closePrinter();
            }
        }
    }

    /**
     * Joins the values with commas. A null or empty array gives an empty builder.
     */
    private static StringBuilder getCombineLogs(Object[] objects) {
        // The loop leaves a trailing comma that deleteCharAt removes, so {"a", 1, null} gives
        // "a,1,null"; null elements print as "null".
        StringBuilder sb = new StringBuilder(1024);
        if (objects != null && objects.length > 0) {
            for (Object obj : objects) {
                sb.append(obj).append(',');
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb;
    }

    /**
     * Builds and registers the printers of the saved settings: the saved cloud printer, as a
     * receipt printer (print type 1) or a label printer (print type 2), and the saved BLE printers,
     * a label printer for target uid 3 and a receipt printer otherwise. The built-in printer and
     * the USB printers are registered by sendInitEvent when the manager starts.
     */
    public static void initAllPrinter() {
        // The network receipt printer at the saved IP.
        if (PrinterConfig.receiptIp != null && !PrinterConfig.receiptIp.isEmpty()) {
            registSavedPrinter(new PrintByNet(0));
        }
        // The cloud printer is read directly from ManagerData rather than from a PrinterConfig
        // field. The label print type uses the TSC factory and every other type uses the ESC
        // factory with a second argument of 0.
        SdkCloudPrinter cloudPrinter = ManagerData.getSdkCloudPrinter();
        if (cloudPrinter != null) {
            if (cloudPrinter.getPrintType() == SdkCloudPrinter.PRINT_TYPE_LABEL) {
                registSavedPrinter(CloudTscPrinterFactory.INSTANCE.get(cloudPrinter));
            } else {
                registSavedPrinter(CloudEscPrinterFactory.INSTANCE.get(cloudPrinter, 0));
            }
        }
        // Devices flagged isVersion3 use the classic Bluetooth classes, and the continue keeps
        // them out of the BLE branch below. In both branches, a target uid equal to UID_LABEL
        // selects the label class, any other uid selects the receipt class, and the uid is passed
        // on to the printer.
        for (BleDeviceExt bleDeviceExt : PrinterConfig.bleDeviceExts) {
            if (bleDeviceExt.isVersion3()) {
                // 经典蓝牙：小票机和标签机共用 PrinterConfig.bluetoothSocket
                if (bleDeviceExt.getTargetUid() == SdkCloudPrinter.UID_LABEL) {
                    registSavedPrinter(new PrintLabelByBluetooth(bleDeviceExt.getMacAddress(), bleDeviceExt.getTargetUid()));
                } else {
                    registSavedPrinter(new PrintByBluetooth(bleDeviceExt.getMacAddress(), bleDeviceExt.getTargetUid()));
                }
                continue;
            }
            if (bleDeviceExt.getTargetUid() == SdkCloudPrinter.UID_LABEL) {
                registSavedPrinter(new PrintLabelByBle(bleDeviceExt.getMacAddress(), bleDeviceExt.getTargetUid(), 0));
            } else {
                registSavedPrinter(new PrintByBle(bleDeviceExt.getMacAddress(), bleDeviceExt.getTargetUid(), 0));
            }
        }
    }

    /**
     * A null printer (an unknown brand) is skipped.
     */
    private static void registSavedPrinter(AbstractPrinter printer) {
        // registPrinter runs before attachPrinterPrintTypes, so print types are attached to a
        // printer the manager already holds.
        if (printer != null) {
            PrinterConfig.printerManager.registPrinter(printer);
            PrinterConfig.printerManager.attachPrinterPrintTypes(printer);
        }
    }
}
