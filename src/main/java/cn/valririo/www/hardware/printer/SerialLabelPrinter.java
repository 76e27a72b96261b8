/*
 * Drives a label printer on a local serial device node and supplies the serial streams that the
 * inherited TSC printer logic reads and writes. initPrinter opens the port through getSerialPort,
 * which fills the shared inputStream and outputStream fields and the isInitedOK flag. closePrinter
 * and closeSerialPort clear all three. Every readiness query (hasPrinter, isConnected, isInitedOK,
 * hasSerialPrinter, getStatus) reports that one flag, so readiness changes only through these open
 * and close calls.
 */
package cn.valririo.www.hardware.printer;

import android.text.TextUtils;

import android_serialport_api.SerialPort;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.deviceInterface.SerialPortDeviceInterface;
import cn.valririo.www.valririo_printer_base.R;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialLabelPrinter extends AbstractTscPrinter implements SerialPortDeviceInterface {
    public static final String DEFAULT_SERIAL_LABEL_PRINTER = "/dev/ttySerialLabelPrinter";
    protected String NAME = PrinterConfig.app.getString(R.string.printer_name_serial_label);//串口标签打印机

    private SerialPort mSerialPort;
    protected String serialLabelPath;

    /**
     * Only records the path and connection settings; nothing is opened until initPrinter or
     * getSerialPort runs.
     */
    public SerialLabelPrinter(String serialLabelPath) {
        mSerialPort = null;

        this.serialLabelPath = serialLabelPath;
        connectType = CONNECT_TYPE_COM;
        lineWidth = Constance.getLineWidth();
        lastCheckTime = System.currentTimeMillis();
    }

    public boolean hasSerialPrinter() {
        return isInitedOK;
    }

    /**
     * Returns true whatever happens, so callers must read isInitedOK to learn whether both the
     * port and its output stream were obtained.
     */
    @Override
    public boolean initPrinter() {
        getSerialPort();
        if (mSerialPort == null || outputStream == null) {
            isInitedOK = false;
        } else {
            isInitedOK = true;
        }

        return true;
    }

    /**
     * Ignores the command and reports success without writing anything.
     */
    public boolean controlCMD(byte[] commond) {
        return true;
    }

    /**
     * Synchronized so concurrent callers cannot open the same device twice. The port is opened
     * only if the node exists and is writable. An open failure is printed and leaves mSerialPort
     * null. Streams are taken only when not already set, so a repeated call keeps the existing
     * ones.
     */
    public synchronized void getSerialPort() {
        PrinterManager.printerLogExt.out("SerialPrinter getSerialPort = " + serialLabelPath);

        if (mSerialPort == null) {
            File file = new File(serialLabelPath);
            if (file.exists() && file.canWrite()) {
                PrinterManager.printerLogExt.out("SerialPrinter labelBaudRate = " + PrinterConfig.labelBaudRate);

                try {
                    mSerialPort = new SerialPort(new File(serialLabelPath), PrinterConfig.labelBaudRate, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (outputStream == null && mSerialPort != null) {
            outputStream = mSerialPort.getOutputStream();
        }

        if (inputStream == null && mSerialPort != null) {
            inputStream = mSerialPort.getInputStream();
        }

        PrinterManager.printerLogExt.out("mSerialPort = " + mSerialPort);
        // Without a port the flag is cleared and status code 4 is passed to sendPrinterStatus.
        if (mSerialPort == null) {
            isInitedOK = false;
            sendPrinterStatus(4);
        }
    }

    /**
     * Closes output, input and port in that order and nulls each one, so a later getSerialPort
     * reopens from scratch. The flag is cleared even when no port was open.
     */
    public void closeSerialPort() {
        if (mSerialPort != null) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputStream = null;
            }

            mSerialPort.close();
            mSerialPort = null;
        }

        isInitedOK = false;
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
        PrinterManager.printerLogExt.out("serialLabelPath getName " + serialLabelPath);
        // Only the default path is probed. If its node is missing the printer reports no name,
        // while any other path returns NAME without checking the device.
        if (serialLabelPath.equals(DEFAULT_SERIAL_LABEL_PRINTER)) {
            File printerFile = new File(serialLabelPath);
            if (!printerFile.exists()) {
                return null;
            }
        }
        return NAME;
    }

    @Override
    public void closePrinter() {
        closeSerialPort();
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    @Override
    protected InputStream getPrinterInputStream() {
        return inputStream;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return outputStream;
    }

    /**
     * Requires the exact class, so a subclass instance never equals a SerialLabelPrinter;
     * TextUtils.equals also treats two null paths as equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Two instances are the same printer when they are on the same device path.
        return obj != null && obj.getClass() == SerialLabelPrinter.class
                && TextUtils.equals(serialLabelPath, ((SerialLabelPrinter) obj).serialLabelPath);
    }

    /**
     * Yields 0 when the port is initialised and 3 otherwise; no other values come from here.
     */
    @Override
    protected int getStatus() {
        return isInitedOK ? 0 : 3;
    }

    @Override
    public String getSerialPortPath() {
        return serialLabelPath;
    }

}
