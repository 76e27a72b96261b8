/*
 * Represents one network kitchen printer chosen by index, which fixes its IP, display name and
 * device type. Indexes 0 to 3 read fixed config slots, 10000 reads the general kitchen printer,
 * and any other value reads the user printer with the same uid. initPrinter probes the IP only
 * when it is a valid address, waits INIT_DELAY_TIME and always returns true; the status queries
 * report the inherited isInitedOK flag. Ordinary jobs use PrintByNet's onNetPrint. KDS jobs send
 * their first rendered string as GB18030 text plus a line feed, then read a reply word that
 * decides the result.
 */
package cn.valririo.www.hardware.printer;

import android.os.SystemClock;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.util.SystemUtil;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.valririo_printer_base.R;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 厨房打印机
 */
public class PrintKitchenByNet extends PrintByNet {

    public static final String NAME_0 = PrinterConfig.app.getString(R.string.kichen_all);
    public static final String NAME = PrinterConfig.app.getString(R.string.printer_name_kitchen);
    /**
     * The reply that marks a KDS job as received; onNetPrint reads exactly this many bytes and
     * compares the text with it.
     */
    public static final String RECEIVE_SUCCESS = "receiveSuccess";

    private String showName = NAME;
    private int deviceType = 0;

    public PrintKitchenByNet(long index) {
        super(3);
        this.index = index;
        // 厨房打印机
        if (index == 0) {
            printerIpStr = PrinterConfig.kitchenPrinterIp;
            showName = NAME_0;
            deviceType = PrinterConfig.kitchenPrinterDeviceType;
        } else if (index == 1) {
            printerIpStr = PrinterConfig.kitchenPrinter1Ip;
            showName = NAME + "1";
            deviceType = PrinterConfig.kitchenPrinter1DeviceType;
        } else if (index == 2) {
            printerIpStr = PrinterConfig.kitchenPrinter2Ip;
            showName = NAME + "2";
            deviceType = PrinterConfig.kitchenPrinter2DeviceType;
        } else if (index == 3) {
            printerIpStr = PrinterConfig.kitchenPrinter3Ip;
            showName = NAME + "3";
            deviceType = PrinterConfig.kitchenPrinter3DeviceType;
        } else if (index == 10000) {
            printerIpStr = PrinterConfig.generalKitchenPrinter.getIp();
            showName = PrinterConfig.generalKitchenPrinter.getUserPrinter().getName();
            deviceType = PrinterConfig.generalKitchenPrinter.getDeviceType();
        } else {
            // If no uid matches, these fields keep their earlier values: showName stays NAME and
            // deviceType stays 0.
            for (LocalUserPrinter userPrinter : PrinterConfig.localUserPrinters) {
                if (userPrinter.getUserPrinter().getUid() == index) {
                    showName = userPrinter.getUserPrinter().getName();
                    printerIpStr = userPrinter.getIp();
                    deviceType = userPrinter.getDeviceType();
                    break;
                }
            }
        }

        PrinterManager.printerLogExt.out("DDDDD PrintKitchenByNet " + index + " printerIpStr = " + printerIpStr);
    }

    @Override
    public boolean initPrinter() {
        // The probe runs only for a non-empty string that SystemUtil.isIp accepts. Otherwise the
        // method still sleeps and reports success.
        if (!printerIpStr.equals("") && SystemUtil.isIp(printerIpStr)) {
            testIp(printerIpStr);
        }

        SystemClock.sleep(INIT_DELAY_TIME);

        return true;
    }

    @Override
    public boolean isInitedOK() {
        return isInitedOK;
    }

    @Override
    public boolean hasPrinter() {
        return isInitedOK;
    }

    @Override
    public boolean isConnected() {
        return isInitedOK;
    }

    @Override
    public String getName() {
        return showName;
    }

    @Override
    public String getShowName() {
        return getName();
    }

    @Override
    public boolean equals(Object obj) {
        // Index and IP are compared only when super.equals holds, and both must match. A null IP
        // on the other printer gives false.
        if (super.equals(obj)) {
            PrintKitchenByNet printer = (PrintKitchenByNet) obj;
            if (printer.printerIpStr != null) {
                if (printer.index == index && printer.printerIpStr.equals(printerIpStr)) {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    protected boolean onNetPrint(PrintJob printJob) throws Exception {
        // Non-KDS jobs take the inherited path unchanged.
        if (!printJob.getIsKdsJob()) {
            return super.onNetPrint(printJob);
        }

        boolean isPrintOk = false;
        OutputStream os = getPrinterOutputStream();
        if (os == null) {
            throw new IOException("KDS打印>> 无法连接KDS，输出流=null");
        }
        PrinterManager.printerLogExt.out("KitchenOrder write");

        long uid = printJob.getUid();

        // Only the first string of the rendered job is sent; the line feed written after it ends
        // the message.
        String orderContent = printJob.toPrintStrings(this).get(0);
        os.write(orderContent.getBytes("GB18030"));
        os.write(LF_CMD);
        os.flush();
        try {
            InputStream is = getPrinterInputStream();
            // The buffer is 14 bytes, the length of receiveSuccess. The whole buffer is decoded,
            // so a shorter read leaves zero bytes in it and the text does not match.
            byte[] buf = new byte[RECEIVE_SUCCESS.length()];
            int read = is.read(buf);
            PrinterManager.printerLogExt.out("PrintKitchenByNet read = " + read);

            if (read > -1) {
                String result = new String(buf);
                PrinterManager.printerLogExt.out("PrintKitchenByNet result = " + result);

                // sendPrinterStatus gets 1 only on an exact match; every other outcome, including
                // the read error below, sends 4.
                if (result.equals(RECEIVE_SUCCESS)) {
                    sendPrinterStatus(1);
                    isPrintOk = true;
                } else {
                    sendPrinterStatus(4);
                }

                PrinterManager.printerLogExt.offerLog("KDS打印>>" + orderContent + ",打印结果：" + result);
            } else {
                //打印失败则重新设置打印状态
                sendPrinterStatus(4);
                PrinterManager.printerLogExt.infoLog("KDS打印>>uid:" + uid + ",打印结果：失败read=-1");
            }
        } catch (IOException e) {
            e.printStackTrace();
            //打印失败则重新设置打印状态
            sendPrinterStatus(4);
            PrinterManager.printerLogExt.infoLog("KDS打印>>uid:" + uid + ",打印结果：Exception " + e.getMessage());
        }

        PrinterManager.printerLogExt.out("isConnect = " + isPrintOk);
        // The connection closes after every KDS job that reaches this point. An exception thrown
        // by the writes above propagates before this line and skips the close.
        closePrinter();
        PrinterManager.printerLogExt.out("KitchenOrder write end");

        return isPrintOk;
    }

}
