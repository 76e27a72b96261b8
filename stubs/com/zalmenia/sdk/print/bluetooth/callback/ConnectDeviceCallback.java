// Stand-in for the label printer SDK's ConnectDeviceCallback (vendor source not in the tree).
package com.zalmenia.sdk.print.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface ConnectDeviceCallback {
    void connectSuccess(BluetoothDevice device);

    void disConnect();

    void connectError(Throwable error);
}
