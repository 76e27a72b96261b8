/*
 * Exposes a USB CDC channel as open, close, write, read, clear and receive-empty calls, each sent
 * as a numbered request through MasterController under the owning package name. Instances are
 * cached one per package name, so repeated getInstance calls for a name share one object. Every
 * public call builds an anonymous RemoteInvoker that writes its arguments into the request parcel
 * and reads trailing outputs from the reply. invoke supplies the shared status read, error mapping
 * and parcel cleanup. No open state is kept locally, so call order such as opening before writing
 * is left to the remote side.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;

import java.util.HashMap;
import java.util.Map;

public class UsbCdcDevice {
    public static final int ERROR_NONE = 0;
    /**
     * Also returned locally by RemoteInvoker.invoke when the request throws RequestException, so a
     * caller gets the same code for a transport failure.
     */
    public static final int ERROR_FAIL = 1;
    public static final int ERROR_TIMEOUT = 138;
    public static final int ERROR_PARAM = 139;
    public static final int ERROR_HANDLE = 140;
    public static final int ERROR_DEVICE = 141;

    private static final Map<String, UsbCdcDevice> INSTANCES = new HashMap<String, UsbCdcDevice>();
    private String packageName;
    private MasterController mMCtl = MasterController.getInstance();

    public static UsbCdcDevice getInstance() {
        return getInstance(MasterController.getInstance().getDefaultAppName());
    }

    public static UsbCdcDevice getInstance(String packageName) {
        Precondition.checkNotEmpty(packageName);
        // Lookup and insert happen under one lock on the map, so two threads asking for the same
        // new name cannot each create and store a different instance.
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(packageName)) {
                return INSTANCES.get(packageName);
            } else {
                UsbCdcDevice instance = new UsbCdcDevice(packageName);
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

    private UsbCdcDevice(String packageName) {
        this.packageName = packageName;
    }

    public int open(final int mode) {
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeInt(mode);
            }
        }.invoke(0x160B);
    }

    public int close() {
        return new RemoteInvoker() {
        }.invoke(0x160C);
    }

    /**
     * The request parcel carries the byte array followed by the timeout, and the reply carries the
     * status followed by the number of bytes actually sent, which is stored in actLen. For
     * example, a 5-byte buffer with timeoutMs 1000 sends the array and then 1000. actLen is set
     * only when no RequestException occurs.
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
        }.invoke(0x160D);
    }

    /**
     * Sends expectedLen and timeoutMs, then fills buffer with the byte array that follows the
     * status int in the reply.
     */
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
        }.invoke(0x160E);
    }

    public int clearRx() {
        return new RemoteInvoker() {
        }.invoke(0x160F);
    }

    public int ifRxEmpty(final IntegerBuffer status) {
        Precondition.checkNotNull(status);
        return new RemoteInvoker() {
            @Override
            protected void onResponse(Parcel reply) {
                if (status != null) {
                    status.setData(reply.readInt());
                }
            }
        }.invoke(0x1610);
    }

    private abstract class RemoteInvoker {
        /**
         * The reply's first int is always taken as the status before onResponse runs, so hooks
         * read only the values after it. Both parcels are recycled in finally on every path,
         * including the return from the catch.
         */
        public final int invoke(int requestCode) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Prepare the parameters
                onRequest(data);

                // Invoke remote method
                mMCtl.request(packageName, requestCode, data, reply);

                // Read result
                final int ret = reply.readInt();

                // Read data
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
