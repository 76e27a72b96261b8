/*
 * Sends TSC label jobs to a cloud printer service instead of a local stream. The constructor binds
 * the stored SdkCloudPrinter and gets a manager from CloudPrinterManagerFactory. print turns a
 * TscJob into strings and walks them. It issues commands through the abstract size, direction,
 * barcode and QR methods and printLineText, and at each "finish" marker submits the text held in
 * contentBuilder through printLabel. Template jobs (print type 1) skip the builder and send one
 * rendered bitmap per string through printLabelImage. Replies arrive in callbacks that put failed
 * jobs back for retry and report printer status 4.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.cloud.CloudPrinterManagerFactory;
import cn.valririo.www.hardware.printer.cloud.ICloudPrinterManager;
import cn.valririo.www.hardware.printer.cloud.PrintCallback;
import cn.valririo.www.hardware.printer.deviceInterface.CloudDeviceInterface;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.TscJob;
import cn.valririo.www.hardware.printer.oject.labelPrint.ReceiptLabelPrintItem;
import cn.valririo.www.hardware.printer.util.ListUtil;
import cn.valririo.www.hardware.printer.util.StringUtil;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.valririo_printer_base.R;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Tsc云打印机父类
 */

public abstract class AbstractCloudTscPrinter extends AbstractTscPrinter implements CloudDeviceInterface {
    /**
     * Static, so it is read from the app resources when the class initialises; PrinterConfig.app
     * must already be set by then.
     */
    protected static final String NAME = PrinterConfig.app.getString(R.string.printer_name_cloud_label);

    protected SdkCloudPrinter cloudPrinter;
    /**
     * Set once in the constructor from whether a cloud printer record was supplied.
     */
    protected boolean isInitedOk;
    protected ICloudPrinterManager cloudPrinterManager;

    /**
     * Shared label buffer read by getPrintContent. It stays null until print gets past its early
     * returns, is replaced at the start of each job and again after every "finish" marker.
     */
    protected StringBuilder contentBuilder;

    public AbstractCloudTscPrinter(SdkCloudPrinter cloudPrinter) {
        this.cloudPrinter = cloudPrinter;
        connectType = 0;
        // Scales the configured label width by 24/40 and rounds, e.g. 40 gives 24, 30 gives 18 and
        // 50 gives 30; print recomputes it from each job's own width.
        lineWidth = (int) ((PrinterConfig.labelWidth / 40f) * 24 + 0.5);

        // index takes the printer uid only when a record exists; with null it keeps whatever the
        // parent set.
        isInitedOk = cloudPrinter != null;
        if (isInitedOk) {
            index = cloudPrinter.getUid();
        }

        printUtil = new PrintUtil(this);
        cloudPrinterManager = CloudPrinterManagerFactory.INSTANCE.get(cloudPrinter);
    }

    protected String getPrintContent() {
        return contentBuilder.toString();
    }

    /**
     * True only when the parent check passes, the other object is also a cloud TSC printer and its
     * non-null printer record equals this one's; every other case, including a null record on the
     * other side, gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = super.equals(o);
        if (result && o instanceof AbstractCloudTscPrinter) {
            AbstractCloudTscPrinter printer = (AbstractCloudTscPrinter) o;
            if (printer.getSdkCloudPrinter() != null) {
                return printer.getSdkCloudPrinter().equals(cloudPrinter);
            }
        }

        return false;
    }

    /**
     * Both streams are null because data goes to the cloud manager rather than through a local
     * connection.
     */
    @Override
    protected InputStream getPrinterInputStream() {
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return null;
    }

