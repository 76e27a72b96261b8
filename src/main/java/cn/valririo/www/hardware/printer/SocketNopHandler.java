/*
 * Checks that a new network printer connection accepts writes by sending one ignored byte and
 * flushing it.
 */
package cn.valririo.www.hardware.printer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 探测网络打印机时，在刚连上的连接上发送一个空操作，确认打印机能收数据。
 */
public class SocketNopHandler {
    /**
     * NUL：ESC/POS 和 TSPL 打印机都忽略它
     */
    private static final byte[] NOP = {0x00};

    /**
     * 发送失败时把这条连接标为打印机状态异常，SocketPool.checkConnected 因此返回 false
     */
    public void sendNop(SocketWrapper socket) {
        OutputStream os = socket.getOutputStream();
        try {
            os.write(NOP);
            os.flush();
        } catch (IOException e) {
            // The error is recorded on the wrapper rather than thrown, so probing never raises.
            socket.setPrinterStateError();
        }
    }
}
