// Stand-in for android-serialport-api's SerialPort (not served on Maven Central; its JNI library
// is absent): the tty device file opened as streams.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Without the native part the line is not configured: baudrate and flags are not applied, the tty
 * keeps the speed the system set for it.
 */
public class SerialPort implements SerialPortInterface {
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        // A device without read and write permission fails here at once; the library's class first
        // tries chmod through su, then throws.
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write permission on " + device);
        }
        mFileOutputStream = new FileOutputStream(device, true);
        mFileInputStream = new FileInputStream(device);
    }

    @Override
    public InputStream getInputStream() {
        return mFileInputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    @Override
    public void close() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}
