// Stands in for a serial port of the Landi docking base (dock.DockPort, reached over Wi-Fi or
// Bluetooth). Off the terminal no base answers: the port opens, takes what is written, and reads
// time out empty.
package com.landicorp.android.eptapi.dock;

import com.landicorp.android.eptapi.utils.BytesBuffer;

public class DockPort {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_NOT_OPEN = 1;

    private boolean open;

    DockPort() {
    }

    public int open(int bps, int par, int dbs) {
        open = true;
        return ERROR_NONE;
    }

    public int close() {
        open = false;
        return ERROR_NONE;
    }

    /**
     * Nothing arrives: the buffer gets no bytes.
     */
    public int read(int length, BytesBuffer out, int timeoutMs) {
        if (!open) {
            return ERROR_NOT_OPEN;
        }
        out.setData(new byte[0]);
        return ERROR_NONE;
    }

    public int write(byte[] data, int timeoutMs) {
        return open ? ERROR_NONE : ERROR_NOT_OPEN;
    }

    public boolean isBufferEmpty() {
        return true;
    }

    public int clearBuffer() {
        return open ? ERROR_NONE : ERROR_NOT_OPEN;
    }
}
