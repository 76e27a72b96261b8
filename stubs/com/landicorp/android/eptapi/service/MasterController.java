// Stands in for the Landi terminal SDK's MasterController, the client of the terminal's device
// service. Off the terminal there is no service: this one records every request and answers from
// the Responder a test sets (the device behind the service).
package com.landicorp.android.eptapi.service;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.RemoteListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MasterController {

    /**
     * The device behind the service: reads a request and writes its reply (status int first, then
     * the payload; for a callback request, the event handed to the listener).
     */
    public interface Responder {
        void respond(String packageName, int code, Parcel data, Parcel reply) throws RequestException;
    }

    /**
     * One request as the service received it.
     */
    public static final class Request {
        public final String packageName;
        public final int code;
        private final byte[] data;

        Request(String packageName, int code, byte[] data) {
            this.packageName = packageName;
            this.code = code;
            this.data = data;
        }

        /**
         * A fresh parcel holding the request's data, positioned at its start.
         */
        public Parcel getData() {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return parcel;
        }
    }

    private static final MasterController INSTANCE = new MasterController();

    private final List<Request> requests = new ArrayList<>();
    /**
     * Installed listeners, each as {package, listener}.
     */
    private final List<Object[]> listeners = new ArrayList<>();
    private volatile Responder responder;
    private volatile String defaultAppName;

    public static MasterController getInstance() {
        return INSTANCE;
    }

    /**
     * The package that logged in through DeviceService, or null before a login.
     */
    public String getDefaultAppName() {
        return defaultAppName;
    }

    public void setDefaultAppName(String packageName) {
        defaultAppName = packageName;
    }

    public void setResponder(Responder responder) {
        this.responder = responder;
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    /**
     * Forgets the requests, listeners and responder.
     */
    public synchronized void reset() {
        requests.clear();
        listeners.clear();
        responder = null;
    }

    public void request(String packageName, int code, Parcel data, Parcel reply) throws RequestException {
        record(packageName, code, data);
        Responder device = responder;
        if (device == null) {
            throw new RequestException("设备服务不可用: " + RequestCode.getDescription(code));
        }
        data.setDataPosition(0);
        device.respond(packageName, code, data, reply);
        reply.setDataPosition(0);
    }

    /**
     * A request that has no reply.
     */
    public void request(String packageName, int code, Parcel data) throws RequestException {
        Parcel reply = Parcel.obtain();
        try {
            request(packageName, code, data, reply);
        } finally {
            reply.recycle();
        }
    }

    /**
     * The listener is installed and the answer comes as its event (none when the device writes
     * nothing).
     */
    public void requestCallback(String packageName, int code, Parcel data, RemoteListener listener)
            throws RequestException {
        installListener(packageName, listener);
        Parcel event = Parcel.obtain();
        try {
            request(packageName, code, data, event);
            if (event.dataSize() > 0) {
                listener.deliver(event);
            }
        } finally {
            event.recycle();
        }
    }

    public void setTaskID(String packageName, int taskId) throws RequestException {
    }

    public synchronized void installListener(String packageName, RemoteListener listener) {
        listeners.add(new Object[]{packageName, listener});
    }

    /**
     * Uninstalls the first listener of the package with this event id.
     */
    public void uninstallListener(String packageName, int eventId) {
        uninstall(packageName, eventId, false);
    }

    /**
     * Uninstalls every listener of the package with this event id.
     */
    public void uninstallListeners(String packageName, int eventId) {
        uninstall(packageName, eventId, true);
    }

    private void uninstall(String packageName, int eventId, boolean all) {
        List<RemoteListener> detached = new ArrayList<>();
        synchronized (this) {
            Iterator<Object[]> it = listeners.iterator();
            while (it.hasNext()) {
                Object[] entry = it.next();
                RemoteListener listener = (RemoteListener) entry[1];
                if (entry[0].equals(packageName) && listener.getEventId() == eventId) {
                    it.remove();
                    detached.add(listener);
                    if (!all) {
                        break;
                    }
                }
            }
        }
        for (RemoteListener listener : detached) {
            listener.onDetached();
        }
    }

    private synchronized void record(String packageName, int code, Parcel data) {
        requests.add(new Request(packageName, code, data.marshall()));
    }
}
