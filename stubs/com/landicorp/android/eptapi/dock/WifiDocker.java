// Stands in for the Landi docking base reached over Wi-Fi (dock.WifiDocker): one port per device name.
package com.landicorp.android.eptapi.dock;

import java.util.HashMap;
import java.util.Map;

public class WifiDocker {
    private static final Map<String, WifiDocker> INSTANCES = new HashMap<>();

    private final Map<String, DockPort> ports = new HashMap<>();

    public static synchronized WifiDocker getInstance(String packageName) {
        WifiDocker docker = INSTANCES.get(packageName);
        if (docker == null) {
            docker = new WifiDocker();
            INSTANCES.put(packageName, docker);
        }
        return docker;
    }

    public synchronized DockPort getDockPort(String deviceName) {
        DockPort port = ports.get(deviceName);
        if (port == null) {
            port = new DockPort();
            ports.put(deviceName, port);
        }
        return port;
    }
}
