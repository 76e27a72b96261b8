// Stands in for the Landi terminal SDK's InsertDriver: the contact (inserted) chip card reader.
package com.landicorp.android.eptapi.card;

public class InsertDriver extends CpuCardDriver<InsertDriver> {

    public InsertDriver(String deviceName) {
        super(deviceName);
    }
}
