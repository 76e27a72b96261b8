// Stand-in for FastBle's BleManager (com.clj.fastble, not served on Maven Central): BLE connect,
// MTU and characteristic writes on Android's BluetoothGatt, with the members the printers call.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One GATT connection a device address. Every GATT event and every callback to the caller runs on
 * the main thread; a caller may block its own thread until a callback answers.
 */
public class BleManager {
    /** A packet or MTU request not answered in this time fails. */
    private static final long OPERATE_TIMEOUT = 5000;
    /** ATT payload of the default MTU 23. */
    private static final int DEFAULT_PACKET = 20;

    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private long connectOverTime = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isSupportBle() {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /**
     * Connects over LE and discovers the services; onConnectSuccess comes once they are known, or
     * onConnectFail when that has not happened within the connect time.
     */
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BleDevice bleDevice = new BleDevice(isBlueEnable() ? bluetoothAdapter.getRemoteDevice(mac) : null);
        callback.onStartConnect();
        if (!isBlueEnable()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        Connection old = connections.remove(mac);
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(mac, connection);
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE);
        handler.postDelayed(connection.connectTimeout, connectOverTime);
        return connection.gatt;
    }

    /**
     * No range check here: FastBle's setMtu fails at once through onSetMTUFailure for an MTU above
     * 512 or below 23, while this stub hands any value to requestMtu.
     */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Connection connection = connectionOf(bleDevice);
        if (connection == null || connection.gatt == null) {
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        connection.mtuCallback = callback;
        handler.postDelayed(connection.mtuTimeout, OPERATE_TIMEOUT);
        if (!connection.gatt.requestMtu(mtu)) {
            connection.answerMtu(0, BluetoothGatt.GATT_FAILURE);
        }
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        write(bleDevice, uuidService, uuidWrite, data, true, true, 0, callback);
    }

    /**
     * @param split                  cut data into packets of the MTU's payload (20 bytes before
     *                               setMtu succeeds)
     * @param sendNextWhenLastSuccess send a packet only after the last one is acknowledged, else
     *                               every intervalBetweenTwoPackage ms
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        handler.post(() -> {
            Connection connection = connectionOf(bleDevice);
            BluetoothGattService service = connection == null || connection.gatt == null ? null
                    : connection.gatt.getService(UUID.fromString(uuidService));
            BluetoothGattCharacteristic characteristic = service == null ? null
                    : service.getCharacteristic(UUID.fromString(uuidWrite));
            if (characteristic == null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
                return;
            }
            // Split packets here take their size from the MTU: 20 bytes until setMtu succeeds,
            // then the MTU minus 3. FastBle's own split size stays at its setSplitWriteNum value,
            // 20 by default, whatever the MTU.
            WriteJob job = new WriteJob(connection, characteristic, split ? connection.packetSize : data.length,
                    data, sendNextWhenLastSuccess, intervalBetweenTwoPackage, callback);
            connection.writes.put(uuidWrite, job);
            job.sendNext();
        });
    }

    public void removeWriteCallback(BleDevice bleDevice, String uuidWrite) {
        Connection connection = connectionOf(bleDevice);
        if (connection != null) {
            WriteJob job = connection.writes.remove(uuidWrite);
            if (job != null) {
                job.stop();
            }
        }
    }

    public void removeConnectGattCallback(BleDevice bleDevice) {
        Connection connection = connectionOf(bleDevice);
        if (connection != null) {
            connection.gattCallback = null;
        }
    }

    public void clearCharacterCallback(BleDevice bleDevice) {
        Connection connection = connectionOf(bleDevice);
        if (connection != null) {
            for (WriteJob job : connection.writes.values()) {
                job.stop();
            }
            connection.writes.clear();
            connection.mtuCallback = null;
        }
    }

    public List<BluetoothGattService> getBluetoothGattServices(BleDevice bleDevice) {
        Connection connection = connectionOf(bleDevice);
        return connection == null || connection.gatt == null ? null : connection.gatt.getServices();
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = connectionOf(bleDevice);
        if (connection != null && connection.gatt != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    private Connection connectionOf(BleDevice bleDevice) {
        return bleDevice == null || bleDevice.getMac() == null ? null : connections.get(bleDevice.getMac());
    }

    /**
     * The GATT link of one device; the system's GATT events are handed to the main thread.
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        BleGattCallback gattCallback;
        BleMtuChangedCallback mtuCallback;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        boolean closed;
        int packetSize = DEFAULT_PACKET;
        final Map<String, WriteJob> writes = new ConcurrentHashMap<>();

        final Runnable connectTimeout = this::onConnectTimeout;
        final Runnable mtuTimeout = () -> answerMtu(0, BluetoothGatt.GATT_FAILURE);

        Connection(BleDevice bleDevice, BleGattCallback gattCallback) {
            this.bleDevice = bleDevice;
            this.gattCallback = gattCallback;
        }

        void onConnectTimeout() {
            if (!connected && !closed) {
                close();
                connections.remove(bleDevice.getMac(), this);
                if (gattCallback != null) {
                    gattCallback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                }
            }
        }

        void close() {
            closed = true;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(mtuTimeout);
            if (gatt != null) {
                gatt.close();
            }
        }

        void answerMtu(int mtu, int status) {
            handler.removeCallbacks(mtuTimeout);
            BleMtuChangedCallback callback = mtuCallback;
            mtuCallback = null;
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                packetSize = mtu - 3;
                callback.onMtuChanged(mtu);
            } else {
                callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                gatt = g;
                if (closed) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!gatt.discoverServices()) {
                        gatt.disconnect();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    close();
                    connections.remove(bleDevice.getMac(), this);
                    for (WriteJob job : new ArrayList<>(writes.values())) {
                        job.fail("disconnected");
                    }
                    if (gattCallback == null) {
                        return;
                    }
                    if (connected) {
                        gattCallback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                    } else {
                        gattCallback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                gatt = g;
                if (closed || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.disconnect();
                    return;
                }
                connected = true;
                handler.removeCallbacks(connectTimeout);
                if (gattCallback != null) {
                    gattCallback.onConnectSuccess(bleDevice, gatt, status);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> answerMtu(mtu, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                WriteJob job = writes.get(characteristic.getUuid().toString());
                if (job != null) {
                    job.onWritten(status);
                }
            });
        }
    }

    /**
     * One write of data to a characteristic, packet by packet.
     */
    private class WriteJob {
        final Connection connection;
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets = new ArrayList<>();
        final boolean waitAck;
        final long interval;
        BleWriteCallback callback;
        int sent;
        int answered;
        final Runnable timeout = () -> fail("Timeout Exception Occurred!");
        final Runnable next = this::sendNext;

