/*
 * Prints receipts over a classic Bluetooth RFCOMM socket that lives in shared config rather than
 * in the printer object. connectSocket reuses or replaces that shared socket, and connectPrinter
 * wires its streams into a printer. isUsable lets each printer notice when another printer or the
 * settings screen has swapped or closed the socket. The label printer class calls the same static
 * helpers, so both kinds follow one connection path.
 */
package cn.valririo.www.hardware.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.bluetooth.BluetoothHelper;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.valririo_printer_base.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经典蓝牙（SPP，"版本 3" 的设备）小票打印机，ESC/POS 数据写到 RFCOMM 连接上。
 * <p>
 * 连接放在 PrinterConfig.bluetoothSocket，和经典蓝牙标签机 {@link PrintLabelByBluetooth} 共用（只能保存一台
 * 经典蓝牙设备）。共用连接已连着这台设备时直接使用，否则关掉旧连接重新连接。打印机关闭时不断开它：
 * 设置页断开设备时关闭，重启打印服务后的新打印机接着使用。
 */
public class PrintByBluetooth extends AbstractEscPrinter {
    /**
     * 串口服务（SPP）的 UUID
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String mac;
    /**
     * The socket this printer last received; it is compared by reference with the shared one to
     * detect replacement.
     */
    private BluetoothSocket socket;

    public PrintByBluetooth(String mac, long index) {
        this.mac = mac;
        this.index = index;
        connectType = CONNECT_TYPE_BT;
    }

    /**
     * 取到连着 mac 的共用连接，没有时重新连接；连不上（蓝牙关闭、设备不在）返回 null
     */
    static synchronized BluetoothSocket connectSocket(String mac) {
        // The method is synchronized on the class, so a receipt printer and a label printer cannot
        // both open a socket at once and overwrite each other's shared reference.
        BluetoothSocket socket = PrinterConfig.bluetoothSocket;
        if (socket != null) {
            BluetoothDevice device = socket.getRemoteDevice();
            if (socket.isConnected() && device != null && mac.equals(device.getAddress())) {
                return socket;
            }
            // A stale socket, or one for another device, is closed before dialing, since only one
            // shared socket is kept.
            closeQuietly(socket);
            PrinterConfig.bluetoothSocket = null;
        }
        BluetoothAdapter adapter = BluetoothHelper.getBAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        // Reset so that the catch block closes only a socket created in this attempt, or nothing
        // if creation itself failed.
        socket = null;
        try {
            socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (IOException e) {
            PrinterManager.printerLogExt.offerLog("经典蓝牙连接失败 " + mac + "：" + e);
            closeQuietly(socket);
            return null;
        }
        PrinterConfig.bluetoothSocket = socket;
        return socket;
    }

    private static void closeQuietly(BluetoothSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * 给打印机 printer 取到连着 mac 的共用连接，连接成功时取出连接的两个流；结果记在 printer 的
     * isInitedOK，并发出设备状态 1 或 4。返回取到的连接，不可用时 null
     */
    static BluetoothSocket connectPrinter(AbstractPrinter printer, String mac) {
        BluetoothSocket socket = connectSocket(mac);
        try {
            // A null socket sets both streams to null instead of keeping the previous connection's
            // streams.
            printer.outputStream = socket == null ? null : socket.getOutputStream();
            printer.inputStream = socket == null ? null : socket.getInputStream();
        } catch (IOException e) {
            socket = null;
        }
        // In these classes isInitedOK becomes true only together with a non-null socket, and
        // isUsable relies on that to skip a null check.
        printer.isInitedOK = socket != null;
        printer.sendPrinterStatus(printer.isInitedOK ? 1 : 4);
        return socket;
    }

    /**
     * 共用连接被另一台设备换掉或被设置页关闭后不再可用，下次打印前重新连接
     */
    static boolean isUsable(boolean isInitedOK, BluetoothSocket socket) {
        // The check compares references, so once connectSocket stores a different socket this
        // printer reports unusable until initPrinter runs again.
        return isInitedOK && socket == PrinterConfig.bluetoothSocket && socket.isConnected();
    }

    @Override
    public boolean initPrinter() {
        // Always returns true; whether the connection worked is read later through isInitedOK().
        socket = connectPrinter(this, mac);
        return true;
    }

    @Override
    protected boolean isInitedOK() {
        return isUsable(isInitedOK, socket);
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
        return getString(R.string.printer_name_old_bt);
    }

    @Override
    public void closePrinter() {
        // Dropping the reference makes isUsable false until initPrinter reconnects.
        isInitedOK = false;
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
