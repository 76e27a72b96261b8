// Stand-in for the label printer SDK's BwbtReceiver (vendor source not in the tree): turns the
// system's Bluetooth broadcasts into BwbtCallback calls.
package com.zalmenia.sdk.print.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalmenia.sdk.print.bluetooth.callback.BwbtCallback;

/**
 * Registers itself on the Application when created, so BwbtManager hears the adapter state, the
 * discovery results and the ACL link going up or down (the only place a connection is marked).
 */
class BwbtReceiver extends BroadcastReceiver {

    private final BwbtCallback mCallback;

    BwbtReceiver(Application app, BwbtCallback callback) {
        mCallback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        if (app != null) {
            app.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (isOtherDevice(action, device)) {
            return;
        }
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                mCallback.onStateSwitch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                break;
            case BluetoothDevice.ACTION_FOUND:
                mCallback.onFindDevice(device);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                mCallback.onScanStop();
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                mCallback.onConnect(device);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                mCallback.onDisConnect(device);
                break;
            default:
                break;
        }
    }

    /**
     * A link of another device (a headset, a phone) neither connects nor drops the printer held
     * by the manager.
     */
    private boolean isOtherDevice(String action, BluetoothDevice device) {
        if (!BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                && !BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            return false;
        }
        if (device == null) {
            return true;
        }
        BluetoothDevice current = mCallback instanceof BwbtManager
                ? ((BwbtManager) mCallback).getConnectDevice() : null;
        return current != null && !current.getAddress().equals(device.getAddress());
    }
}
