/*
 * Drives a Bluetooth printer over an RFCOMM socket and turns Android bitmaps into raster print
 * jobs, with an optional RFID EPC written alongside each label. init creates and connects the
 * socket. printBitmap starts an inner reader thread on demand, waits until it holds the socket
 * streams, then sends a raster header, optional EPC bytes and the 1-bit image in 128-byte chunks.
 * The reader thread appends every received byte to two shared lists. isWaitPrint polls one of them
 * to hold back sending while the printer answers 255. The other is parsed into TID/EPC results for
 * the listener whenever three consecutive 250 bytes arrive.
 */
package com.zalmenia.sdk.print.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.zalmenia.sdk.print.bluetooth.callback.ConnectDeviceCallback;
import com.zalmenia.sdk.print.bluetooth.callback.TidEpcListener;
import com.zalmenia.sdk.print.model.ReturnType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BwbtClientService {
    private final static String TAG = "BW_ClientService";
    /**
     * The well-known Serial Port Profile UUID, used to open the RFCOMM socket to the printer.
     */
    private final static UUID BWBT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothDevice mBluetoothDevice;
    private BluetoothAdapter mBluetoothAdapter;
    private ConnectDeviceCallback mCallBack;
    // 连接的服务端BlueToothSocket
    private BluetoothSocket mBluetoothSocket;
    /**
     * Public flag returned by isConnection; both printBitmap overloads return BLUE_NO_CONNECTED
     * while it is false, and cancel resets it to false.
     */
    public boolean isConnectioned = false;
    ConnectThread mConnectThread = null;
    /**
     * Written from the caller's thread and read on the reader thread in parseSingleTidEpc. While
     * it is set, the list overload of printBitmap also pauses 3 s after each label.
     */
    private volatile TidEpcListener tidEpcListener; // 回调接口
    /**
     * Filled by the reader thread with every byte read. printBitmap clears it before each header,
     * so isWaitPrint only sees replies to the current job.
     */
    private List<Integer> inStreamDataList = new ArrayList<Integer>();
    /**
     * Holds the bytes received since the last RFID frame ended; it is cleared each time three
     * consecutive 250 bytes trigger parsing.
     */
    private List<Integer> inStreamDataListForRfid = new ArrayList<Integer>();
    private int count250 = 0; // 连续250计数器

    public void setTidEpcListener(TidEpcListener listener) {
        this.tidEpcListener = listener;
    }

    public void removeTidEpcListener() {
        this.tidEpcListener = null;
    }

    /**
     * 进行连接
     *
     * @param adapter
     * @param device
     */
    public void init(BluetoothAdapter adapter, BluetoothDevice device, ConnectDeviceCallback cb) {
        // When the same device address is already bound, success is reported at once and the
        // existing socket is reused. A different device is torn down through cancel before the new
        // socket is made.
        mCallBack = cb;
        if (mBluetoothDevice != null) {
            if (mBluetoothDevice.getAddress().equals(device.getAddress())) {
                mCallBack.connectSuccess(mBluetoothDevice);
                return;
            } else {
                cancel();
            }
        }

        mBluetoothAdapter = adapter;
        mBluetoothDevice = device;
        BluetoothSocket tmp = null;
        try {
            tmp = device.createRfcommSocketToServiceRecord(BWBT_UUID);
        } catch (IOException e) {
            // Clearing the device here keeps a later init for the same address from short-cutting
            // to connectSuccess.
            mBluetoothAdapter = null;
            mBluetoothDevice = null;
            mCallBack.connectError(e);
            return;
        }
        mBluetoothSocket = tmp;
        // connect blocks until the socket connects or fails; only the failure path invokes the
        // callback.
        connect();
    }

    /**
     * 返回蓝牙连接的状态
     *
     * @return
     */
    public boolean isConnection() {
        return isConnectioned;
    }

    public BluetoothDevice getConnectDevice() {
        return mBluetoothDevice;
    }

    /**
     * 关闭socket
     */
    public void cancel() {
        // The reader thread is cancelled first so its streams are closed before the shared socket.
        // If a close throws, the adapter, device and flag are left as they were.
        try {
            if (mConnectThread != null) {
                mConnectThread.cancel();
                mConnectThread = null;
            }

            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }

            mBluetoothAdapter = null;
            mBluetoothDevice = null;
            isConnectioned = false;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 连接这个Socket
     */
    private void connect() {
        try {
            // Discovery is cancelled first because an ongoing Bluetooth scan slows an RFCOMM
            // connection.
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            mBluetoothSocket.connect();
        } catch (IOException e) {
            mBluetoothAdapter = null;
            mBluetoothDevice = null;
            mCallBack.connectError(e);
        }
    }

    /**
     * 打印位图图片
     *
     * @param bitmapList 待打印的位图
     * @param x          打印起点X轴坐标
     * @param y          打印起点Y轴坐标
     * @param rfidlist   十六进制包含电子标签的EPC
     * @return
     */
    public ReturnType printBitmap(List<Bitmap> bitmapList, int x, int y, List<String> rfidlist) {
        if (!isConnection()) {
            return ReturnType.BLUE_NO_CONNECTED;
        }

        if (mConnectThread == null)
            mConnectThread = new ConnectThread(mBluetoothSocket);
        ReturnType ret = ReturnType.NO_ERROR;
        // Bitmap i is paired with EPC i. Bitmaps past the end of rfidlist get "", which the single
        // overload treats as a plain print. For example, with 3 bitmaps and 1 EPC, only the first
        // label carries RFID data.
        int rfidSize = rfidlist == null ? 0 : rfidlist.size();
        for (int i = 0; i < bitmapList.size(); i++) {
            String rfid = "";
            if (i < rfidSize) {
                rfid = rfidlist.get(i);
            }
            ret = printBitmap(bitmapList.get(i), x, y, rfid);
            // The pause runs before the result check, so a failing label still waits 3 s before
            // the error is returned.
            if (tidEpcListener != null) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (ReturnType.NO_ERROR != ret) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * 单张打印
     *
     * @param bitmap
     * @param x
     * @param y
     * @param ridfEpc
     * @return
     */
    public ReturnType printBitmap(Bitmap bitmap, int x, int y, String ridfEpc) {
        Log.i(TAG, "start printBitmap");
        if (!isConnection()) {
            return ReturnType.BLUE_NO_CONNECTED;
        }

        // A reader thread that was cancelled cannot start again, so a new one takes its place.
        if (mConnectThread == null || mConnectThread.stop)
            mConnectThread = new ConnectThread(mBluetoothSocket);
        if (!mConnectThread.isCanUse()) {
            mConnectThread.start();
        }
        boolean isRfidPrint = false;
        //1.构成画布
        int printW = bitmap.getWidth();
        int printY = bitmap.getHeight();
        // The source bitmap is drawn at (x, y) onto a white canvas of its own size. Transparent
        // areas become white, and anything shifted past the edge is clipped.
        Bitmap printBitmap = Bitmap.createBitmap(printW, printY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(printBitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        canvas.drawBitmap(bitmap, x, y, null);

        //2.位图转换成打印所需代码
        byte[] printByte = StartBmpToPrintCode(printBitmap);

        //3.实际打印图片代码
        int printW1 = (printW - 1) / 8 + 1;
        // An ESC/POS-style GS v 0 raster header: width in bytes and height in dots, each as low
        // byte then high byte. Height 300 becomes 44, 1.
        byte[] pps_soft = new byte[]{
                0x1d, 0x76, 0x30, 0x08, // 标签头
                (byte) (printW1 % 256), (byte) (printW1 / 256), // 宽度
                (byte) (printY % 256), (byte) (printY / 256)    // 高度

        };
        Log.e(TAG, "看看修改前的pps_soft:" + Arrays.toString(pps_soft));
        // RFID is sent only for a non-empty all-hex EPC. Exactly 24 hex characters (12 bytes)
        // switch the fourth byte to 0x09. Any other length switches it to 0x0c and appends a ninth
        // byte holding the count of 4-character groups.
        if (ridfEpc != null && !ridfEpc.equals("") && isNumericZidai(ridfEpc)) {
            if (ridfEpc.length() == 24) {
                Log.e(TAG, "rfid长度为24");
                pps_soft[3] = (byte) 0x09;
            } else {
                Log.e(TAG, "rfid长度并非24：" + ridfEpc.length());
                pps_soft[3] = (byte) 0x0c;
                byte newElement = (byte) (ridfEpc.length() / 4);
                // For example, a 10-character EPC has remainder 2, is right-padded with '0' to 12
                // characters, and the appended length byte becomes 3. Padding to a multiple of 4
                // also keeps the later hex-pair loop on whole pairs.
                int remainder = ridfEpc.length() % 4; // 检查是否是4的整数倍
                // 如果不是4的整数倍，则向上取整至最近的4的整数倍
                if (remainder != 0) {
                    int newLength = ridfEpc.length() + (4 - remainder);
                    StringBuilder paddedString = new StringBuilder(newLength);
                    paddedString.append(ridfEpc);
                    while (paddedString.length() < newLength) {
                        paddedString.append('0'); // 补零
                    }
                    ridfEpc = paddedString.toString();
                    newElement = (byte) (newLength / 4);
                }

                pps_soft = Arrays.copyOf(pps_soft, pps_soft.length + 1);
                pps_soft[pps_soft.length - 1] = newElement;
            }
            Log.e(TAG, "看看修改后的pps_soft:" + Arrays.toString(pps_soft));
            isRfidPrint = true;
        }
        try {
            // Waits until the reader thread holds its streams or has ended.
            while (mConnectThread.isAlive() && !mConnectThread.isCanUse()) {
                Thread.sleep(10);
            }
            Log.e(TAG, "当前connectState的数据为:");
            inStreamDataList.clear();
            mConnectThread.write(pps_soft);
            Thread.sleep(100);
            isWaitPrint();
            if (isRfidPrint) {
                Log.e(TAG, "修改前的rfid值为:" + ridfEpc);
                List<Byte> byteList = new ArrayList<>();
                // The hex string is converted two characters at a time. "E2801160" becomes 0xE2,
                // 0x80, 0x11, 0x60; values above 127 turn into negative Java bytes with the same
                // bits.
                for (int i = 0; i < ridfEpc.length(); i += 2) {
                    String hexPair = ridfEpc.substring(i, Math.min(i + 2, ridfEpc.length()));
                    Log.e(TAG, "hexPair:" + hexPair);
                    int value = Integer.parseInt(hexPair, 16);
                    Log.e(TAG, "value:" + value);
                    byteList.add((byte) value);
                }
                byte[] rfidData = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    rfidData[i] = byteList.get(i);
                }
                Log.e(TAG, "修改后的rfid值为:" + Arrays.toString(rfidData));
                mConnectThread.write(rfidData);
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
            return ReturnType.PRINT_ERROR;
        }

        try {
            // Chunk count is the ceiling of length/128. A 49×300 image is 14700 bytes, which gives
            // 114 full chunks plus one chunk of 108 bytes.
            int size = printByte.length / 128;
            if (printByte.length % 128 > 0) {
                size++;
            }
            for (int i = 0; i < size; i++) {
                mConnectThread.write(cutByte(i, printByte));
                // After each chunk, a short pause and isWaitPrint let the printer signal busy
                // (255) before more data is pushed.
                Thread.sleep(6);
                isWaitPrint();
            }
            mConnectThread.flush();
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
            return ReturnType.PRINT_ERROR;
        }
        // A failed write cancels the reader thread, which leaves it unusable.
        if (!mConnectThread.isCanUse()) {
            return ReturnType.PRINT_ERROR;
        }
        return ReturnType.NO_ERROR;
    }

    /**
     * Spins while the last received byte is 255. Each such check sleeps 20 ms, and the method
     * gives up after more than 1000 checks (about 20 s). It returns at once when the list is empty
     * or the last byte is anything else, because readBleData then is not 255.
     */
    public void isWaitPrint() {
        int count = 0;
        int readBleData = 0;
        while (true) {
            if (inStreamDataList.size() > 0) {
                readBleData = inStreamDataList.get(inStreamDataList.size() - 1);
                if (readBleData == 255) {
                    count++;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (count > 1000) {
                    break;
                }
            }

            if (readBleData != 255) {
                break;
            }
        }
    }

    /**
     * 把位图转换成打印机可识别的 byte
     */
    private byte[] StartBmpToPrintCode(Bitmap mBitmap) {
        if (mBitmap != null) {
            /**
             * 阈值二值化.
             */
            int mWidth = mBitmap.getWidth();
            int mHeight = mBitmap.getHeight();
            int[] mIntArray = new int[mWidth * mHeight];
            byte[] data = new byte[mWidth * mHeight];
            byte[] result;
            int perline = (mWidth - 1) / 8 + 1;
            mBitmap.getPixels(mIntArray, 0, mWidth, 0, 0, mWidth, mHeight);
            Log.e(TAG, " result:" + Integer.toString(mIntArray[0], 16));
            encodeYUV420SP(data, mIntArray, mWidth, mHeight);
            result = new byte[perline * mHeight];
            for (int i = 0; i < mHeight; i++) {
                for (int k = 0; k < mWidth; k++) {
                    if (data[i * mWidth + k] > 0) {
                        result[i * perline + k / 8] |= (byte) (128 >> (k % 8));
                    } else {
                        result[i * perline + k / 8] &= (byte) (~(128 >> (k % 8)));
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Only the luma value feeds the output. After clamping, Y is cast to a signed byte, so pixels
     * with Y of 1–127 give 1 and pixels with Y of 128–255 give 0. Black gives Y = 16, so it
     * prints; white gives Y = 235, a negative byte, so it stays blank. Alpha bits are ignored.
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // 帧尺寸
        final int frameSize = width * height;
        int[] U, V;
        U = new int[frameSize];
        V = new int[frameSize];

        final int uvWidth = width / 2;
        int yIndex = 0;
        int R, G, B, Y, U1, V1;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[yIndex] & 0xff0000) >> 16;
                G = (argb[yIndex] & 0xff00) >> 8;
                B = (argb[yIndex] & 0xff);

                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U1 = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V1 = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // 亮度截断后按有符号字节二值化
                Y = Y < 0 ? 0 : (Y > 255 ? 255 : Y);
                byte tmp = (byte) (Y & 0xff);
                tmp = tmp > 0 ? (byte) (1 & 0xff) : (byte) (0 & 0xff);
                yuv420sp[yIndex] = tmp;
                yIndex++;


            }
        }
    }

    /**
     * Returns the index-th 128-byte slice, with a shorter final slice. Callers keep index below
     * the chunk count, so start never passes the array length.
     */
    private byte[] cutByte(int index, byte[] data) {
        byte[] cutdata;
        int start = index * 128;
        int end = (index + 1) * 128;
        int i = 0;
        if (end > data.length) {
            end = data.length;
        }
        cutdata = new byte[end - start];
        for (int j = start; j < end; j++) {
            cutdata[i] = data[j];
            i++;
        }
        return cutdata;
    }

    /**
     * 是否是包含数字以及abcdef的字符串
     * 是：true
     * 否: false
     *
     * @param value
     * @return
     */
    public boolean isNumericZidai(String value) {
        // An empty string fails because the pattern needs at least one character.
        return value != null && value.matches("[0-9A-Fa-f]+");
    }

    public void sendMessage(String str) {
        // The fixed 100 ms pause gives a newly started reader time to fetch the streams. If they
        // are still null then, write cancels the thread and nothing is sent.
        if (mConnectThread == null || mConnectThread.stop) mConnectThread = new ConnectThread(mBluetoothSocket);
        if (!mConnectThread.isCanUse()) mConnectThread.start();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Log.e(TAG, "延迟发送被中断", e);
            // 恢复中断状态
            Thread.currentThread().interrupt();
        }
        mConnectThread.sendMessage(str);
    }

    /**
     * 连接打印机
     */
    private class ConnectThread extends Thread {
        private BluetoothSocket mSocket = null;
        private InputStream connectedInStream = null;
        private OutputStream connectOutStream = null;
        /**
         * Set only by cancel and checked between reads. A read blocked at that moment ends when
         * cancel closes the input stream and read throws.
         */
        private boolean stop = false;

        public ConnectThread(BluetoothSocket socket) {
            mSocket = socket;
        }

        public boolean isCanUse() {
            return mSocket != null && connectedInStream != null && connectOutStream != null;
        }

        @Override
        public void run() {
            // Each failure path calls cancel, so stop is set and callers replace this thread
            // instead of waiting on it.
            if (null == mSocket) {
                Log.e(TAG, "null == mBluetoothDevice");
                cancel();
                return;
            }
            if (!mSocket.isConnected()) {
                Log.i(TAG, "连接打印机失败.");
                cancel();
                return;
            }
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = mSocket.getInputStream();
                tmpOut = mSocket.getOutputStream();
                Log.i(TAG, "成功连接打印机.");
            } catch (IOException e) {
                Log.e(TAG, "连接打印机失败.err=" + e.toString());
                cancel();
                return;
            }
            if (null == tmpIn) {
                Log.e(TAG, "连接打印机失败.input is null");
                cancel();
                return;
            }
            if (null == tmpOut) {
                Log.e(TAG, "连接打印机失败.output is null");
                cancel();
                return;
            }
            connectedInStream = tmpIn;
            connectOutStream = tmpOut;

            // Reads one byte at a time and appends it to both shared lists. Three 250 bytes in a
            // row mark the end of an RFID frame.
            while (true) {
                if (stop) {
                    break;
                }
                if (connectedInStream != null) {
                    try {
                        int data = connectedInStream.read();
                        Log.i(TAG, "Server中蓝牙读取到的数据为" + data);
                        inStreamDataList.add(data);
                        inStreamDataListForRfid.add(data);
                        // 检查当前值是否等于250
                        if (data == 250) {
                            // 如果等于250，则增加连续250计数器
                            count250++;
                        } else {
                            // 如果不等于250，则重置连续250计数器
                            count250 = 0;
                        }

                        // 检查连续250计数器是否为3
                        if (count250 == 3) {
                            // Parsing works on a copy, so the frame stays fixed while the buffer
                            // is cleared and refilled.
                            List<Integer> copiedList = new ArrayList<>(inStreamDataListForRfid);
                            parseTidEpc(copiedList);
                            count250 = 0; // 重置连续250计数器
                            inStreamDataListForRfid.clear();
                        }
                    } catch (IOException ee) {
                        break;
                    }
                }
            }

        }

        /**
         * Any failure cancels the whole thread, closing the socket. printBitmap detects this
         * through isCanUse after its last chunk.
         */
        public void write(byte[] bytes) {
            Log.i(TAG, "Write data to printer.");
            if (connectOutStream == null) {
                Log.e(TAG, "null == connectOutStream");
                cancel();
                return;
            }
            try {
                connectOutStream.write(bytes);
                Log.i(TAG, "connected发送数据！！！");
            } catch (IOException e) {
                Log.e(TAG, "Errr=" + e.toString());
                cancel();
            }
        }

        public void flush() {
            try {
                if (connectOutStream != null) {
                    connectOutStream.flush();
                }
                Log.i(TAG, "connected发送数据！！！");
            } catch (IOException e) {
                Log.e(TAG, "Errr=" + e.toString());
            }
        }

        /**
         * The socket closed here is the same object the outer class holds, because the thread was
         * constructed with mBluetoothSocket.
         */
        public void cancel() {
            try {
                stop = true;
                if (connectedInStream != null) {
                    connectedInStream.close();
                    connectedInStream = null;
                }
                if (connectOutStream != null) {
                    connectOutStream.close();
                    connectOutStream = null;
                }
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "Errr=" + e.toString());
            }

        }

        public void sendMessage(String str) {
            // Encodes with the platform default charset and writes through the outer
            // mConnectThread field.
            byte[] newStr = str.getBytes();
            mConnectThread.write(newStr);
        }

        /**
         * Needs at least 7 bytes ending in 250 250 250. It then scans backwards for 254, 254, 82,
         * and the frame starts one byte before the first 254; the match nearest the end wins.
         * Without a match the listener is not called at all.
         */
        private void parseTidEpc(List<Integer> inStreamDataList) {
            if (inStreamDataList.size() < 7) {
                return;
            }
            int lastIndex = inStreamDataList.size() - 1;
            if (inStreamDataList.get(lastIndex) != 250
                    || inStreamDataList.get(lastIndex - 1) != 250
                    || inStreamDataList.get(lastIndex - 2) != 250) {
                return;
            }
            int firstIndex = -1;
            for (int i = lastIndex - 3; i >= 0; i--) {
                if (i >= 3 && inStreamDataList.get(i) == 82 && inStreamDataList.get(i - 1) == 254 && inStreamDataList.get(i - 2) == 254) {
                    firstIndex = i - 3;
                    break;
                }
            }
            if (firstIndex == -1) {
                return;
            }
            List<Integer> subInStreamDataList = inStreamDataList.subList(firstIndex, lastIndex + 1);
            parseSingleTidEpc(subInStreamDataList);
        }

        /**
         * Frame layout: byte 4 plus 8 equals the frame size, byte 5 must be 1, byte 7 must be 0,
         * byte 8 is tag 2, and byte 9 is the TID length. TID bytes follow, then tag 3, the EPC
         * length and the EPC bytes. Every mismatch reports ("", "", false).
         */
        private void parseSingleTidEpc(List<Integer> subInStreamDataList) {
            if (subInStreamDataList.size() < 6) {
                return;
            }
            // Example: with a 12-byte TID and a 12-byte EPC, the TID spans 10–21, byte 22 is 3,
            // byte 23 is 12 and the EPC spans 24–35. With three 250s the frame is 39 bytes, so
            // byte 4 must be 31.
            int len = subInStreamDataList.get(4) + 8;
            if (len != subInStreamDataList.size()) {
                if (tidEpcListener != null) {
                    tidEpcListener.onTidEpcReceived("", "", false);
                }
                return;
            }

            if (subInStreamDataList.size() < 10
                    || subInStreamDataList.get(5) != 1 || subInStreamDataList.get(7) != 0) {
                if (tidEpcListener != null) {
                    tidEpcListener.onTidEpcReceived("", "", false);
                }
                return;
            }
            if (subInStreamDataList.get(8) != 2) {
                if (tidEpcListener != null) {
                    tidEpcListener.onTidEpcReceived("", "", false);
                }
                return;
            }
            int tidLength = subInStreamDataList.get(9);
            // Requiring 10+tidLength+1 to be below the size guarantees that both the tag byte and
            // the EPC length byte exist after the TID.
            if (tidLength < 0 || 10 + tidLength + 1 >= subInStreamDataList.size()) {
                if (tidEpcListener != null) {
                    tidEpcListener.onTidEpcReceived("", "", false);
                }
                return;
            }
            StringBuilder tid = new StringBuilder();
            for (int i = 10; i < (10 + tidLength); i++) {
                int decimalValue = subInStreamDataList.get(i);
                // 将整数转换为两位十六进制字符串
                String hexValue = String.format("%02X", decimalValue);
                tid.append(hexValue);
            }
            if (subInStreamDataList.get(10 + tidLength) != 3) {
                if (tidEpcListener != null) {
                    tidEpcListener.onTidEpcReceived("", "", false);
                }
                return;
            }
            int epcLength = subInStreamDataList.get(10 + tidLength + 1);
            // The EPC only has to fit inside the frame; any bytes between its end and the 250
            // terminators are ignored.
            if (epcLength < 0 || 10 + tidLength + 2 + epcLength > subInStreamDataList.size()) {
                if (tidEpcListener != null) {
                    tidEpcListener.onTidEpcReceived("", "", false);
                }
                return;
            }
            StringBuilder epc = new StringBuilder();
            for (int i = 10 + tidLength + 2; i < (10 + tidLength + 2 + epcLength); i++) {
                int decimalValue = subInStreamDataList.get(i);
                // 将整数转换为两位十六进制字符串
                String hexValue = String.format("%02X", decimalValue);
                epc.append(hexValue);
            }
            if (tidEpcListener != null) {
                tidEpcListener.onTidEpcReceived(tid.toString(), epc.toString(), true);
            }
        }

    }
}
