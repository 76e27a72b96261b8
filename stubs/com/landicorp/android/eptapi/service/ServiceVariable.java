// Stands in for the Landi terminal SDK's ServiceVariable: the client's book of listeners waiting
// for an answer, per package.
package com.landicorp.android.eptapi.service;

import com.landicorp.android.eptapi.listener.RemoteListener;

import java.util.HashMap;
import java.util.Map;

public class ServiceVariable {
    private static final Map<String, Map<Integer, RemoteListener>> LISTENERS = new HashMap<>();
    /**
     * Ids start at 1: callers keep 0 as "no listener saved".
     */
    private static int nextId = 1;

    public static synchronized int saveListener(String packageName, RemoteListener listener) {
        int id = nextId++;
        listenersOf(packageName).put(id, listener);
        return id;
    }

    public static synchronized RemoteListener getListener(String packageName, int id) {
        return listenersOf(packageName).get(id);
    }

    /**
     * Forgets the listener saved under id and gives its event id (what the service knows it by),
     * or null when none was saved.
     */
    public static synchronized Integer removeListener(String packageName, int id) {
        RemoteListener listener = listenersOf(packageName).remove(id);
        return listener == null ? null : listener.getEventId();
    }

    private static Map<Integer, RemoteListener> listenersOf(String packageName) {
        Map<Integer, RemoteListener> map = LISTENERS.get(packageName);
        if (map == null) {
            map = new HashMap<>();
            LISTENERS.put(packageName, map);
        }
        return map;
    }
}
