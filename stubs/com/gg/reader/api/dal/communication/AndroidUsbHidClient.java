// Stands in for the gg reader API's AndroidUsbHidClient (a USB HID link to an RFID reader): lists
// the attached HID devices through UsbManager.
package com.gg.reader.api.dal.communication;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class AndroidUsbHidClient {
    private final UsbDevice usbDevice;

    private AndroidUsbHidClient(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    /**
     * One client for each attached device that has a HID interface.
     */
    public static List<AndroidUsbHidClient> getUsbHidList(Context context) {
        List<AndroidUsbHidClient> list = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return list;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                    list.add(new AndroidUsbHidClient(device));
                    break;
                }
            }
        }
        return list;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }
}
