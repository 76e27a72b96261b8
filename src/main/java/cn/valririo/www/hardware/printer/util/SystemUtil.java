/*
 * Supports network printer setup. It validates addresses, finds this device's IPv4 address, hides
 * the keyboard, and runs a test print. The test print opens a raw socket to NET_PRINTER_PORT and
 * drives a throwaway ESC or TSC printer over it. The test printers own no connection themselves;
 * the socket is opened and closed around a single print call.
 */
package cn.valririo.www.hardware.printer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.valririo.www.hardware.printer.AbstractEscPrinter;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.AbstractTscPrinter;
import cn.valririo.www.hardware.printer.oject.EscTestJob;
import cn.valririo.www.hardware.printer.oject.TscTestJob;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * 网络打印机设置用到的系统工具。
 */
public class SystemUtil {
    /**
     * 网络打印机的打印端口
     */
    public static int NET_PRINTER_PORT = 9100;
    /**
     * This bounds only the connect step; no timeout is set here for writes on the connected
     * socket.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * 是否是点分十进制的 IPv4 地址，例如 192.168.1.100。
     */
    public static boolean isIp(String ip) {
        // null gives false, and surrounding spaces are trimmed before matching.
        return ip != null && IP_PATTERN.matcher(ip.trim()).matches();
    }

    /**
     * 本机在局域网里的 IPv4 地址，没有时返回空字符串。
     */
    public static String getLocalIP() {
        try {
            // This returns the first non-loopback IPv4 address in the order the system lists
            // interfaces, without checking which network it belongs to. Any exception, such as one
            // from a null enumeration, ends in the empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 在新线程里连接 ip 的 9100 端口，打印小票测试页（printerType 0）或标签测试页（1）；连不上时提示。
     */
    public static void testIpPrint(final String ip, final int printerType) {
        // The socket work runs on printerSystemExt's executor, so it never blocks the caller.
        PrinterManager.printerSystemExt.threadExecute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the socket once print returns or throws, so the test
                // printers' empty closePrinter leaves nothing open. Any printerType other than 1
                // gets the receipt printer and EscTestJob.
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(ip, NET_PRINTER_PORT), CONNECT_TIMEOUT_MS);
                    OutputStream out = socket.getOutputStream();
                    AbstractPrinter printer = printerType == 1 ? new TestTscPrinter(out) : new TestEscPrinter(out);
                    printer.print(printerType == 1 ? new TscTestJob() : new EscTestJob());
                } catch (Exception e) {
                    PrinterManager.printerLogExt.offerLog("网络打印机测试打印失败：" + ip + "，" + e);
                    // The catch runs on the worker thread, so the toast is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(() -> PrinterManager.printerSystemExt.toastEvent("测试打印失败：" + ip));
                }
            }
        });
    }

    /**
     * 测试打印用的小票机，写到已连好的网络连接上
     */
    private static class TestEscPrinter extends AbstractEscPrinter {
        private final OutputStream out;

        TestEscPrinter(OutputStream out) {
            this.out = out;
            // isInitedOK is set here because the stream is already connected when the printer is
            // built.
            isInitedOK = true;
        }

        @Override
        public String getName() {
            return "网络小票机";
        }

        @Override
        public void closePrinter() {
        }

        @Override
        protected InputStream getPrinterInputStream() {
            // There is no input stream, so this test printer reads nothing back from the device.
            return null;
        }

        @Override
        protected OutputStream getPrinterOutputStream() {
            return out;
        }
    }

    /**
     * 测试打印用的标签机，写到已连好的网络连接上
     */
    private static class TestTscPrinter extends AbstractTscPrinter {
        private final OutputStream out;

        TestTscPrinter(OutputStream out) {
            this.out = out;
            isInitedOK = true;
        }

        @Override
        public String getName() {
            return "网络标签机";
        }

        @Override
        public void closePrinter() {
        }

        @Override
        protected InputStream getPrinterInputStream() {
            return null;
        }

        @Override
        protected OutputStream getPrinterOutputStream() {
            return out;
        }
    }
}