    /**
     * Only a TscJob is handled; any other job returns false without any status being sent. A
     * handled job reports status 1, then 4 if the printer is not initialised, or 2 once its
     * strings are ready.
     */
    @Override
    public boolean print(PrintJob job) throws Exception {
        if (!(job instanceof TscJob)) {
            return false;
        }

        TscJob tscJob = (TscJob) job;

        sendJobStatus(tscJob, 1);

        if (!isInitedOK()) {
            PrinterManager.printerLogExt.recodeHwLog("AbstractCloudTscPrinter：isInitedOK = false");
            sendPrinterStatus(4);
            sendJobStatus(tscJob, 4);
            return false;
        }

        tscJob.prepare();
        List<String> strings = tscJob.toPrintStrings(this);
        // A job that allows skipping and produces no strings counts as printed, with only status 1
        // sent.
        if (tscJob.skipWhenNullOrEmpty() && ListUtil.listIsNullOrEmpty(strings)) {
            return true;
        }

        lineWidth = (int) ((tscJob.getLabelWidth() / 40f) * 24 + 0.5);

        sendJobStatus(tscJob, 2);

        // Started fresh for each job so that no content left from an earlier job is sent.
        contentBuilder = new StringBuilder();

        // The size is saved to the stored printer only when the job's dimensions differ from it,
        // but every job's size is sent.
        if (cloudPrinter.getLabelWidth() != tscJob.getLabelWidth() || cloudPrinter.getLabelHeight() != tscJob.getLabelHeight()) {
            cloudPrinter.setLabelWidth(tscJob.getLabelWidth());
            cloudPrinter.setLabelHeight(tscJob.getLabelHeight());
            PrinterManager.printerDataExt.editCloudPrinter(cloudPrinter);
        }
        // Size and direction are issued once per job, before the first label, and are not issued
        // again after a "finish" marker.
        size(tscJob.getLabelWidth(), tscJob.getLabelHeight());

        direction(tscJob.getReversePrint());

        // Vertical cursor: it starts at the top margin, each element moves it down, and it returns
        // to the margin after every label.
        int offsetY = PrinterConfig.labelTopMargin;
        int size = strings.size();
        for (int i = 0; i < size; i++) {
            String str = strings.get(i);

            // A "finish" line closes one label. For template jobs nothing is buffered, so nothing
            // is sent here; the builder and cursor are still reset.
            if (str.equals("finish")) {
                // print
                if (tscJob.getPrintType() != 1) {
                    printLabel(tscJob);
                }

                contentBuilder = new StringBuilder();

                offsetY = PrinterConfig.labelTopMargin;
                continue;
            }

            // Each string of a template job is a JSON array of ReceiptLabelPrintItem. It is
            // rendered at the job's size and sent at once as an image, so the cursor and builder
            // are not used.
            if (tscJob.getPrintType() == 1) {
                String addString = tscJob.getAddString();

                if (addString != null) {
                    // The array must hold at least one item, since the extra text from
                    // getAddString is appended to the first item's showText before it is
                    // serialised again.
                    ReceiptLabelPrintItem[] items = PrinterConfig.gson.fromJson(str, ReceiptLabelPrintItem[].class);
                    items[0].setShowText(items[0].getShowText() + addString);
                    str = PrinterConfig.gson.toJson(items);
                }

                Bitmap bitmap = templateToPrintBitmap(str, tscJob.getLabelWidth(), tscJob.getLabelHeight());
                printLabelImage(tscJob, bitmap);
                continue;
            }

            // A "BR###content###" line is a barcode. The count from StringUtil.getSpaceCntOfString
            // sets x at 12 per space, e.g. 3 gives 36, and a count of zero keeps 10.
            if (str.trim().startsWith("BR###") && str.endsWith("###")) {
                int spaceCnt = StringUtil.getSpaceCntOfString(str);
                str = str.trim().replace("BR###", "").replace("###", "");
                int leftX = 10;
                if (spaceCnt > 0) {
                    leftX = 12 * spaceCnt;
                }

                // The barcode step depends on the configured label width, not the job's: 1 for 30,
                // otherwise 2. The bar is 48 high and the cursor moves down 50.
                int barcodeStep = PrinterConfig.labelWidth == 30 ? 1 : 2;

                printBarcode(str, leftX, offsetY, barcodeStep, 48);
                offsetY += 50;
                continue;
            }

            // A "#QRC{content}" line is a QR code. Every "}" is removed, so braces inside the
            // content are lost as well. x follows the same space rule as barcodes, and the cursor
            // moves down 100.
            if (str.trim().startsWith("#QRC{") && str.endsWith("}")) {
                int spaceCnt = StringUtil.getSpaceCntOfString(str);
                str = str.trim().replace("#QRC{", "").replace("}", "");
                int leftX = 10;
                if (spaceCnt > 0) {
                    leftX = 12 * spaceCnt;
                }

                printQRCode(str, leftX, offsetY);
                offsetY += 100;
                continue;
            }

            int startX = PrinterConfig.labelLeftMargin;
            boolean showPriceFlag = false;

            // Alignment is marked in Chinese or English. "[%" sets the price flag and "[[" the
            // taller-text flag. Those brackets are removed only from the copy used to measure
            // width; str keeps them for printLineText. If no known alignment word follows, the
            // marker stays in str and x stays at the left margin.
            if (str.contains("-#\u5bf9\u9f50") || str.contains("-#align")) {
                showPriceFlag = str.contains("[%");
                boolean isHighter = str.contains("[[");

                if (str.contains("<\u5c45\u4e2d>") || str.contains("<center>")) {
                    str = str.replace("-#\u5bf9\u9f50<\u5c45\u4e2d>", "").replace("-#align<center>", "");
                    String content = str;

                    if (showPriceFlag) {
                        content = content.replace("[%", "").replace("%]", "");
                    }

                    if (isHighter) {
                        content = content.replace("[[", "").replace("]]", "");
                    }

                    // Centre passes mode 1 and divides getStartX by 8, as right does with mode 2;
                    // left passes mode 0 and uses the value without dividing.
                    startX = getStartX(content, 1, showPriceFlag) / 8;
                } else if (str.contains("<\u5c45\u53f3>") || str.contains("<right>")) {
                    str = str.replace("-#\u5bf9\u9f50<\u5c45\u53f3>", "").replace("-#align<right>", "");
                    String content = str;

                    if (showPriceFlag) {
                        content = content.replace("[%", "").replace("%]", "");
                    }

                    if (isHighter) {
                        content = content.replace("[[", "").replace("]]", "");
                    }

                    startX = getStartX(content, 2, showPriceFlag) / 8;
                } else if (str.contains("<\u5c45\u5de6>") || str.contains("<left>")) {
                    str = str.replace("-#\u5bf9\u9f50<\u5c45\u5de6>", "").replace("-#align<left>", "");
                    String content = str;

                    if (showPriceFlag) {
                        content = content.replace("[%", "").replace("%]", "");
                    }

                    if (isHighter) {
                        content = content.replace("[[", "").replace("]]", "");
                    }

                    startX = getStartX(content, 0, showPriceFlag);
                }
            }

            // printLineText returns how far to move down, and the cursor advances by that amount.
            offsetY += printLineText(null, str, startX, offsetY);
        }

        // Runs after the whole loop. The true result says only that the strings were handed over;
        // the cloud reply is handled later in the callbacks.
        completePrint();

        return true;
    }

