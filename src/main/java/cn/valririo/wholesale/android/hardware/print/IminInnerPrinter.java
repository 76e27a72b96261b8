/*
 * Drives the built-in printer through the PrinterHelper service as an ESC printer. Bytes written
 * to the stream from getPrinterOutputStream go to sendRAWData, while barcodes, bitmaps and cuts
 * call PrinterHelper directly. One shared instance comes from getInstance and is dropped by
 * closePrinter, so initPrinter must run before printing, and a getInstance call after closing
 * yields a new object. Every call reports through the one callback field, but only printBmp waits
 * for the result, using printResultLatch. Readiness everywhere means that getPrinterStatus returns
 * 0.
 */
package cn.valririo.wholesale.android.hardware.print;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import cn.valririo.wholesale.android.App;
import cn.valririo.www.hardware.printer.AbstractEscPrinter;

import com.imin.printer.INeoPrinterCallback;
import com.imin.printer.PrinterHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 一敏内置打印机
 */
public class IminInnerPrinter extends AbstractEscPrinter {
    private static final String TAG = "IminInnerPrinter";
    private static final int CODE_OK = 0;
    private static final int ALIGN_CENTER = 1;
    // How long printBmp waits for the service to report the bitmap's result.
    private static final int PRINT_RESULT_TIMEOUT_S = 10;

    /**
     * Shared singleton, created lazily under the class lock in getInstance and reset to null by
     * closePrinter.
     */
    private static IminInnerPrinter instance;
    //打印回调结果
    private volatile boolean callbackResult = false;
    // Counted down by onPrintResult; the service may call it after the print call has returned.
    private volatile CountDownLatch printResultLatch = new CountDownLatch(0);
    //获取服务结果
    private boolean initPrinterServiceResult = false;

    //输出流
    private PosOutputStream os;

    /**
     * One callback object serves every PrinterHelper call in this class; only onPrintResult
     * changes any state.
     */
    private final INeoPrinterCallback callback = new INeoPrinterCallback() {
        @Override
        public void onRaiseException(int i, String s) throws RemoteException {
        }

        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {
            if (code != CODE_OK) {
                Log.e(TAG, "打印出错, code=" + code + ", msg=" + msg);
            }
            callbackResult = (code == CODE_OK);
            // Outside printBmp the latch has count 0, so countDown does nothing; during printBmp
            // it releases the await before the timeout.
            printResultLatch.countDown();
        }

        @Override
        public void onReturnString(String s) throws RemoteException {

        }

        @Override
        public void onRunResult(boolean b) throws RemoteException {
        }
    };

    private IminInnerPrinter() {
        // Creates the stream here so getPrinterOutputStream is non-null even before initPrinter
        // runs.
        maxImagePercent = 1.0f;
        lineWidth = 32;
        os = new PosOutputStream();
    }

    public static IminInnerPrinter getInstance() {
        // The model check runs on every call, before the lazy creation, so callers must handle
        // null.
        synchronized (IminInnerPrinter.class) {
            String model = getModel();
            if (model.equals("Y24D02-01") || model.equals("Y24D02-02") || model.equals("Y24D02-03")) {
                // Y24D02系列不提供此打印机实例
                return null;
            }

            if (instance == null) {
                instance = new IminInnerPrinter();
            }

            return instance;
        }
    }

    private static String getModel() {
        // Prefers the model reported by the SystemPropManager class, loaded by reflection so this
        // runs where that class is absent; a missing class or method, an invocation error or a
        // non-String result all fall back to Build.MODEL.
        try {
            Class c = Class.forName("com.imin.library.SystemPropManager");
            Method m = c.getMethod("getModel");
            Object model = m.invoke(null);
            if (model instanceof String) {
                return (String) model;
            }
        } catch (Exception e) {
            return Build.MODEL;
        }
        return Build.MODEL;
    }

    @Override
    protected boolean isInitedOK() {
        return PrinterHelper.getInstance().getPrinterStatus() == CODE_OK;
    }

