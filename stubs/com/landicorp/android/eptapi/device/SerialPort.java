// Stands in for the Landi terminal's wired serial port (device.SerialPort, a native driver). Off the
// terminal nothing is attached: the port opens, takes what is written, and reads time out empty.
package com.landicorp.android.eptapi.device;

public class SerialPort {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_NOT_OPEN = -1;

    private boolean open;

    public SerialPort(String devNum) {
    }

    public int open() {
        open = true;
        return ERROR_NONE;
    }

    public int init(int bps, int par, int dbs) {
        return open ? ERROR_NONE : ERROR_NOT_OPEN;
    }

    public int close() {
        open = false;
        return ERROR_NONE;
    }

    /**
     * Bytes read: none arrive.
     */
    public int read(byte[] buffer, int timeoutMs) {
        return open ? 0 : ERROR_NOT_OPEN;
    }

    public int read(byte[] buffer, int pos, int size, int timeoutMs) {
        return open ? 0 : ERROR_NOT_OPEN;
    }

    /**
     * Bytes written.
     */
    public int write(byte[] buffer, int timeoutMs) {
        return open ? buffer.length : ERROR_NOT_OPEN;
    }

    public boolean isBufferEmpty(boolean input) {
        return true;
    }

    public int clearInputBuffer() {
        return open ? ERROR_NONE : ERROR_NOT_OPEN;
    }
}
