// Stands in for the Landi terminal SDK's BinaryData: a data record carried to and from the device
// service as one byte array.
package com.landicorp.android.eptapi.utils;

/**
 * The record's layout belongs to the terminal's kernel, so the record keeps the bytes as they come
 * and gives the same bytes back.
 */
public abstract class BinaryData {
    private byte[] binary = new byte[0];

    public void fromBinary(byte[] data) {
        binary = data == null ? new byte[0] : data.clone();
    }

    public byte[] toBinary() {
        return binary.clone();
    }
}