    /**
     * A response counts as failed by brand: brand 1 when data is empty, brand 2 when error is not
     * "0", brands 4 and 5 when code is not 0, and any reply that cannot be read. A failed job goes
     * back to status 0 with retry set, and the printer reports 4. Other brands are not checked.
     */
    private void printLabel(PrintJob tscJob) {
        // Sends the builder contents as they are at this call. The callbacks keep a reference to
        // the job so they can change its status when the reply comes.
        cloudPrinterManager.printLabel(cloudPrinter, getPrintContent(), new PrintCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    PrinterManager.printerLogExt.recodeHwLog("AbstractCloudTscPrinter printLabel brand = " + cloudPrinter.getBrand() + ",response = " + response);

                    switch (cloudPrinter.getBrand()) {
                        case SdkCloudPrinter.BRAND_FEIE:
                            Type feieResType = new TypeToken<FeieResponse<String>>() {
                            }.getType();
                            FeieResponse<String> feieResponse = PrinterConfig.gson.fromJson(response, feieResType);

                            if (StringUtil.isNullOrEmpty(feieResponse.getData())) {
                                tscJob.setStatus(0);
                                tscJob.setRetryPrint(true);
                                sendPrinterStatus(4);
                            }

                            break;
                        case SdkCloudPrinter.BRAND_YLY:
                            Type ylyResType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                            }.getType();
                            YlyResponse<YlyPrintResponse> ylyResponse = PrinterConfig.gson.fromJson(response, ylyResType);
                            if (!"0".equals(ylyResponse.getError())) {
                                tscJob.setStatus(0);
                                tscJob.setRetryPrint(true);
                                sendPrinterStatus(4);
                            }

                            break;
                        case SdkCloudPrinter.BRAND_XP:
                        case SdkCloudPrinter.BRAND_XP_NEW:
                            XPPrintResponse xpResponse = PrinterConfig.gson.fromJson(response, XPPrintResponse.class);
                            if (xpResponse.getCode() != 0) {
                                tscJob.setStatus(0);
                                tscJob.setRetryPrint(true);
                                sendPrinterStatus(4);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    tscJob.setStatus(0);
                    tscJob.setRetryPrint(true);
                    sendPrinterStatus(4);
                    // A reply that cannot be parsed is also logged through the shared helper in
                    // AbstractCloudEscPrinter, with the brand and raw response.
                    AbstractCloudEscPrinter.logCloudPrinterError(AbstractCloudTscPrinter.this, cloudPrinter.getBrand(), response, tscJob);
                }
            }

            // A failed request resets the job for retry in the same way, but only logs the message
            // and exception.
            @Override
            public void onErrorResponse(Exception exception, String msg) {
                PrinterManager.printerLogExt.recodeHwLog("AbstractCloudTscPrinter printLabel onErrorResponse = " + msg + "," + exception);
                tscJob.setStatus(0);
                tscJob.setRetryPrint(true);
                sendPrinterStatus(4);
            }
        });
    }

    /**
     * Same failure rules as printLabel.
     */
    private void printLabelImage(PrintJob tscJob, Bitmap bitmap) {
        // Called once for each template string, so a job with several templates makes several
        // requests and may get several callbacks.
        cloudPrinterManager.printLabelImage(cloudPrinter, bitmap, new PrintCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    PrinterManager.printerLogExt.recodeHwLog("AbstractCloudTscPrinter printLabelImage brand = " + cloudPrinter.getBrand() + ",response = " + response);

                    switch (cloudPrinter.getBrand()) {
                        case SdkCloudPrinter.BRAND_FEIE:
                            Type feieResType = new TypeToken<FeieResponse<String>>() {
                            }.getType();
                            FeieResponse<String> feieResponse = PrinterConfig.gson.fromJson(response, feieResType);

                            if (StringUtil.isNullOrEmpty(feieResponse.getData())) {
                                tscJob.setStatus(0);
                                tscJob.setRetryPrint(true);
                                sendPrinterStatus(4);
                            }

                            break;
                        case SdkCloudPrinter.BRAND_YLY:
                            Type ylyResType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                            }.getType();
                            YlyResponse<YlyPrintResponse> ylyResponse = PrinterConfig.gson.fromJson(response, ylyResType);
                            if (!"0".equals(ylyResponse.getError())) {
                                tscJob.setStatus(0);
                                tscJob.setRetryPrint(true);
                                sendPrinterStatus(4);
                            }

                            break;
                        case SdkCloudPrinter.BRAND_XP:
                        case SdkCloudPrinter.BRAND_XP_NEW:
                            XPPrintResponse xpResponse = PrinterConfig.gson.fromJson(response, XPPrintResponse.class);
                            if (xpResponse.getCode() != 0) {
                                tscJob.setStatus(0);
                                tscJob.setRetryPrint(true);
                                sendPrinterStatus(4);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    tscJob.setStatus(0);
                    tscJob.setRetryPrint(true);
                    sendPrinterStatus(4);
                    AbstractCloudEscPrinter.logCloudPrinterError(AbstractCloudTscPrinter.this, cloudPrinter.getBrand(), response, tscJob);
                }
            }

            @Override
            public void onErrorResponse(Exception exception, String msg) {
                PrinterManager.printerLogExt.recodeHwLog("AbstractCloudTscPrinter printLabelImage onErrorResponse = " + msg + "," + exception);

                tscJob.setStatus(0);
                tscJob.setRetryPrint(true);
                sendPrinterStatus(4);
            }
        });
    }

    /**
     * The subclass defines the command syntax; print calls this once per job with the job's label
     * width and height.
     */
    protected abstract void size(int width, int height);

    /**
     * Receives the job's reverse-print flag.
     */
    protected abstract void direction(boolean value);

    /**
     * width receives the barcode step of 1 or 2 and height receives 48; x and y come from the
     * space count and the cursor.
     */
    protected abstract void printBarcode(String content, int x, int y, int width, int height);

    protected abstract void printQRCode(String content, int x, int y);

    /**
     * equals compares printers by the record returned here.
     */
    @Override
    public SdkCloudPrinter getSdkCloudPrinter() {
        return cloudPrinter;
    }
}