    @Override
    protected boolean hasPrinter() {
        return PrinterHelper.getInstance().getPrinterStatus() == CODE_OK;
    }

    @Override
    protected boolean isConnected() {
        return PrinterHelper.getInstance().getPrinterStatus() == CODE_OK;
    }

    @Override
    public String getName() {
        return "一敏内置打印机";
    }

    @Override
    public boolean initPrinter() {
        // The service result is kept so closePrinter only deinitializes a service that initialized
        // here. The return value instead reflects the printer status, which is read again after
        // the stream is replaced.
        initPrinterServiceResult = PrinterHelper.getInstance().initPrinterService(App.instance);
        if (isInitedOK()) {
            os = new PosOutputStream();
        }
        return isInitedOK();
    }

    @Override
    public void closePrinter() {
        if (initPrinterServiceResult) {
            PrinterHelper.getInstance().deInitPrinterService(App.instance);
            initPrinterServiceResult = false;
        }
        // Once the stream is closed and nulled, getPrinterOutputStream returns null; nulling
        // instance below makes the next getInstance build a new object.
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                Log.e(TAG, "关闭一敏打印输出流失败", e);
            }
            os = null;
        }
        instance = null;
    }

    @Override
    protected InputStream getPrinterInputStream() {
        return null;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return os;
    }

    @Override
    protected void printBarcode(String text, int type) {
        if (isInitedOK()) {
            // Other type values, or a printer that is not ready, print nothing and trigger no
            // callback.
            switch (type) {
                case 0: {
                    //一维条码
                    PrinterHelper.getInstance().printBarCodeWithAlign(text, 8, ALIGN_CENTER, callback);
                    break;
                }
                case 1: {
                    //二维码
                    PrinterHelper.getInstance().printQrCodeWithAlign(text, ALIGN_CENTER, callback);
                    break;
                }
                default: {
                }
            }
        }
    }

    @Override
    public int printBmp(OutputStream os, Bitmap bitmap, int brand) {
        // Cleared first so a stale success is not reported. The result counts if the callback sets
        // it within PRINT_RESULT_TIMEOUT_S of the print call.
        callbackResult = false;
        if (isInitedOK()) {
            // A fresh latch for each bitmap; await returns on the callback's countDown or after 10
            // seconds, whichever comes first.
            printResultLatch = new CountDownLatch(1);
            PrinterHelper.getInstance().printBitmapWithAlign(bitmap, ALIGN_CENTER, callback);
            try {
                printResultLatch.await(PRINT_RESULT_TIMEOUT_S, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the method then returns whatever
                // callbackResult holds.
                Thread.currentThread().interrupt();
            }
        }
        // Returns 0 on success and 1 otherwise, including when the printer is not ready or no
        // result came.
        return callbackResult ? 0 : 1;
    }

    @Override
    protected void cutReceipt() {
        // Issued without the readiness check that the other print calls make.
        PrinterHelper.getInstance().fullCut();
    }

    class PosOutputStream extends OutputStream {

        @Override
        public void write(int i) {
        }

        @Override
        public void write(byte[] b) {
            // Sends the whole array in one call; an empty array is skipped.
            if (isInitedOK() && b.length > 0) {
                PrinterHelper.getInstance().sendRAWData(b, callback);
            }
        }

        @Override
        public void write(byte[] bytes, int start, int len) throws IOException {
            // The readiness and zero-length exits come before the bounds check, so a zero-length
            // write with bad offsets is ignored rather than rejected.
            if (!isInitedOK() || len == 0) {
                return;
            }
            if (start < 0 || len < 0 || start + len > bytes.length) {
                throw new IOException("打印长度出错");
            }
            // Copies the slice because sendRAWData takes a whole array: start 2 and len 3 on a
            // 6-byte buffer send bytes 2 to 4, while start 4 and len 3 throw above, since 7
            // exceeds 6.
            byte[] target = new byte[len];
            System.arraycopy(bytes, start, target, 0, len);
            PrinterHelper.getInstance().sendRAWData(target, callback);
        }
    }
}
