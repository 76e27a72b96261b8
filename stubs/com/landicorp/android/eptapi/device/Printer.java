// Stands in for the Landi terminal's built-in thermal printer (device.Printer of the terminal's
// device service). Off the terminal there is no printer: this one keeps, line by line, what it was
// asked to print, and a test can make it report a status or an error.
package com.landicorp.android.eptapi.device;

import com.google.zxing.WriterException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Printer {

    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    public static class Format {
        public static final int ASC_SC1x1 = 0;
        public static final int ASC_SC1x2 = 1;
        public static final int ASC_SC2x2 = 2;
        public static final int HZ_SC1x1 = 0;
        public static final int HZ_SC1x2 = 1;
        public static final int HZ_SC2x2 = 2;

        private int ascScale = ASC_SC1x1;
        private int hzScale = HZ_SC1x1;

        public void setAscScale(int ascScale) {
            this.ascScale = ascScale;
        }

        public void setHzScale(int hzScale) {
            this.hzScale = hzScale;
        }
    }

    /**
     * One part of a print job, run against the printer when the job runs.
     */
    public static abstract class Step {
        public abstract void doPrint(Printer printer) throws Exception;
    }

    /**
     * A print job: its own doPrint, then the added steps, in order; then exactly one of
     * onFinish(code) (0 = printed) or onCrash() (a step failed).
     */
    public static abstract class Progress extends Step {
        private final List<Step> steps = new ArrayList<>();

        public void addStep(Step step) {
            steps.add(step);
        }

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void start() throws RequestException {
            getInstance().run(this, new ArrayList<>(steps));
        }
    }

    private static final String[] SCALES = {"1x1", "1x2", "2x2"};
    private static final Map<Integer, String> ERRORS = new HashMap<>();

    static {
        ERRORS.put(0x00, "成功");
        ERRORS.put(0xF0, "打印机缺纸");
        ERRORS.put(0xF2, "打印机硬件错误");
        ERRORS.put(0xF3, "打印头过热");
        ERRORS.put(0xF7, "打印机忙");
        ERRORS.put(0xE0, "纸仓盖未关");
        ERRORS.put(0xE1, "电压过低");
        ERRORS.put(0xEE, "卡纸");
    }

    private static final Printer INSTANCE = new Printer();

    private final List<String> printed = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();
    private Format format = new Format();
    private volatile int status;
    private volatile int printError;
    private volatile boolean supportCutter = true;

    public static Printer getInstance() {
        return INSTANCE;
    }

    public static String getErrorDescription(int code) {
        String description = ERRORS.get(code);
        return description != null ? description : "未知错误(0x" + Integer.toHexString(code) + ")";
    }

    /**
     * 0 = ready.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Printable width in dots of the 58 mm head.
     */
    public int getValidWidth() {
        return 384;
    }

    public boolean isSupportCutter() {
        return supportCutter;
    }

    public synchronized void setFormat(Format format) {
        this.format = format;
    }

    public synchronized void printText(Alignment alignment, String text) {
        String line = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        printed.add("text " + alignment + " " + SCALES[format.ascScale] + "/" + SCALES[format.hzScale] + " " + line);
    }

    public synchronized void printBarCode(Alignment alignment, String content) {
        printed.add("barcode " + alignment + " " + content);
    }

    /**
     * The code is encoded as the printer would; content that cannot be encoded fails the step.
     */
    public synchronized void printQrCode(Alignment alignment, QrCode qrCode, int sizeDots) throws WriterException {
        qrCode.encode(sizeDots);
        printed.add("qr " + alignment + " " + sizeDots + " " + qrCode.getData());
    }

    /**
     * Takes a 1-bit BMP; the line reads its width x height from the BMP header.
     */
    public synchronized void printImageNew(Alignment alignment, byte[] bmp) {
        images.add(bmp.clone());
        printed.add("image " + alignment + " " + readInt(bmp, 18) + "x" + readInt(bmp, 22));
    }

    public synchronized void feedLine(int lines) {
        printed.add("feed " + lines);
    }

    public synchronized void autoCutPaper() {
        printed.add("cut");
    }

    // ---- the test's side ----

    /**
     * What was printed, one entry a call: "text CENTER 2x2/2x2 合计", "barcode CENTER 123",
     * "qr CENTER 200 content", "image CENTER 384x200", "feed 5", "cut".
     */
    public synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }

    /**
     * The BMP bytes of each printed image.
     */
    public synchronized List<byte[]> getImages() {
        return new ArrayList<>(images);
    }

    /**
     * What getStatus reports; a job started while it is not 0 prints nothing and finishes with it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Jobs print, then finish with this code (0 = none), as when paper runs out during a job.
     */
    public void setPrintError(int code) {
        this.printError = code;
    }

    public void setSupportCutter(boolean supportCutter) {
        this.supportCutter = supportCutter;
    }

    /**
     * Forgets what was printed; ready, no error, with cutter.
     */
    public synchronized void reset() {
        printed.clear();
        images.clear();
        format = new Format();
        status = 0;
        printError = 0;
        supportCutter = true;
    }

    private void run(Progress progress, List<Step> steps) {
        if (status != 0) {
            progress.onFinish(status);
            return;
        }
        try {
            progress.doPrint(this);
            for (Step step : steps) {
                step.doPrint(this);
            }
        } catch (Exception e) {
            progress.onCrash();
            return;
        }
        progress.onFinish(printError);
    }

    private static int readInt(byte[] bytes, int offset) {
        if (bytes.length < offset + 4) {
            return 0;
        }
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
    }
}
