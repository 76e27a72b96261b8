// Stands in for the Landi terminal SDK's VerifyOfflinePinResult: the app's answer to the EMV
// kernel's offline PIN verification.
package com.landicorp.android.eptapi.emv.process.data;

import android.os.Parcel;

public class VerifyOfflinePinResult {
    private int result;
    private final int sw1Sw2;

    /**
     * @param result the verification result
     * @param sw1Sw2 the card's status word
     */
    public VerifyOfflinePinResult(int result, int sw1Sw2) {
        this.result = result;
        this.sw1Sw2 = sw1Sw2;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getSw1Sw2() {
        return sw1Sw2;
    }

    public void writeToParcel(Parcel parcel) {
        parcel.writeInt(result);
        parcel.writeInt(sw1Sw2);
    }
}
