// Stand-in for the label printer SDK's BwbtCallback (vendor source not in the tree): the Bluetooth
// events BwbtReceiver hands to BwbtManager.
package com.zalmenia.sdk.print.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface BwbtCallback {
    /** @param state BluetoothAdapter.EXTRA_STATE of ACTION_STATE_CHANGED */
    void onStateSwitch(int state);

    void onScanStop();

    void onFindDevice(BluetoothDevice device);

    void onConnect(BluetoothDevice device);

    void onDisConnect(BluetoothDevice device);
}
