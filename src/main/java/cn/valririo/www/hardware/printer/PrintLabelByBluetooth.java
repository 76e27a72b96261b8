/*
 * Prints labels over the same shared classic Bluetooth socket as the receipt printer. Connecting
 * and usability checks are delegated to PrintByBluetooth's static helpers, so the two printer
 * kinds replace each other's connection consistently.
 */
package cn.valririo.www.hardware.printer;

import android.bluetooth.BluetoothSocket;

import cn.valririo.www.valririo_printer_base.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 经典蓝牙（SPP，"版本 3" 的设备）标签打印机，TSPL 数据写到 RFCOMM 连接上。连接和小票机
 * {@link PrintByBluetooth} 共用 PrinterConfig.bluetoothSocket，规则相同。
 */
public class PrintLabelByBluetooth extends AbstractTscPrinter {
    private final String mac;
    private BluetoothSocket socket;

    public PrintLabelByBluetooth(String mac, long index) {
        this.mac = mac;
        this.index = index;
        connectType = CONNECT_TYPE_BT;
    }

    @Override
    public boolean initPrinter() {
        // Always returns true; connectPrinter records success in isInitedOK and sets both streams.
        socket = PrintByBluetooth.connectPrinter(this, mac);
        return true;
    }

    @Override
    protected boolean isInitedOK() {
        return PrintByBluetooth.isUsable(isInitedOK, socket);
    }

    @Override
    protected boolean hasPrinter() {
        return isInitedOK();
    }

    @Override
    protected boolean isConnected() {
        return isInitedOK();
    }

    @Override
    public String getName() {
        return getString(R.string.label_printer_name_old_bt);
    }

    @Override
    public void closePrinter() {
        isInitedOK = false;
        // Leaves the shared socket open and drops only this printer's reference, so isUsable fails
        // until initPrinter runs again.
        socket = null;
    }

    @Override
    protected InputStream getPrinterInputStream() {
        return inputStream;
    }

    @Override
    protected OutputStream getPrinterOutputStream() {
        return outputStream;
    }
}
