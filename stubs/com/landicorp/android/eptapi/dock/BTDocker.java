// Stands in for the Landi docking base reached over Bluetooth (dock.BTDocker): one port per device name.
package com.landicorp.android.eptapi.dock;

import java.util.HashMap;
import java.util.Map;

public class BTDocker {
    private static final Map<String, BTDocker> INSTANCES = new HashMap<>();

    private final Map<String, DockPort> ports = new HashMap<>();

    public static synchronized BTDocker getInstance(String packageName) {
        BTDocker docker = INSTANCES.get(packageName);
        if (docker == null) {
            docker = new BTDocker();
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
