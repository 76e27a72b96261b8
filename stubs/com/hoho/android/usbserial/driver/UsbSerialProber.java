// Stand-in for usb-serial-for-android's UsbSerialProber (not served on Maven Central).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    /**
     * @return a driver for each attached device with a serial data interface
     */
    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (CdcAcmSerialDriver.findDataInterface(device) != null) {
                drivers.add(new CdcAcmSerialDriver(device));
            }
        }
        return drivers;
    }
}
