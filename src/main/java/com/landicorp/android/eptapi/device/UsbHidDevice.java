/*
 * Drives a USB HID endpoint with open, close, write and mode-setting calls. Each call is sent as a
 * numbered request through the MasterController held in a field, under the package name the
 * instance was created for. Instances are cached one per package name in a synchronized map.
 * RemoteInvoker writes the call-specific arguments, reads the status int that leads each reply,
 * and leaves any trailing values to onResponse.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;

import java.util.HashMap;
import java.util.Map;

public class UsbHidDevice {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_FAIL = 1;
    public static final int ERROR_TIMEOUT = 138;
    public static final int ERROR_PARAM = 139;
    public static final int ERROR_HANDLE = 140;
    public static final int ERROR_DEVICE = 141;

    private static final Map<String, UsbHidDevice> INSTANCES = new HashMap<String, UsbHidDevice>();
    private String packageName;
    private MasterController mMCtl = MasterController.getInstance();

    public static UsbHidDevice getInstance() {
        return getInstance(MasterController.getInstance().getDefaultAppName());
    }

    public static UsbHidDevice getInstance(String packageName) {
        Precondition.checkNotEmpty(packageName);
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(packageName)) {
                return INSTANCES.get(packageName);
            } else {
                UsbHidDevice instance = new UsbHidDevice(packageName);
                INSTANCES.put(packageName, instance);
                return instance;
            }
        }
    }

    private static void removeInstance(String packageName) {
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(packageName)) {
                INSTANCES.remove(packageName);
            }
        }
    }

    private UsbHidDevice(String packageName) {
        this.packageName = packageName;
    }

    public int open(final int mode) {
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeInt(mode);
            }
        }.invoke(0x1601);
    }

    public int close() {
        return new RemoteInvoker() {
        }.invoke(0x1602);
    }

    /**
     * Sends inData and then timeoutMs. actLen receives the count that follows the status in the
     * reply, and is untouched if the request throws.
     */
    public int write(final byte[] inData, final IntegerBuffer actLen, final int timeoutMs) {
        Precondition.checkNotNull(inData);
        Precondition.checkNotNull(actLen);
        Precondition.checkArgument(timeoutMs >= 0);
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeByteArray(inData);
                data.writeInt(timeoutMs);
            }

            @Override
            protected void onResponse(Parcel reply) {
                if (actLen != null) {
                    actLen.setData(reply.readInt());
                }
            }
        }.invoke(0x1603);
    }

    /**
     * Writes each enum's value field rather than its ordinal, so HID_SEND_MODE with
     * CHINESE_MODE_TO_UNICODE sends 1 then 5 whatever the declaration order.
     */
    public int setMode(final ModeType mode, final ModeValue value) {
        Precondition.checkNotNull(mode);
        Precondition.checkNotNull(value);
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeInt(mode.value);
                data.writeInt(value.value);
            }
        }.invoke(0x1604);
    }

    private abstract class RemoteInvoker {
        /**
         * Both parcels come from Parcel's pool and are recycled in finally on both the success and
         * RequestException paths, so no hook may keep either one after invoke returns.
         */
        public final int invoke(int requestCode) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                onRequest(data);
                mMCtl.request(packageName, requestCode, data, reply);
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

    /**
     * Each constant carries the integer that is sent in the request, so adding a constant means
     * choosing its value explicitly.
     */
    public enum ModeType {
        HID_SEND_MODE(1);

        private final int value;

        private ModeType(int value) {
            this.value = value;
        }
    }

    /**
     * The values are not contiguous (0, 3, 4, 5), so the ordinal cannot stand in for value.
     */
    public enum ModeValue {
        CHINESE_MODE_ORIGIN(0),
        CHINESE_MODE_TO_CODEPAGE(3),
        CHINESE_MODE_DISABLE(4),
        CHINESE_MODE_TO_UNICODE(5);

        private final int value;

        private ModeValue(int value) {
            this.value = value;
        }
    }
}
