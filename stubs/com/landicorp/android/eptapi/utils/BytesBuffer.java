// Stands in for the Landi terminal SDK's BytesBuffer: an out-parameter that receives a byte array.
package com.landicorp.android.eptapi.utils;

public class BytesBuffer {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
