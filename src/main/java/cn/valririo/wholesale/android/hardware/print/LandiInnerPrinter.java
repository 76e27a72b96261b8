/*
 * Drives the built-in Landi thermal printer through its SDK by collecting print work as queued SDK
 * steps instead of writing bytes to a device. Bytes written to the stream from
 * getPrinterOutputStream become text steps. Format markers in each line set scale and alignment
 * and are then stripped. Barcodes, QR codes, images and cuts become steps of their own. startPrint
 * appends a paper feed, takes the whole queue as one asynchronous SDK job, and routes its finish,
 * crash or submit error through LandiPrintExecution, so at most one success (status 3) or failure
 * (status 4) PrintEvent is posted per job. Readiness checks ask the SDK for its live status and
 * treat only zero as ready, while each stage writes a one-line diagnostic to the Android log, the
 * printer log sink and lastDiagnostic.
 */
package cn.valririo.wholesale.android.hardware.print;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import cn.valririo.wholesale.android.App;
import cn.valririo.www.hardware.printer.AbstractEscPrinter;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.fun.PrinterManager;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.ImageTransformer;
import com.landicorp.android.eptapi.utils.QrCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 联迪内置热敏打印机驱动。
 * 打印内容以步骤形式排队，异步提交给 SDK，并把最终结果通过 printerSystemExt 以 PrintEvent 上报。
 */
public class LandiInnerPrinter extends AbstractEscPrinter {
    private static final String TAG = "LandiInnerPrinter";
    private static final String LOG_PREFIX = "[LANDI_PRINT] ";

    /**
     * 最近一条诊断日志，便于现场排查。
     */
    private static volatile String lastDiagnostic = "not_started";

    /**
     * Fed by a step that startPrint adds after all queued content, so each submitted job ends with
     * this many blank lines.
     */
    private static final int FEED_LINES_AFTER_PRINT = 5;

    /**
     * SDK 未返回有效宽度时使用的默认打印宽度。
     */
    private static final int DEFAULT_PRINT_WIDTH = 384;

    /**
     * Shared by every writer for the life of this instance; each write call on it queues a
     * separate text step in driver.
     */
    private final LandiOutputStream outputStream = new LandiOutputStream();
    private final LandiPrinterDriver driver = new LandiPrinterDriver();
    private static LandiInnerPrinter instance;
    /**
     * Set only by initPrinter and cleared by closePrinter; isInitedOK also rechecks the live SDK
     * status, so a true flag alone does not mean ready.
     */
    private boolean initialized;

    /**
     * Empty command arrays mean these commands add no step if they are written through
     * LandiOutputStream, because zero-length writes are ignored there.
     */
    private LandiInnerPrinter() {
        BEEP_CMD = new byte[0];
        BEEP = new String(BEEP_CMD);
        OPEN_DRAWER_CMD = new byte[0];
        CLEAR_CMD = new byte[0];
        CLEAR_LINE_SPACE = new byte[0];
        lineWidth = 32;
        maxImagePercent = 1.0f;
    }

    /**
     * Lazily builds the single instance; after closePrinter resets it, the next call creates a
     * fresh one with an empty step queue.
     */
    public static synchronized LandiInnerPrinter getInstance() {
        if (instance == null) {
            instance = new LandiInnerPrinter();
        }
        return instance;
    }

    public static String getLastDiagnostic() {
        return lastDiagnostic;
    }

    @Override
    public boolean initPrinter() {
        recordLog("init.begin brand=" + Build.BRAND + ", model=" + Build.MODEL);
        // A failed login is only logged; the status query below still decides whether
        // initialization succeeded.
        try {
            DeviceService.login(App.instance);
            recordLog("init.login.accepted");
        } catch (Exception e) {
            recordError("init.login.exception", e);
        }
        int status = driver.getStatus();
        initialized = status == 0;
        recordLog("init.status code=" + status
                + ", description=" + driver.getErrorDescription(status)
                + ", initialized=" + initialized);
        return initialized;
    }

