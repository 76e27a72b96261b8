/*
 * Lists five log severities; declaration order puts Error before Warn.
 */
package rfid.uhfapi.utils;

public enum LogLevel {
    Debug,
    Info,
    Error,
    Warn,
    Fatal
}
