// Stands in for the Landi terminal SDK's RemoteListener: the client end of the device service's
// event callbacks.
package com.landicorp.android.eptapi.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.landicorp.android.eptapi.utils.PausableHandler;

/**
 * An event is handed on the listener's handler, on the main thread when it has none, or on the
 * delivering thread after setRunOnIPCThread().
 */
public abstract class RemoteListener {
    private final Handler handler;
    private volatile boolean runOnIPCThread;
    private volatile String packageName;

    public RemoteListener() {
        this(null);
    }

    public RemoteListener(PausableHandler handler) {
        this.handler = handler;
    }

    public abstract int getEventId();

    protected abstract void onListened(Parcel data);

    /**
     * The listener was uninstalled from the service.
     */
    public void onDetached() {
    }

    /**
     * The service went down.
     */
    public void onCrash() {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRunOnIPCThread() {
        runOnIPCThread = true;
    }

    public void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The service's side: hands one event to the listener. The event's bytes are copied, so the
     * caller may recycle its parcel at once.
     */
    public final void deliver(Parcel event) {
        final byte[] bytes = event.marshall();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Parcel data = Parcel.obtain();
                try {
                    data.unmarshall(bytes, 0, bytes.length);
                    data.setDataPosition(0);
                    onListened(data);
                } finally {
                    data.recycle();
                }
            }
        };
        if (runOnIPCThread) {
            task.run();
        } else if (handler != null) {
            handler.post(task);
        } else {
            runOnUIThread(task);
        }
    }
}
