// Stands in for the Landi terminal SDK's BooleanBuffer: an out-parameter that receives a boolean.
package com.landicorp.android.eptapi.utils;

public class BooleanBuffer {
    private boolean data;

    public void setData(boolean data) {
        this.data = data;
    }

    public boolean getData() {
        return data;
    }
}
