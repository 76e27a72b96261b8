// Stands in for the Landi terminal SDK's CpuCardDriver: the card reader an EMV transaction reads
// the chip card through.
package com.landicorp.android.eptapi.card;

public abstract class CpuCardDriver<T extends CpuCardDriver<T>> {
    private final String deviceName;

    protected CpuCardDriver(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
