// Stand-in for FastBle's BleScanCallback (com.clj.fastble, not served on Maven Central).
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Scan events, on the main thread: onLeScan for every LE advertisement, onScanning once a device,
 * onScanFinished with every device found.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
