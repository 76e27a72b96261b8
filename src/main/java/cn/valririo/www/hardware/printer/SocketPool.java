/*
 * Keeps one SocketWrapper per host:port key in a shared static map and decides when an entry can
 * be reused or must be replaced. checkConnected probes whether a printer is reachable and caches
 * the result of a recent connect for a limited time. getSocket hands out a wrapper for printing,
 * either waiting on an existing one or connecting a new one. All map access is synchronized on the
 * map itself, while connecting and waiting happen outside that lock.
 */
package cn.valririo.www.hardware.printer;

import android.util.Log;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Timer;

public class SocketPool {
    /**
     * Milliseconds: the reuse window after a printer state error, the wait for an in-flight
     * connect, the socket connect timeout that also bounds the final check, and the normal reuse
     * window.
     */
    static final int CT_StateErrorCheckTimeout = 5000;
    static final int CT_WaitConnectStateTimeout = 5000;
    static final int CT_ConnectTimeout = 15000;
    static final int CT_CheckConnectedTimeout = 15000;

    private static HashMap<String, SocketWrapper> dicSockets = new HashMap<String, SocketWrapper>();
    /**
     * Returned by getSocket on timeout or on a repeated release. It starts closed and has no key,
     * so removeSocket ignores it.
     */
    private static final SocketWrapper invalidSocket = SocketWrapper.createInvalidInstance();
    private static Timer checkTimer = new Timer();

    private static String getKey(String host, int port) {
        return host + ":" + port;
    }

    /**
     * Removes the entry only if the map still holds this exact wrapper, so a replacement created
     * by another thread is kept.
     */
    private static void removeSocket(SocketWrapper socket) {
        String key = socket.getKey();
        if (key != null) {
            synchronized (dicSockets) {
                SocketWrapper item = dicSockets.get(key);
                if (item == socket) {
                    dicSockets.remove(key);
                }
            }
        }
    }

    public static boolean checkConnected(String host, int port,
                                         SocketNopHandler nopHandler) {
        String key = getKey(host, port);
        SocketWrapper socket = null;

        boolean isNew = false;
        synchronized (dicSockets) {
            socket = dicSockets.get(key);

            // A released entry is reused only if it connected within the last 15 s, or 5 s after a
            // state error. Example: a probe at t=0 connects, sends the nop and closes; a probe at
            // t=10 s reuses that closed entry and returns true without reconnecting, while one at
            // t=20 s opens a fresh socket.
            if (socket != null && socket.isReleased()) {
                if (!socket.hasConnected(socket.isPrinterStateError() ? CT_StateErrorCheckTimeout : CT_CheckConnectedTimeout)) {
                    socket = null;
                }
            }

            if (socket == null) {
                socket = new SocketWrapper(host, port);
                dicSockets.put(key, socket);
                isNew = true;
            }
        }

        if (isNew) {
            if (socket.doConnect()) {
                try {
                    if (nopHandler != null) {
                        nopHandler.sendNop(socket);
                    }
                } finally {
                    // The probe socket is closed at once; its connectedTicks stays set and serves
                    // as the cached result for later probes.
                    socket.close();
                }
            }
        } else {
            socket.waitConnectedState(CT_WaitConnectStateTimeout);
        }

        return !socket.isPrinterStateError() && socket.hasConnected(CT_ConnectTimeout);
    }

    /**
     * A Released result on the first pass drops that entry and loops once more, as retryTimes goes
     * to 1 and then 2. A second Released, or a timeout, yields invalidSocket. A new wrapper is
     * returned even if doConnect failed, in which case it is already released with null streams.
     */
    public static SocketWrapper getSocket(String host, int port) {
        String key = getKey(host, port);
        SocketWrapper socket = null;

        boolean isNew = false;
        int retryTimes = 0;
        do {
            if (retryTimes == 1) {
                retryTimes = 2;
            }

            synchronized (dicSockets) {
                socket = dicSockets.get(key);

                if (socket != null && socket.isReleased()) {
                    socket = null;
                }

                if (socket == null) {
                    socket = new SocketWrapper(host, port);
                    dicSockets.put(key, socket);
                    isNew = true;
                }
            }

            boolean doRemove = false;
            if (isNew) {
                socket.doConnect();
            } else {
                int status = socket.doWait();
                switch (status) {
                    case SocketWrapper.WAIT_Released:
                        if (retryTimes == 0) {
                            retryTimes = 1;
                        } else {
                            socket = invalidSocket;
                        }
                        doRemove = true;
                        break;
                    case SocketWrapper.WAIT_Timeout:
                        socket = invalidSocket;
                        break;
                }
            }

            if (doRemove) {
                removeSocket(socket);
            }
        } while (retryTimes == 1);

        return socket;
    }

    /**
     * Closes any Closeable and swallows failures, logging them when the debug flag is set, so
     * cleanup steps continue.
     */
    static void release(Closeable obj) {
        if (obj != null) {
            try {
                obj.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (PrinterConfig.debugNetPrinterRecordLog)
                    PrinterManager.printerLogExt.recodeHwLog("打印异常：释放对象异常: " + Log.getStackTraceString(ex));
            }
        }
    }
}
