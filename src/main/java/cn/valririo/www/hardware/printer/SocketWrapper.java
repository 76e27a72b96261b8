/*
 * Wraps one TCP connection to a network printer and tracks its life in an atomic status code
 * shared between threads. Negative codes mean not yet settled (disconnected, connecting), 0 and 1
 * mean open (idle, in use), and 2 or more mean released (closed, connect error). doConnect moves a
 * fresh wrapper to in use or to connect error, and close releases it. Waiters block on notifyObj
 * in polls of up to 500 ms, and doNotify wakes them on failure or close.
 */
package cn.valririo.www.hardware.printer;

import android.os.SystemClock;
import android.util.Log;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketWrapper implements Closeable {
    private static final int STS_Connecting = -1;
    private static final int STS_Disconnect = -2;

    private static final int STS_Idle = 0;
    private static final int STS_Using = 1;
    private static final int STS_Closed = 2;
    private static final int STS_ConnectError = 3;

    static final int WAIT_Success = 1;
    static final int WAIT_Timeout = 2;
    static final int WAIT_Released = 3;

    private String key;
    private String address;
    private int port;

    private AtomicInteger status;

    private Object notifyObj = new Object();

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Wall-clock milliseconds; connectedTicks stays 0 until a connect succeeds, which hasConnected
     * relies on.
     */
    private long connectedTicks = 0;
    private long closedTicks = 0;
    private long lastTicks = 0;

    /**
     * Set by setPrinterStateError and never cleared here; SocketPool then uses the shorter 5 s
     * reuse window.
     */
    private boolean isStateError = false;

    /**
     * Used only for the pool's invalid instance: already closed, with no key, address or streams.
     */
    private SocketWrapper() {
        status = new AtomicInteger(STS_Closed);
    }

    public SocketWrapper(String host, int port) {
        this.key = createKey(host, port);
        this.address = host;
        this.port = port;
        this.status = new AtomicInteger(STS_Disconnect);
    }

    static String createKey(String host, int port) {
        return host + ":" + port;
    }

    static SocketWrapper createInvalidInstance() {
        return new SocketWrapper();
    }

    String getKey() {
        return key;
    }

    /**
     * Connects with the 15 s pool timeout, then sets a 512-byte send buffer, a 10 s linger on
     * close, no Nagle delay and keep-alive. Success moves the status from connecting to in use and
     * stamps connectedTicks. Any failure releases everything with the connect-error status and
     * wakes waiters. Success sends no notify, so waitConnectedState sees it at its next poll of at
     * most 500 ms.
     */
    boolean doConnect() {
        boolean isSuccessed = false;
        try {
            status.compareAndSet(STS_Disconnect, STS_Connecting);

            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(address, port);
            //建立连接
            socket.connect(socketAddress, SocketPool.CT_ConnectTimeout);
            socket.setSendBufferSize(512);
            socket.setSoLinger(true, 10);
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);

            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            isSuccessed = true;
        } catch (UnknownHostException ex) {
            ex.printStackTrace();

            if (PrinterConfig.debugNetPrinterRecordLog)
                PrinterManager.printerLogExt.recodeHwLog("打印失败：连接[" + address + "]异常: " + Log.getStackTraceString(ex));
        } catch (IOException ex) {
            ex.printStackTrace();

            if (PrinterConfig.debugNetPrinterRecordLog)
                PrinterManager.printerLogExt.recodeHwLog("打印失败：连接[" + address + "]异常: " + Log.getStackTraceString(ex));
        } finally {
            if (isSuccessed) {
                status.compareAndSet(STS_Connecting, STS_Using);

                lastTicks = connectedTicks = System.currentTimeMillis();
            } else {
                releaseSocket(STS_ConnectError);
                closedTicks = System.currentTimeMillis();
                doNotify();
            }
        }
        return isSuccessed;
    }

    /**
     * Waits only while the status is negative. Each round waits for the time left, capped at 500
     * ms and never under 1 ms: with 1200 ms left it waits 500, and just past the deadline it waits
     * 1 ms. Interrupts are logged and the waiting goes on.
     */
    void waitConnectedState(int timeout) {
        if (status.get() < 0) {
            long startTicks = System.currentTimeMillis();
            do {
                // wait for the remaining time, at most 500 ms per round
                int flag = (int) (timeout + startTicks - System.currentTimeMillis());
                if (flag > 500) {
                    flag = 500;
                }
                if (flag < 1) {
                    flag = 1;
                }
                synchronized (notifyObj) {
                    try {
                        notifyObj.wait(flag);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        if (PrinterConfig.debugNetPrinterRecordLog)
                            PrinterManager.printerLogExt.recodeHwLog("打印异常：等待打印机[" + address + "]的连接状态被中断: " + Log.getStackTraceString(ex));
                    }
                }
                flag = status.get();
                if (flag >= 0) {
                    break;
                }
            } while (timeout + startTicks > System.currentTimeMillis());
        }
    }

    /**
     * Claims the connection by switching it from idle to in use. A released status returns
     * WAIT_Released at once; otherwise it waits 500 ms and tries again. ret doubles as the round
     * counter, so after 21 failed waits, about 10.5 s, it returns WAIT_Timeout.
     */
    int doWait() {
        int ret = 0;

        for (; ; ) {
            int flag = status.get();
            if (flag >= STS_Closed) {
                return WAIT_Released;
            }

            if (status.compareAndSet(STS_Idle, STS_Using)) {
                ret = WAIT_Success;
                break;
            } else {
                synchronized (notifyObj) {
                    try {
                        notifyObj.wait(500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        if (PrinterConfig.debugNetPrinterRecordLog)
                            PrinterManager.printerLogExt.recodeHwLog("打印异常：等待打印机[" + address + "]的连接状态被中断: " + Log.getStackTraceString(ex));
                    }
                }

                if (ret++ >= 20) {
                    ret = WAIT_Timeout;
                    break;
                }
            }
        }
        return ret;
    }

    void doNotify() {
        synchronized (notifyObj) {
            notifyObj.notifyAll();
        }
    }

    /**
     * True only if a connect ever succeeded less than ms ago, whatever the current status. For
     * example, connected at t=0, hasConnected(15000) is true at t=14 s and false at t=15 s.
     */
    boolean hasConnected(int ms) {
        long ticks = connectedTicks;
        return (ticks > 0) && (ticks + ms > System.currentTimeMillis());
    }

    boolean isConnected() {
        int flag = status.get();
        return (flag >= STS_Idle) && (flag < STS_Closed);
    }

    boolean isReleased() {
        return status.get() >= SocketWrapper.STS_Closed;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Polls available() every 50 ms and asks for at most the bytes still wanted, so it never
     * requests more than count. The body runs at least once, even with a zero timeout, and throws
     * IOException if the bytes have not all arrived by dwTimeOut.
     */
    public void read(byte[] buffer, int offset, int count, int dwTimeOut) throws IOException {
        long startTicks = System.currentTimeMillis();
        int remaining = count;

        do {
            int num = inputStream.available();
            if (num > 0) {
                if (num > remaining) {
                    num = remaining;
                }
                inputStream.read(buffer, offset, num);
                offset += num;
                remaining -= num;
            } else {
                SystemClock.sleep(50);
            }
        } while ((remaining > 0) && ((System.currentTimeMillis() - startTicks) < dwTimeOut));

        if (remaining > 0) {

            throw new IOException("Read data from Printer timeout!");
        }
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Closes input, output and socket, then sets the new status only if the wrapper is not yet
     * released and newStatus is itself a released code. The first release wins, so a close after a
     * connect error keeps the connect-error status. The compare-and-set uses the value just read,
     * so a concurrent change leaves the status alone.
     */
    private void releaseSocket(int newStatus) {
        SocketPool.release(inputStream);
        inputStream = null;

        SocketPool.release(outputStream);
        outputStream = null;

        SocketPool.release(socket);
        socket = null;

        int flag = status.get();
        if ((flag < SocketWrapper.STS_Closed) && (newStatus >= SocketWrapper.STS_Closed)) {
            status.compareAndSet(flag, newStatus);
        }
    }

    boolean isPrinterStateError() {
        return isStateError;
    }

    public void setPrinterStateError() {
        isStateError = true;
    }

    /**
     * Releasing first and notifying in finally lets threads in doWait wake, see the released
     * status and return WAIT_Released.
     */
    @Override
    public void close() {
        try {
            releaseSocket(STS_Closed);
        } finally {
            doNotify();
        }
    }

    /**
     * Writes data in slices of printerPageSize times 1024 bytes. With a page size of 4, a
     * 10000-byte array goes out as 4096, 4096 and 1808 bytes. Empty data writes nothing.
     */
    public static void sendChunkedData(OutputStream outputStream, byte[] data) throws IOException {
        int chunkSize = PrinterConfig.printerPageSize * 1024;
        int offset = 0;

        while (offset < data.length) {
            int length = Math.min(chunkSize, data.length - offset);
            outputStream.write(data, offset, length);
            offset += length;
        }
    }
}
