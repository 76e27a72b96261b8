// Stands in for the Landi terminal SDK's IntegerBuffer: an out-parameter that receives an int.
package com.landicorp.android.eptapi.utils;

public class IntegerBuffer {
    private int data;

    public void setData(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
