// Stand-in for FastBle's BleWriteCallback (com.clj.fastble, not served on Maven Central).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /**
     * Called once a packet; the data is all written when current == total.
     *
     * @param justWrite the packet just written
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
