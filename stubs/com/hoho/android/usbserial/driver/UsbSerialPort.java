// Stand-in for usb-serial-for-android's UsbSerialPort (not served on Maven Central).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {
    void open(UsbDeviceConnection connection) throws IOException;

    /**
     * @param stopBits 1, 2, or 3 for 1.5
     * @param parity   0 none, 1 odd, 2 even, 3 mark, 4 space
     */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** @return the bytes read, 0 when none came within timeout ms */
    int read(byte[] dest, int timeout) throws IOException;

    void write(byte[] src, int timeout) throws IOException;

    void close() throws IOException;
}
