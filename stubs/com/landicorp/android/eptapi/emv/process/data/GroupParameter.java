// Stands in for the Landi terminal SDK's EMV record GroupParameter: the curve parameters that go
// with an SM public key.
package com.landicorp.android.eptapi.emv.process.data;

import android.os.Parcel;

import com.landicorp.android.eptapi.utils.BinaryData;

public class GroupParameter extends BinaryData {

    public void writeToParcel(Parcel parcel) {
        parcel.writeByteArray(toBinary());
    }
}
