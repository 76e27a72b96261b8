// Stands in for the Landi terminal SDK's EmvRequestExecutor: reads lists of EMV records out of the
// device service's replies.
package com.landicorp.android.eptapi.emv;

import android.os.Parcel;

import com.landicorp.android.eptapi.utils.BinaryData;

import java.util.ArrayList;
import java.util.List;

public class EmvRequestExecutor {

    /**
     * Layout: the count as an int, then each record as a byte array.
     */
    public static <T extends BinaryData> void getList(Parcel parcel, Class<T> type, List<T> out) {
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            T item;
            try {
                item = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            item.fromBinary(parcel.createByteArray());
            out.add(item);
        }
    }

    public static <T extends BinaryData> List<T> getList(Parcel parcel, Class<T> type) {
        List<T> list = new ArrayList<>();
        getList(parcel, type, list);
        return list;
    }
}
