// Stands in for the Landi terminal SDK's Channel: how a UART device is reached.
package com.landicorp.android.eptapi.device;

public enum Channel {
    /** through a docking base over Wi-Fi */
    WIFI,
    /** through a docking base over Bluetooth */
    BT,
    /** the terminal's own serial port */
    WIRED
}
