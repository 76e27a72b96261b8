// Stand-in for the label printer SDK's ScanCallback (vendor source not in the tree).
package com.zalmenia.sdk.print.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface ScanCallback {
    /** @param started what BluetoothAdapter.startDiscovery answered */
    void onScanStart(boolean started);

    void onFindDevice(BluetoothDevice device);

    /** @param devices the label printers found in this discovery */
    void onScanStop(List<BluetoothDevice> devices);
}
