/*
 * Finds Bluetooth printers two ways at once: classic discovery through the ACTION_FOUND receiver
 * and a BLE scan through leScanCallback. Both feed onFound, which drops repeats and forwards new
 * devices to the BleScanCallback installed by startScan. cancelScan, run by the timeout or called
 * directly, stops both scans and hands over the collected list. The single instance holds the
 * application context, so the receiver registered in startScan stays registered until
 * unRegisterBScanReceiver.
 */
package cn.valririo.www.hardware.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙打印机查找：已配对设备，以及经典蓝牙发现与低功耗扫描合成的一次限时扫描。
 * The results of both go to one BleScanCallback, each device once; all on the main thread.
 */
public class BluetoothHelper {
    private static final String TAG = "BluetoothHelper";

    private static BluetoothHelper instance;

    /**
     * Only the first caller's application context is kept, and every later caller shares the same
     * instance and scan state.
     */
    public static synchronized BluetoothHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new BluetoothHelper(activity.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return 本机蓝牙适配器，没有蓝牙时为 null
     */
    public static BluetoothAdapter getBAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * A printer announces the imaging major class with the printer bit (0x80) in its class of
     * device, e.g. 0x0680.
     */
    public static boolean isBluetoothDevicePrinter(BluetoothDevice device) {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        // Devices with no reported class count as non-printers; getDeviceClass includes the major
        // bits, so 0x0680 passes both tests, while 0x0600 (imaging without the printer bit) fails
        // the second.
        return bluetoothClass != null
                && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                && (bluetoothClass.getDeviceClass() & 0x80) != 0;
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> foundDevices = new ArrayList<>();
    /**
     * Non-null exactly while a scan runs; onFound and cancelScan test it to ignore late results
     * and a second cancel.
     */
    private BleScanCallback scanCallback;
    private boolean receiverRegistered;
    /**
     * The same Runnable instance is used every time, so removeCallbacks in cancelScan can remove
     * the pending timeout.
     */
    private final Runnable scanTimeout = this::cancelScan;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                if (device != null) {
                    onFound(new BleDevice(device, rssi));
                }
            }
        }
    };

    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BleDevice bleDevice = new BleDevice(result.getDevice(), result.getRssi());
            if (scanCallback != null) {
                // LE results also go to onLeScan before duplicates are dropped, so onLeScan can
                // see one device many times while onScanning sees it only once.
                scanCallback.onLeScan(bleDevice);
            }
            onFound(bleDevice);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "低功耗蓝牙扫描失败 errorCode = " + errorCode);
        }
    };

    private BluetoothHelper(Context context) {
        this.context = context;
    }

    /**
     * @return 已配对的设备，没有蓝牙时为空
     */
    public List<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = getBAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(adapter.getBondedDevices());
    }

    /**
     * Ends a running scan first, then scans for the given seconds; onScanFinished comes at the end
     * or at cancelScan. With Bluetooth off the scan reports not started and finishes at once.
     */
    public void startScan(int seconds, BleScanCallback callback) {
        // Cancelling first ends any earlier scan with its own callback, so the previous caller
        // gets onScanFinished before the new state is set.
        cancelScan();
        scanCallback = callback;
        foundDevices.clear();
        boolean started = false;
        BluetoothLeScanner leScanner = null;
        BluetoothAdapter adapter = getBAdapter();
        if (adapter != null && adapter.isEnabled()) {
            if (!receiverRegistered) {
                context.registerReceiver(scanReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                receiverRegistered = true;
            }
            started = adapter.startDiscovery();
            leScanner = adapter.getBluetoothLeScanner();
            // The scan counts as started if discovery started or an LE scanner exists, so a
            // refused discovery with BLE available still runs the timed scan.
            started |= leScanner != null;
        }
        // Told before the first result can arrive, since the caller resets its list here.
        callback.onScanStarted(started);
        if (leScanner != null) {
            leScanner.startScan(leScanCallback);
        }
        if (started) {
            handler.postDelayed(scanTimeout, seconds * 1000L);
        } else {
            // When nothing started, cancelScan runs at once and delivers onScanFinished with an
            // empty list.
            cancelScan();
        }
    }

    public void cancelScan() {
        handler.removeCallbacks(scanTimeout);
        // The callback is taken into a local and the field is cleared before onScanFinished runs,
        // so a startScan called from inside that callback keeps its new callback, and a repeated
        // cancel returns early.
        BleScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanCallback = null;
        BluetoothAdapter adapter = getBAdapter();
        if (adapter != null && adapter.isEnabled()) {
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
            if (leScanner != null) {
                leScanner.stopScan(leScanCallback);
            }
        }
        // A copy, so the next startScan clearing foundDevices does not change the list the caller
        // already holds.
        callback.onScanFinished(new ArrayList<>(foundDevices));
    }

    public void unRegisterBScanReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(scanReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * A device found by both the discovery and the LE scan is reported once.
     */
    private void onFound(BleDevice bleDevice) {
        if (scanCallback == null) {
            return;
        }
        for (BleDevice device : foundDevices) {
            // The comparison uses the wrapped BluetoothDevice, so a device found by both scans
            // counts once and keeps the RSSI of its first report.
            if (device.getDevice().equals(bleDevice.getDevice())) {
                return;
            }
        }
        foundDevices.add(bleDevice);
        scanCallback.onScanning(bleDevice);
    }
}
