// Stand-in for usb-serial-for-android's CdcAcmSerialDriver (not served on Maven Central): a USB
// serial port through bulk transfers on Android's UsbDeviceConnection.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Serves a CDC ACM device (its data interface, and its line coding on the communication
 * interface) and a vendor-specific interface with a bulk in/out pair, whose chip keeps its own
 * line settings.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {
    private static final int SET_LINE_CODING = 0x20;
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;

    private final UsbDevice mDevice;
    private final UsbSerialPort mPort = new CdcAcmSerialPort();

    public CdcAcmSerialDriver(UsbDevice device) {
        mDevice = device;
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(mPort);
    }

    static UsbInterface findDataInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            int cls = usbInterface.getInterfaceClass();
            if ((cls == UsbConstants.USB_CLASS_CDC_DATA || cls == UsbConstants.USB_CLASS_VENDOR_SPEC)
                    && endpoint(usbInterface, UsbConstants.USB_DIR_IN) != null
                    && endpoint(usbInterface, UsbConstants.USB_DIR_OUT) != null) {
                return usbInterface;
            }
        }
        return null;
    }

    private static UsbEndpoint endpoint(UsbInterface usbInterface, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    private class CdcAcmSerialPort implements UsbSerialPort {
        private UsbDeviceConnection mConnection;
        private UsbInterface mControlInterface;
        private UsbInterface mDataInterface;
        private UsbEndpoint mReadEndpoint;
        private UsbEndpoint mWriteEndpoint;

        /**
         * This stub never checks whether the port already holds a connection, so a second open
         * claims the interfaces again and replaces the connection. usb-serial-for-android's open
         * instead throws an IOException when the port is already open.
         */
        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            mDataInterface = findDataInterface(mDevice);
            if (mDataInterface == null || !connection.claimInterface(mDataInterface, true)) {
                throw new IOException("Could not claim data interface");
            }
            for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
                UsbInterface usbInterface = mDevice.getInterface(i);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM
                        && connection.claimInterface(usbInterface, true)) {
                    mControlInterface = usbInterface;
                    break;
                }
            }
            mReadEndpoint = endpoint(mDataInterface, UsbConstants.USB_DIR_IN);
            mWriteEndpoint = endpoint(mDataInterface, UsbConstants.USB_DIR_OUT);
            mConnection = connection;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (mControlInterface == null) {
                return;
            }
            byte stopBitsByte = (byte) (stopBits == 2 ? 2 : stopBits == 3 ? 1 : 0);
            byte[] lineCoding = {
                    (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    stopBitsByte, (byte) parity, (byte) dataBits};
            if (mConnection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, mControlInterface.getId(),
                    lineCoding, lineCoding.length, 5000) < 0) {
                throw new IOException("Setting line coding failed");
            }
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            if (mConnection == null) {
                throw new IOException("Connection closed");
            }
            int n = mConnection.bulkTransfer(mReadEndpoint, dest, dest.length, timeout);
            return Math.max(n, 0);
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            if (mConnection == null) {
                throw new IOException("Connection closed");
            }
            int offset = 0;
            while (offset < src.length) {
                int n = mConnection.bulkTransfer(mWriteEndpoint, src, offset, src.length - offset, timeout);
                if (n <= 0) {
                    throw new IOException("Error writing " + (src.length - offset) + " bytes at offset " + offset);
                }
                offset += n;
            }
        }

        @Override
        public void close() throws IOException {
            // A port that is not open returns here without error, unlike usb-serial-for-android,
            // whose close throws an IOException when the port is already closed.
            if (mConnection == null) {
                return;
            }
            mConnection.releaseInterface(mDataInterface);
            if (mControlInterface != null) {
                mConnection.releaseInterface(mControlInterface);
            }
            mConnection.close();
            mConnection = null;
        }
    }
}
