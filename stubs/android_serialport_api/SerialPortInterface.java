// Stand-in for android-serialport-api's SerialPortInterface (not served on Maven Central): a serial
// port as a pair of streams, held by SerialPort and UsbSerialPortWrap.
package android_serialport_api;

import java.io.InputStream;
import java.io.OutputStream;

public interface SerialPortInterface {
    InputStream getInputStream();

    OutputStream getOutputStream();

    void close();
}
