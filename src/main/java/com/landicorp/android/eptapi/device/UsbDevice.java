/*
 * Drives a USB port in one of three modes chosen by UsbType, sending open, close, write, read,
 * clear and receive-empty calls as numbered requests through MasterController. Instances are
 * cached per package name and type pair, so one package can hold separate objects for, say, HIDKBD
 * and CDC. RemoteInvoker puts the type's ordinal in front of the call-specific arguments, then
 * reads a status int and any outputs from the reply. The MasterController is fetched again on each
 * invoke rather than kept in a field.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.DeviceKeys;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UsbDevice {
    /**
     * Each constant's ordinal is sent as the first request value (HIDKBD 0, CDC 1, HIDBIDIR 2), so
     * reordering or inserting constants changes what the remote side receives.
     */
    public enum UsbType {
        HIDKBD, CDC, HIDBIDIR
    }

    public static final int ERROR_NONE = 0;
    public static final int ERROR_FAIL = 1;
    public static final int ERROR_TIMEOUT = 138;
    public static final int ERROR_PARAM = 139;
    public static final int ERROR_HANDLE = 140;
    public static final int ERROR_DEVICE = 141;

    private static final Map<String, UsbDevice> INSTANCES = new HashMap<String, UsbDevice>();
    private String packageName;
    private UsbType usbType;

    public static UsbDevice getInstance(UsbType type) {
        return getInstance(MasterController.getInstance().getDefaultAppName(), type);
    }

    public static UsbDevice getInstance(String packageName, UsbType type) {
        Precondition.checkNotEmpty(packageName);
        Precondition.checkNotNull(type);
        synchronized (INSTANCES) {
            // The key combines the package name with the enum name from toString, such as the
            // package plus CDC, so each package holds at most one instance per type.
            String key = DeviceKeys.createKey(packageName, type.toString());
            if (INSTANCES.containsKey(key)) {
                return INSTANCES.get(key);
            } else {
                UsbDevice instance = new UsbDevice(packageName, type);
                INSTANCES.put(key, instance);
                return instance;
            }
        }
    }

    /**
     * Removes every cached instance whose key matches the package, across all types.
     * iterator.remove is used because removing through the map during the key-set iteration would
     * raise ConcurrentModificationException.
     */
    private static void removeInstance(String packageName) {
        synchronized (INSTANCES) {
            Iterator<String> iterator = INSTANCES.keySet().iterator();
            while (iterator.hasNext()) {
                if (DeviceKeys.matchPackageName(iterator.next(), packageName)) {
                    iterator.remove();
                }
            }
        }
    }

    private UsbDevice(String packageName, UsbType type) {
        this.packageName = packageName;
        this.usbType = type;
    }

    public int open(final int mode) {
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeInt(mode);
            }
        }.invoke(0x1615);
    }

    public int close() {
        return new RemoteInvoker() {
        }.invoke(0x1616);
    }

    /**
     * The reply holds the status and then the number of bytes actually written, which is copied
     * into actLen. If a RequestException occurs, actLen keeps its previous value.
     */
    public int write(final byte[] buffer, final IntegerBuffer actLen, final int timeoutMs) {
        Precondition.checkNotNull(buffer);
        Precondition.checkNotNull(actLen);
        Precondition.checkArgument(timeoutMs >= 0);
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeByteArray(buffer);
                data.writeInt(timeoutMs);
            }

            @Override
            protected void onResponse(Parcel reply) {
                if (actLen != null) {
                    actLen.setData(reply.readInt());
                }
            }
        }.invoke(0x1617);
    }

    public int read(final int expectedLen, final BytesBuffer buffer, final int timeoutMs) {
        Precondition.checkNotNull(buffer);
        Precondition.checkArgument(timeoutMs >= 0);
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeInt(expectedLen);
                data.writeInt(timeoutMs);
            }

            @Override
            protected void onResponse(Parcel reply) {
                if (buffer != null) {
                    buffer.setData(reply.createByteArray());
                }
            }
        }.invoke(0x1618);
    }

    public int clearRx() {
        return new RemoteInvoker() {
        }.invoke(0x1619);
    }

    /**
     * Stores the int that follows the result code in status. It is left unchanged when invoke
     * returns ERROR_FAIL after a RequestException.
     */
    public int ifRxEmpty(final IntegerBuffer status) {
        Precondition.checkNotNull(status);
        return new RemoteInvoker() {
            @Override
            protected void onResponse(Parcel reply) {
                if (status != null) {
                    status.setData(reply.readInt());
                }
            }
        }.invoke(0x161A);
    }

    private abstract class RemoteInvoker {
        public final int invoke(int requestCode) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Every request starts with the USB type
                data.writeInt(usbType.ordinal());
                onRequest(data);
                MasterController.getInstance().request(packageName, requestCode, data, reply);
                // The status comes first in every reply, so it is read before onResponse consumes
                // the remaining values.
                final int ret = reply.readInt();
                onResponse(reply);
                return ret;
            } catch (RequestException e) {
                e.printStackTrace();
                return ERROR_FAIL;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        protected void onRequest(Parcel data) {
        }

        protected void onResponse(Parcel reply) {
        }
    }
}
