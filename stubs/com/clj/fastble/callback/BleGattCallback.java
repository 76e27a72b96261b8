// Stand-in for FastBle's BleGattCallback (com.clj.fastble, not served on Maven Central).
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Connection events of BleManager.connect. onStartConnect runs on the caller's thread, the others
 * on the main thread.
 */
public abstract class BleGattCallback {

    /**
     * FastBle's BleGattCallback extends BluetoothGattCallback, but this stub's does not.
     */
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** The services are discovered by then: gatt.getServices() holds them. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** @param isActiveDisConnected true when BleManager.disconnect asked for it */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
