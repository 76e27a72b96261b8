// Stands in for the iMin printer service (com.imin.printer.PrinterHelper). Off an iMin device there
// is no service: this one keeps what it was sent, reports each print through the callback, and a
// test can set its status and the result it reports.
package com.imin.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PrinterHelper {
    private static final String TAG = "PrinterHelper";
    /**
     * getPrinterStatus before initPrinterService: the service is not bound.
     */
    private static final int STATUS_NOT_BOUND = -1;

    private static final PrinterHelper INSTANCE = new PrinterHelper();

    private final List<String> printed = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final ByteArrayOutputStream rawData = new ByteArrayOutputStream();
    private boolean bound;
    private int status;
    private int resultCode;
    private String resultMsg = "";

    public static PrinterHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initPrinterService(Context context) {
        bound = true;
        return true;
    }

    public synchronized void deInitPrinterService(Context context) {
        bound = false;
    }

    /**
     * 0 = ready.
     */
    public synchronized int getPrinterStatus() {
        return bound ? status : STATUS_NOT_BOUND;
    }

    public void printBarCodeWithAlign(String data, int symbology, int align, INeoPrinterCallback callback) {
        print("barcode " + symbology + " " + align + " " + data, null, null, callback);
    }

    public void printQrCodeWithAlign(String data, int align, INeoPrinterCallback callback) {
        print("qr " + align + " " + data, null, null, callback);
    }

    public void printBitmapWithAlign(Bitmap bitmap, int align, INeoPrinterCallback callback) {
        print("bitmap " + align + " " + bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap, null, callback);
    }

    /**
     * ESC/POS bytes as they are.
     */
    public void sendRAWData(byte[] data, INeoPrinterCallback callback) {
        print("raw " + data.length, null, data, callback);
    }

    public synchronized void fullCut() {
        if (getPrinterStatus() == 0) {
            printed.add("cut");
        }
    }

    /**
     * A call is taken only while the printer is ready; the callback gets the set result, or the
     * status when not ready.
     */
    private void print(String line, Bitmap bitmap, byte[] raw, INeoPrinterCallback callback) {
        int code;
        String msg;
        synchronized (this) {
            int current = getPrinterStatus();
            if (current == 0) {
                printed.add(line);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
                if (raw != null) {
                    rawData.write(raw, 0, raw.length);
                }
                code = resultCode;
                msg = resultMsg;
            } else {
                code = current;
                msg = "打印机未就绪";
            }
        }
        if (callback != null) {
            try {
                callback.onPrintResult(code, msg);
            } catch (RemoteException e) {
                Log.e(TAG, "打印回调失败", e);
            }
        }
    }

    // ---- the test's side ----

    /**
     * What was sent, one entry a call: "barcode 8 1 123", "qr 1 content", "bitmap 1 384x200",
     * "raw 12", "cut".
     */
    public synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }

    public synchronized List<Bitmap> getBitmaps() {
        return new ArrayList<>(bitmaps);
    }

    /**
     * All bytes sent through sendRAWData, in order.
     */
    public synchronized byte[] getRawData() {
        return rawData.toByteArray();
    }

    /**
     * What getPrinterStatus reports once bound (0 = ready).
     */
    public synchronized void setPrinterStatus(int status) {
        this.status = status;
    }

    /**
     * What each print call reports through onPrintResult (0 = printed).
     */
    public synchronized void setPrintResult(int code, String msg) {
        this.resultCode = code;
        this.resultMsg = msg;
    }

    /**
     * Forgets what was sent; unbound, ready, printing succeeds.
     */
    public synchronized void reset() {
        printed.clear();
        bitmaps.clear();
        rawData.reset();
        bound = false;
        status = 0;
        resultCode = 0;
        resultMsg = "";
    }
}
