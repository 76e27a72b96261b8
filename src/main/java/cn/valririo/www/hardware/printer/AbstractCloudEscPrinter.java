/*
 * Collects a print job as marked-up text in a string buffer and sends it to a cloud printer
 * service instead of writing to a device stream. print clears the buffer, and the overridden
 * output hooks append text and markup strings to it. startPrint passes the whole text to the cloud
 * manager chosen for this printer, then clears the buffer. The callback reads the brand-specific
 * reply: a failed or unreadable reply marks the job for retry and reports printer status 4. The
 * constructor picks the line width from the job type, the printer uid and the paper-width flags in
 * PrinterConfig.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;
import android.os.SystemClock;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.cloud.CloudPrinterManagerFactory;
import cn.valririo.www.hardware.printer.cloud.ICloudPrinterManager;
import cn.valririo.www.hardware.printer.cloud.PrintCallback;
import cn.valririo.www.hardware.printer.deviceInterface.CloudDeviceInterface;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.util.StringUtil;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.valririo_printer_base.R;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.vo.cloudPrint.ChaseResponse;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

public abstract class AbstractCloudEscPrinter extends AbstractEscPrinter implements CloudDeviceInterface {
    protected final String NAME_RECEIPT = "收银云小票机";
    protected final String NAME_TABLE = "压桌单云小票机";
    protected final String NAME_DELIVERY = "配送单云小票机";

    /**
     * Holds the text of the current job. It is cleared when a job starts and again after the text
     * is handed to the cloud manager; 2048 is only the starting capacity.
     */
    protected StringBuilder contentBuilder = new StringBuilder(2048);
    protected SdkCloudPrinter cloudPrinter;
    /**
     * 是否初始化ok
     */
    protected boolean isInitedOk;
    protected ICloudPrinterManager cloudPrinterManager;
    /**
     * True when the printer uid is above 1000. For the default job type it selects the kitchen
     * paper-width flag instead of Constance.getLineWidth().
     */
    private boolean isKitchenPrinter = false;

    /**
     * Sets this printer as non-streaming with connect type 5 and keeps the SDK printer object,
     * whose uid, brand and manager are used later.
     */
    public AbstractCloudEscPrinter(int jobType, SdkCloudPrinter cloudPrinter) {
        this.isStreamPrint = false;
        this.connectType = 5;
        this.jobType = jobType;
        this.cloudPrinter = cloudPrinter;
        isInitedOk = true;
        index = cloudPrinter.getUid();
        // A uid below 1 gives index 0; for example uid -3 or 0 both give index 0.
        if (index < 1) {
            index = 0;
        }
        // For example, uid 1001 counts as a kitchen printer and uid 1000 does not.
        isKitchenPrinter = cloudPrinter.getUid() > 1000;
        cloudPrinterManager = CloudPrinterManagerFactory.INSTANCE.get(cloudPrinter);
        int defaultLineWidth = 48;

        //初始化PrintContent的缓冲区大小
        if (jobType == 1) {
            // Job type 1 also sets MAX_LINE: MAX_BUFFER_SIZE divided by 32 on 58 mm table paper
            // and by 42 otherwise. The line width is 32 or 48.
            MAX_LINE = PrinterConfig.isW58Table ? MAX_BUFFER_SIZE / 32 : MAX_BUFFER_SIZE / 42;
            lineWidth = PrinterConfig.isW58Table ? 32 : defaultLineWidth;
        } else if (jobType == 2) {
            lineWidth = PrinterConfig.isW58Delivery ? 32 : defaultLineWidth;
        } else {
            if (isKitchenPrinter) {
                lineWidth = PrinterConfig.isW58Kichen ? 32 : defaultLineWidth;
            } else {
                lineWidth = Constance.getLineWidth();
            }
        }

        //初始化命令
        footSpaceLines = 1;
        // The beep and left-align commands are emptied, so any use of them adds nothing to the
        // cloud text.
        BEEP = "";
        BEEP_CMD = new byte[0];
        ALIGN_LEFT_STR = "";
        ALIGN_LEFT = new byte[0];
        setAutoCutLine(true);
    }

    /**
     * Table and delivery jobs get fixed names. Other jobs with uid 10000 take the general kitchen
     * printer's name; any other uid takes the name of the first local user printer with the same
     * uid. NAME_RECEIPT is the fallback when no printer matches or the name is null.
     */
    @Override
    public String getName() {
        if (jobType == 1) {
            return NAME_TABLE;
        } else if (jobType == 2) {
            return NAME_DELIVERY;
        }
        String name = null;
        long uid = cloudPrinter.getUid();
        if (uid != 10000L) {
            for (LocalUserPrinter localUserPrinter : PrinterConfig.localUserPrinters) {
                if (localUserPrinter.getUserPrinter().getUid() == uid) {
                    name = localUserPrinter.getUserPrinter().getName();
                    break;
                }
            }
        } else {
            name = PrinterConfig.generalKitchenPrinter.getUserPrinter().getName();
        }
        if (name != null) return name;
        return NAME_RECEIPT;
    }

    @Override
    public String getShowName() {
        if (jobType == 1) {
            return PrinterConfig.app.getString(R.string.printer_name_table);
        } else if (jobType == 2) {
            return PrinterConfig.app.getString(R.string.printer_name_delivery);
        } else {
            return PrinterConfig.app.getString(R.string.printer_name_receipt);
        }
    }

    @Override
    protected InputStream getPrinterInputStream() {
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return null;
    }

    @Override
    public boolean print(PrintJob printJob) throws Exception {
        contentBuilder.setLength(0);
        super.print(printJob);
        return true;
    }

    @Override
    protected boolean startPrint(PrintJob printJob) {

        PrinterManager.printerLogExt.out("CloudEscPrinter startPrint");
        if (contentBuilder.length() > 0) {
            // A failed reply sets the job to status 0 with the retry flag and sends printer status
            // 4. A reply that cannot be parsed counts as failed too and is also logged through
            // logCloudPrinterError. Gson returns null for an empty reply, so the null check
            // throws and is caught.
            cloudPrinterManager.printReceipt(cloudPrinter, contentBuilder.toString(), new PrintCallback() {
                @Override
                public void onResponse(String response) {
                    PrinterManager.printerLogExt.out("CloudEscPrinter response = " + response);
                    try {
                        // Success rules by brand: Feie needs non-empty data, Yly needs error "0",
                        // Chase needs code "0", and XP needs numeric code 0. Other brands are not
                        // checked.
                        switch (cloudPrinter.getBrand()) {
                            case SdkCloudPrinter.BRAND_FEIE:
                                Type feieResType = new TypeToken<FeieResponse<String>>() {
                                }.getType();
                                FeieResponse<String> feieResponse = PrinterConfig.gson.fromJson(response, feieResType);
                                if (StringUtil.isNullOrEmpty(feieResponse.getData())) {
                                    PrinterManager.printerLogExt.recodeHwLog("飞蛾打印失败：" + response);
                                    printJob.setStatus(0);
                                    printJob.setRetryPrint(true);
                                    sendPrinterStatus(4);
                                }
                                break;
                            case SdkCloudPrinter.BRAND_YLY:
                                Type ylyResType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                                }.getType();
                                YlyResponse<YlyPrintResponse> ylyPrintResponse = PrinterConfig.gson.fromJson(response, ylyResType);
                                if (!"0".equals(ylyPrintResponse.getError())) {
                                    PrinterManager.printerLogExt.recodeHwLog("易联云打印失败：" + response);
                                    printJob.setStatus(0);
                                    printJob.setRetryPrint(true);
                                    sendPrinterStatus(4);
                                }
                                break;
                            case SdkCloudPrinter.BRAND_CHASE:
                                ChaseResponse chaseResponse = PrinterConfig.gson.fromJson(response, ChaseResponse.class);
                                if (!"0".equals(chaseResponse.getCode())) {
                                    PrinterManager.printerLogExt.recodeHwLog("创识 打印失败：" + response);
                                    printJob.setStatus(0);
                                    printJob.setRetryPrint(true);
                                    sendPrinterStatus(4);
                                }
                                break;
                            case SdkCloudPrinter.BRAND_XP:
                                XPPrintResponse xppResponse = PrinterConfig.gson.fromJson(response, XPPrintResponse.class);
                                if (xppResponse.getCode() != 0) {
                                    PrinterManager.printerLogExt.recodeHwLog("芯烨 打印失败：" + response);
                                    printJob.setStatus(0);
                                    printJob.setRetryPrint(true);
                                    sendPrinterStatus(4);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        printJob.setStatus(0);
                        printJob.setRetryPrint(true);
                        sendPrinterStatus(4);
                        logCloudPrinterError(AbstractCloudEscPrinter.this, cloudPrinter.getBrand(), response, printJob);
                    }
                }

                @Override
                public void onErrorResponse(Exception error, String msg) {
                    printJob.setStatus(0);
                    printJob.setRetryPrint(true);
                    sendPrinterStatus(4);
                }
            });
            // The text was already copied by toString, so clearing the buffer after the 100 ms
            // pause does not change what was sent.
            SystemClock.sleep(100);
            contentBuilder.setLength(0);
            return true;
        }
        return false;
    }

    /**
     * Maps the brand to a display label, with an unknown-brand label for any other value. It
     * queues two log lines: the reply with the job name, then the job's print strings rendered for
     * the given printer.
     */
    public static void logCloudPrinterError(AbstractPrinter printer, int brand, String response, PrintJob printJob) {
        String printerBrand;
        switch (brand) {
            case SdkCloudPrinter.BRAND_FEIE:
                printerBrand = "飞鹅小票机";
                break;
            case SdkCloudPrinter.BRAND_YLY:
                printerBrand = "易联云小票机";
                break;
            case SdkCloudPrinter.BRAND_CHASE:
                printerBrand = "创识小票机";
                break;
            case SdkCloudPrinter.BRAND_XP:
                printerBrand = "芯烨小票机";
                break;
            default:
                printerBrand = "未知小票机";
                break;
        }
        PrinterManager.printerLogExt.offerLog(printerBrand + "返回：" + response + "，打印：" + printJob.getName());
        PrinterManager.printerLogExt.offerLog(printerBrand + "打印内容：" + printJob.toPrintStrings(printer));
    }

    @Override
    public boolean getStateBeforePrint(PrintJob printJob) {
        if (isInitedOK()) {
            return true;
        } else {
            sendPrinterStatus(4);
            sendJobStatus(printJob, 4);
            return false;
        }
    }

    /**
     * A cloud printer has no local device to reset, so this does nothing.
     */
    @Override
    protected void resetPrinter() {

    }

    /**
     * There is no cash drawer behind a cloud printer, so this does nothing.
     */
    @Override
    protected void openDrawer() {

    }

    @Override
    protected void printFootSpace(PrintJob job) {
        for (int i = 0; i < footSpaceLines; i++) {
            contentBuilder.append(LF);
        }

        contentBuilder.append(LF);
    }

    @Override
    protected void cutReceipt() {
        if (StringUtil.isStringNotNull(CUT_RECEIPT)) {
            contentBuilder.append(CUT_RECEIPT);
        }
    }

    @Override
    public void sleepAfterPrint(List<String> mData, int mCutPercent, boolean cutAndFree) {

    }

    @Override
    protected void printBarcodeWithBottomText(String barcode) {
        barcode = barcode.replace("_WAIMAI_", "");
        printBarcode(barcode, 0, PrinterManager.codeEncoder.getDefaultDimension());
        try {
            printCenter(null, barcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int printBmp(OutputStream out, Bitmap bmp, int width) {
        return 0;
    }

    @Override
    protected boolean printContent(OutputStream out, String content) {
        contentBuilder.append(content);
        return true;
    }

    @Override
    protected boolean printCenter(OutputStream out, String content) {
        contentBuilder.append(ALIGN_CENTER_STR).append(content).append(ALIGN_CENTER_END_STR);
        return true;
    }

    @Override
    protected boolean printRight(OutputStream out, String content) {
        contentBuilder.append(ALIGN_RIGHT_STR).append(content).append(ALIGN_RIGHT_END_STR);
        return true;
    }

    @Override
    public String getFontTypeWrap(FontType fontType, String text) {
        if (fontType.getSuperLarge()) {
            return SUPER_STR + text + CLR_HW_STR;
        }

        if (fontType.getDoubleHeight() && fontType.getDoubleWidth()) {
            return DHDW_STR + text + CLR_HW_STR;
        }

        if (fontType.getDoubleHeight()) {
            return DH_STR + text + CLR_H_STR;
        }

        return text;
    }

    @Override
    public SdkCloudPrinter getSdkCloudPrinter() {
        return cloudPrinter;
    }
}