    @Override
    protected boolean isInitedOK() {
        return initialized && driver.getStatus() == 0;
    }

    @Override
    protected boolean hasPrinter() {
        return driver.getStatus() == 0;
    }

    @Override
    protected boolean isConnected() {
        return driver.getStatus() == 0;
    }

    @Override
    public String getName() {
        return "联迪内置打印机";
    }

    @Override
    public void closePrinter() {
        // Drops every queued step that was not yet submitted, and the reference to the running SDK
        // job.
        driver.clear();
        initialized = false;
        instance = null;
    }

    @Override
    protected InputStream getPrinterInputStream() {
        // Nothing is read back from the device; status always comes from driver.getStatus().
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return outputStream;
    }

    /**
     * 切纸作为单独步骤加入打印队列，设备不支持切刀时忽略。
     */
    @Override
    protected void cutReceipt() {
        recordLog("queue.cut.requested");
        driver.addCutStep();
    }

    @Override
    protected void printBarcode(String content, int type, int size) {
        // Type 0 queues an EAN barcode and type 1 a QR code; any other type queues nothing.
        if (type == 0) {
            recordLog("queue.barcode type=EAN, length=" + safeLength(content));
            driver.addStep(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.printBarCode(Printer.Alignment.CENTER, content);
                }
            });
        } else if (type == 1) {
            // Width is fixed at queue time: size 0 gives 200, and size 500 on a 384-dot printer
            // gives 384.
            final int qrSize = Math.min(size > 0 ? size : 200, driver.getPrinterWidth());
            if (InnerPrinterResolver.shouldPrintQrAsBitmap(Build.MODEL)) {
                // 部分机型不使用 SDK 原生二维码，改为生成位图打印。
                recordLog("queue.qr mode=bitmap, width=" + qrSize + ", length=" + safeLength(content));
                Bitmap qrBitmap = PrinterManager.codeEncoder.createQRCode(content, qrSize);
                // The bitmap goes through the normal image path, so it is scaled and converted
                // like any other image; a null bitmap is logged and nothing is queued.
                printBmp(null, qrBitmap, 0);
                return;
            }

            recordLog("queue.qr mode=native, width=" + qrSize + ", length=" + safeLength(content));
            driver.addStep(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.printQrCode(Printer.Alignment.CENTER, new QrCode(content, 2), qrSize);
                }
            });
        }
    }

    @Override
    public int printBmp(OutputStream os, final Bitmap bmp, int width) {
        // Returns 1 when nothing was queued and 0 once the image step is queued; the actual
        // printing happens later in startPrint.
        if (bmp == null) {
            recordLog("queue.image.rejected reason=bitmap_null");
            return 1;
        }

        recordLog("queue.image width=" + bmp.getWidth() + ", height=" + bmp.getHeight());
        driver.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Scaling and 1-bit conversion run inside the step, when the SDK executes the job,
                // using the printer width read at that moment.
                Bitmap printableBmp = scaleBitmapToPrinterWidth(bmp, driver.getPrinterWidth());
                ByteArrayOutputStream bitmapOutputStream = ImageTransformer.convert1BitBmp(printableBmp);
                printer.printImageNew(Printer.Alignment.CENTER, bitmapOutputStream.toByteArray());
                bitmapOutputStream.close();
            }
        });
        return 0;
    }

    /**
     * 异步提交已排队的打印步骤，由 SDK 回调向 printerSystemExt 报告最终成功或失败。
     */
    @Override
    protected boolean startPrint(final PrintJob printJob) {
        // Returns true for every non-null job. Submit errors and print errors are reported later
        // as a status-4 PrintEvent, not through this return value.
        if (printJob == null) {
            recordLog("job.rejected reason=print_job_null");
            return false;
        }

        final long startTime = System.currentTimeMillis();
        final long uid = printJob.getUid();
        recordLog("job.begin"
                + " uid=" + uid
                + ", traceCodePresent=" + hasText(printJob.getTraceCode())
                + ", status=" + driver.getStatus()
                + ", queuedSteps=" + driver.getStepCount());
        // Added before submission, so even a job with no content submits one feed step.
        driver.addFeedLineStep(FEED_LINES_AFTER_PRINT);

        LandiPrintExecution execution = new LandiPrintExecution(new LandiPrintExecution.Listener() {
            @Override
            public void onSuccess() {
                long costTime = System.currentTimeMillis() - startTime;
                recordLog("job.success uid=" + uid + ", durationMs=" + costTime);
                // Status 3 is posted on success with no error text; onFailure below posts status 4
                // with the message.
                sendTerminalPrintEvent(printJob, 3, null);
            }

            @Override
            public void onFailure(String failMsg) {
                long costTime = System.currentTimeMillis() - startTime;
                recordLog("job.failure uid=" + uid
                        + ", durationMs=" + costTime
                        + ", message=" + sanitizeLogText(failMsg));
                sendTerminalPrintEvent(printJob, 4, failMsg);
            }
        });

        // All steps queued up to this point belong to this job; steps queued afterwards wait for
        // the next startPrint.
        driver.executeAsync(execution, uid);

        return true;
    }

    @Override
    protected boolean completePrint() {
        // Completion is signalled by the event posted from startPrint's listener, so there is
        // nothing to wait for here.
        return true;
    }

    /**
     * Copies the job's uid, class, count and trace code into the event; errorMsg is null on
     * success.
     */
    private void sendTerminalPrintEvent(PrintJob job, int status, String errorMsg) {
        PrintEvent event = new PrintEvent();
        event.setUid(job.getUid());
        event.setClazz(job.getClass());
        event.setQty(job.getCnt());
        event.setStatus(status);
        event.setTraceCode(job.getTraceCode());
        event.setPrintErrorMsg(errorMsg);
        PrinterManager.printerSystemExt.postEvent(event);
    }

    private Bitmap scaleBitmapToPrinterWidth(Bitmap bitmap, int printerWidth) {
        // Images at or below printer width are kept as they are and never upscaled.
        if (bitmap.getWidth() <= printerWidth) {
            return bitmap;
        }

        // 按原比例缩放到打印机有效宽度
        float scale = (float) printerWidth / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void addTextStep(String content) {
        // Empty writes queue nothing; one non-empty write becomes exactly one step, whatever the
        // number of lines in it.
        if (content.length() == 0) {
            return;
        }
        recordLog("queue.text chars=" + content.length());
        driver.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Scale state lives only inside one step run, so a double-size marker never
                // carries into text from a separate write.
                boolean r2h2 = false;
                boolean r2w2 = false;
                String[] lines = content.split(LF);
                for (String line : lines) {
                    // Blank or whitespace-only lines are skipped, so they feed no paper; use
                    // feedLine steps for spacing.
                    if (!hasText(line)) {
                        continue;
                    }
                    r2h2 = updateEnabledFormat(r2h2, line, DH_STR);
                    r2w2 = updateEnabledFormat(r2w2, line, DHDW_STR);

                    Printer.Format format = new Printer.Format();
                    // Double width-and-height wins over double height when both markers have been
                    // seen.
                    if (r2w2) {
                        format.setAscScale(Printer.Format.ASC_SC2x2);
                        format.setHzScale(Printer.Format.HZ_SC2x2);
                    } else if (r2h2) {
                        format.setAscScale(Printer.Format.ASC_SC1x2);
                        format.setHzScale(Printer.Format.HZ_SC1x2);
                    } else {
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                    }
                    Printer.Alignment align = Printer.Alignment.LEFT;
                    // Alignment applies to this line only; center is checked before right, and the
                    // end markers only get stripped.
                    if (line.contains(ALIGN_CENTER_STR)) {
                        align = Printer.Alignment.CENTER;
                    } else if (line.contains(ALIGN_RIGHT_STR)) {
                        align = Printer.Alignment.RIGHT;
                    }
                    // Trimming after marker removal also drops any leading or trailing spaces
                    // around the text.
                    String textLine = clearFormatMarkers(line).trim();
                    printer.setFormat(format);
                    printer.printText(align, textLine + "\n");
                    // Reset after printing, so the line carrying the clear marker still prints
                    // enlarged. Example: lines "DH a", "b", "CLR c", "d" print a, b and c at
                    // double height and d at normal size.
                    if (line.contains(CLR_HW_STR)) {
                        r2h2 = false;
                        r2w2 = false;
                    }
                }
            }
        });
    }

    /**
     * 倍高/倍宽属于整行格式标签，只要一行进入对应状态，就要到清除标签出现前持续作用。
     */
    private boolean updateEnabledFormat(boolean enabled, String line, String token) {
        return enabled || line.contains(token);
    }

    /**
     * 联迪 SDK 自己负责排版属性，项目协议里的对齐和格式标签只作为语义来源，不能回显到纸面。
     */
    private String clearFormatMarkers(String line) {
        return line.replace(DH_STR, "")
                .replace(DHDW_STR, "")
                .replace(CLR_HW_STR, "")
                .replace(ALIGN_LEFT_STR, "")
                .replace(ALIGN_CENTER_STR, "")
                .replace(ALIGN_RIGHT_STR, "")
                .replace(ALIGN_LEFT_END_STR, "")
                .replace(ALIGN_CENTER_END_STR, "")
                .replace(ALIGN_RIGHT_END_STR, "");
    }

    private void recordLog(String message) {
        // Sanitizing first keeps each diagnostic on one line in every sink.
        String storedMessage = sanitizeLogText(message);
        lastDiagnostic = storedMessage;
        String logMessage = LOG_PREFIX + storedMessage;
        Log.i(TAG, logMessage);
        PrinterManager.printerLogExt.offerLog(logMessage);
    }

    private void recordError(String stage, Throwable throwable) {
        // A null throwable is still recorded with placeholder type and message, and Log.e then
        // gets no stack trace.
        String exceptionName = throwable == null ? "unknown" : throwable.getClass().getSimpleName();
        String message = throwable == null ? "未知错误" : sanitizeLogText(throwable.getMessage());
        String storedMessage = stage + " type=" + exceptionName + ", message=" + message;
        lastDiagnostic = storedMessage;
        Log.e(TAG, LOG_PREFIX + storedMessage, throwable);
        PrinterManager.printerLogExt.offerLog(LOG_PREFIX + storedMessage);
    }

    private String sanitizeLogText(String value) {
        // Null or blank text logs as "empty". CR and LF become spaces, so "a\r\nb" becomes "a  b".
        if (value == null || value.trim().length() == 0) {
            return "empty";
        }
        return value.replace('\r', ' ').replace('\n', ' ').trim();
    }

    private boolean hasText(String value) {
        return value != null && value.trim().length() > 0;
    }

    private int safeLength(String value) {
        // Logs record only the content length, never the content itself.
        return value == null ? 0 : value.length();
    }

    private class LandiOutputStream extends OutputStream {
        @Override
        public void write(int oneByte) throws IOException {
            write(new byte[]{(byte) oneByte});
        }

        @Override
        public void write(byte[] bytes) throws IOException {
            if (bytes != null && bytes.length > 0) {
                // Decoded with the printer charset; each call is a separate step, so a marker and
                // the text it formats must arrive in the same write.
                addTextStep(new String(bytes, charset));
            }
        }

        @Override
        public void write(byte[] bytes, int byteOffset, int byteCount) throws IOException {
            // Bad offsets or counts throw before anything is queued; a zero count is valid and
            // queues nothing.
            if (bytes == null || byteOffset < 0 || byteCount < 0 || byteOffset + byteCount > bytes.length) {
                throw new IOException("打印长度出错");
            }
            if (byteCount > 0) {
                addTextStep(new String(bytes, byteOffset, byteCount, charset));
            }
        }
    }

    /**
     * The steps list is guarded by this object's monitor; activeProgress refers to the SDK job
     * currently submitted, if any.
     */
    private class LandiPrinterDriver {
        private final List<Printer.Step> steps = new ArrayList<>();
        private Printer.Progress activeProgress;

        synchronized void addStep(Printer.Step step) {
            steps.add(step);
        }

        void addFeedLineStep(final int lines) {
            addStep(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.feedLine(lines);
                }
            });
        }

        void addCutStep() {
            // The cutter check happens at queue time. An exception is treated like "no cutter" and
            // queues nothing.
            try {
                if (!Printer.getInstance().isSupportCutter()) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            addStep(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.autoCutPaper();
                }
            });
        }

        int getStatus() {
            try {
                // Any exception maps to 184, which is nonzero, so every readiness check reports
                // not ready.
                return Printer.getInstance().getStatus();
            } catch (Exception e) {
                return 184;
            }
        }

        int getPrinterWidth() {
            int validWidth = Printer.getInstance().getValidWidth();
            // Falls back to 384 dots when the SDK reports zero or a negative width.
            return validWidth > 0 ? validWidth : DEFAULT_PRINT_WIDTH;
        }

        synchronized void clear() {
            steps.clear();
            activeProgress = null;
        }

        synchronized int getStepCount() {
            return steps.size();
        }

        String getErrorDescription(int status) {
            try {
                String description = Printer.getErrorDescription(status);
                // A blank SDK description is replaced by a fixed fallback; an exception is logged
                // and a different fallback is returned.
                return hasText(description) ? description : "未知错误";
            } catch (Exception e) {
                recordError("status.description.exception code=" + status, e);
                return "无法获取错误描述";
            }
        }

        /**
         * SDK 任务提交失败时直接按失败结束；提交成功后以 SDK 最终回调作为结果。
         */
        void executeAsync(final LandiPrintExecution execution, final long uid) {
            final List<Printer.Step> currentSteps;
            // Snapshot and clear happen together under the lock, so a step added concurrently
            // lands either in this job or entirely in the next.
            synchronized (this) {
                currentSteps = new ArrayList<>(steps);
                steps.clear();
            }

            // Fails the execution right away without contacting the SDK.
            if (currentSteps.isEmpty()) {
                execution.startFailed(new IllegalStateException("打印步骤为空"));
                return;
            }

            recordLog("sdk.submit.begin uid=" + uid + ", steps=" + currentSteps.size());
            activeProgress = new Printer.Progress() {
                @Override
                public void doPrint(Printer printer) {
                    // 打印步骤已通过 addStep 加入，这里无需处理。
                }

                @Override
                public void onFinish(int code) {
                    recordLog("sdk.finish uid=" + uid
                            + ", code=" + code
                            + ", description=" + getErrorDescription(code));
                    activeProgress = null;
                    // Passes 0 as the success code, so only SDK code 0 counts as success.
                    execution.finish(code, 0, getErrorDescription(code));
                }

                @Override
                public void onCrash() {
                    recordLog("sdk.crash uid=" + uid);
                    activeProgress = null;
                    execution.crash();
                }
            };

            // Steps are added in queue order, which is the order they print.
            for (Printer.Step step : currentSteps) {
                activeProgress.addStep(step);
            }

            // Either exception clears activeProgress and reports failure; LandiPrintExecution
            // drops any later SDK callback for the same job.
            try {
                activeProgress.start();
                recordLog("sdk.submit.accepted uid=" + uid);
            } catch (RequestException e) {
                activeProgress = null;
                recordError("sdk.submit.request_exception uid=" + uid, e);
                execution.startFailed(e);
            } catch (RuntimeException e) {
                activeProgress = null;
                recordError("sdk.submit.runtime_exception uid=" + uid, e);
                execution.startFailed(e);
            }
        }
    }
}