        WriteJob(Connection connection, BluetoothGattCharacteristic characteristic, int packetSize, byte[] data,
                 boolean waitAck, long interval, BleWriteCallback callback) {
            this.connection = connection;
            this.characteristic = characteristic;
            this.waitAck = waitAck;
            this.interval = interval;
            this.callback = callback;
            int size = Math.max(1, packetSize);
            for (int i = 0; i < data.length; i += size) {
                packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
            }
            // This stub sends an empty array as one empty packet. FastBle instead reports an empty
            // or null array through onWriteFailure and writes nothing.
            if (packets.isEmpty()) {
                packets.add(new byte[0]);
            }
        }

        void sendNext() {
            if (callback == null || sent >= packets.size()) {
                return;
            }
            byte[] packet = packets.get(sent++);
            int writeType = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            handler.postDelayed(timeout, OPERATE_TIMEOUT);
            boolean ok;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ok = connection.gatt.writeCharacteristic(characteristic, packet, writeType) == BluetoothGatt.GATT_SUCCESS;
            } else {
                characteristic.setWriteType(writeType);
                characteristic.setValue(packet);
                ok = connection.gatt.writeCharacteristic(characteristic);
            }
            if (!ok) {
                fail("gatt writeCharacteristic fail");
            } else if (!waitAck && sent < packets.size()) {
                handler.postDelayed(next, interval);
            }
        }

        void onWritten(int status) {
            if (callback == null) {
                return;
            }
            handler.removeCallbacks(timeout);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail("Gatt Exception Occurred! status=" + status);
                return;
            }
            answered++;
            BleWriteCallback cb = callback;
            if (answered >= packets.size()) {
                finish();
            }
            cb.onWriteSuccess(answered, packets.size(), packets.get(answered - 1));
            if (waitAck && answered < packets.size()) {
                handler.postDelayed(next, interval);
            }
        }

        void fail(String description) {
            BleWriteCallback cb = callback;
            finish();
            if (cb != null) {
                cb.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, description));
            }
        }

        private void finish() {
            stop();
            connection.writes.remove(characteristic.getUuid().toString(), this);
        }

        void stop() {
            callback = null;
            handler.removeCallbacks(timeout);
            handler.removeCallbacks(next);
        }
    }
}
