/*
 * Abstract base for a printer device: each subclass supplies its name, setup, health check,
 * status, self-test, reset, code printing, cutting, foot spacing, drawer opening and closing.
 * Callers send output through writeBytes or writeText, choosing by getWriteType; both write
 * methods do nothing here, so a subclass overrides the one it reports.
 */
package cn.valririo.www.hardware.printer;

/**
 * desc:打印机设备类，跟具体的打印设备类需要继承此类
 */

public abstract class PrinterDevice {
    /**
     * Connection codes: NONE is -1 and the four real links take 0 to 3.
     */
    public static final int CONNECT_TYPE_NONE = -1;
    public static final int CONNECT_TYPE_NET = 0;
    public static final int CONNECT_TYPE_COM = 1;
    public static final int CONNECT_TYPE_USB = 2;
    public static final int CONNECT_TYPE_BT = 3;
    /**
     * getWriteType returns one of these two codes.
     */
    public static final int WRITE_TYPE_TEXT = 1;
    public static final int WRITE_TYPE_BYTES = 0;
    public int lineWidth = 42;
    /**
     * 打印机唯一标识；多台打印机时用于区分
     */
    protected long index;
    /**
     * Stays at NONE (-1) until a subclass assigns a real connection code.
     */
    protected int connectType = CONNECT_TYPE_NONE;
    protected long lastCheckTime = 0;

    /**
     * 获取打印机名称
     */
    public abstract String getName();

    /**
     * 打印机初始化方法
     *
     * @return 初始化是否成功
     */
    public abstract boolean init();

    /**
     * 打印机设备是否正常
     *
     * @return 是否正常状态
     */
    public abstract boolean isWorking();

    /**
     * 发送字节数组
     */
    public void writeBytes(byte[] bytes) {
    }

    /**
     * 发送字符串
     */
    public void writeText(String text) {
    }

    /**
     * 获取打印类型，字节流或者字符串
     */
    public int getWriteType() {
        // Subclasses that take strings override this to return WRITE_TYPE_TEXT.
        return WRITE_TYPE_BYTES;
    }

    /**
     * 获取打印机状态
     *
     * @return 打印机状态
     */
    protected abstract int getStatus();

    /**
     * 打印机自检操作
     *
     * @return 自检结果
     */
    protected abstract int test();

    /**
     * 打印机重置
     */
    protected abstract void reset();

    /**
     * 打印二维码
     *
     * @param qrData 二维码数据
     */
    protected abstract void printQrCode(String qrData);

    /**
     * 打印条形码
     *
     * @param barcode 条形码数据
     */
    protected abstract void printBarcode(String barcode);

    /**
     * 切刀
     */
    protected abstract void cutReceipt();

    /**
     * 打印底部留空
     */
    protected abstract void printFootSpace();

    /**
     * 开钱箱
     */
    protected abstract void openDrawer();

    /**
     * Public like init and isWorking, while the printing operations above are protected.
     */
    public abstract void close();
}
