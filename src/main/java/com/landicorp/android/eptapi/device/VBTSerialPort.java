package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

/**
 * Client for a Bluetooth serial port identified by deviceName. Unlike the USB classes it is not
 * cached per package, and it tracks the open state locally so that calls on a closed handle return
 * ERROR_HANDLE without a remote request. Note that ERROR_FAIL is 2 here, not 1.
 */
public class VBTSerialPort {
    /**
     * 操作成功
     */
    public static final int ERROR_NONE = 0;

    /**
     * 未知异常
     */
    public static final int ERROR_UNKNOWN = 1;

    /**
     * 操作失败
     */
    public static final int ERROR_FAIL = 2;

    public static final int ERROR_DEVICE_DISABLE = 0x00000020;

    /**
     * 句柄未打开
     */
    public static final int ERROR_HANDLE = 0x8B;

    /**
     * 设备异常
     */
    public static final int ERROR_ABNORMAL = 0x8D;

    /**
     * 功能不支持
     */
    public static final int ERROR_UNSUPPORT = 0xFE;

    /**
     * getBaseState returns these values only when the call succeeds; otherwise it returns the raw
     * error code. BTBASE_CONNECTED shares the value 0 with ERROR_NONE.
     */
    public static final int BTBASE_CONNECTED = 0;
    public static final int BTBASE_UNAVAILABLE = 153;
    public static final int BTBASE_DISENABLE = 256;
    public static final int BTBASE_UNPAIRED = 257;
    public static final int BTBASE_DISCONNECT = 258;
    public static final int BTBASE_CONNECT_FAIL = 259;
    public static final int BTBASE_SET_FAIL = 260;
    public static final int BTBASE_ERROR_PARAM = 261;
    public static final int BTBASE_COMM_OCCUPIED = 263;


    /**
     * 1200bps
     */
    public final static int BPS_1200 = 1;

    /**
     * 2400bps
     */
    public final static int BPS_2400 = 2;

    /**
     * 4800bps
     */
    public final static int BPS_4800 = 3;

    /**
     * 9600bps
     */
    public final static int BPS_9600 = 4;

    /**
     * 14400bps
     */
    public final static int BPS_14400 = 5;

    /**
     * 28800bps
     */
    public final static int BPS_28800 = 6;

    /**
     * 19200bps
     */
    public final static int BPS_19200 = 7;

    /**
     * 57600bps
     */
    public final static int BPS_57600 = 8;

    /**
     * 115200bps
     */
    public final static int BPS_115200 = 9;

    /**
     * 38.4kbps
     */
    public final static int BPS_38400 = 10;

    /**
     * 7位数据宽度
     */
    public final static int DBS_7 = 7;

    /**
     * 8位数据宽度
     */
    public final static int DBS_8 = 8;

    /**
     * 无校验
     */
    public final static int PAR_NONE = 78;

    /**
     * 奇校验
     */
    public final static int PAR_ODD = 79;

    /**
     * 偶校验
     */
    public final static int PAR_EVEN = 69;
    /**
     * Shared by all instances.
     */
    static final Logger logger = Logger.getLogger(VBTSerialPort.class);
    /**
     * 句柄是否已打开
     */
    private volatile boolean isOpen;
    private MasterController mMCtl = MasterController.getInstance();
    private String deviceName;
    private String packageName;

    /**
     * packageName is fixed at construction from the default app name. deviceName is sent
     * GBK-encoded at the head of every request.
     */
    public VBTSerialPort(String deviceName) {
        this.deviceName = deviceName;
        this.packageName = MasterController.getInstance().getDefaultAppName();
    }

    /**
     * <p/>
     * Description: 打开蓝牙通讯句柄
     *
     * @param bps BPS_1200,BPS_2400,BPS_4800,BPS_9600,BPS_14400,<br/>
     *            BPS_28800,BPS_19200,BPS_57600,BPS_115200,BPS_38400;
     * @param par PAR_NONE,PAR_ODD,PAR_EVEN
     * @param dps DBS_7,DBS_8
     * @return <li>{@link #ERROR_NONE} 操作成功</li> <li>{@link #ERROR_HANDLE} 句柄无效</li> <li>
     * {@link #ERROR_ABNORMAL} 设备异常</li>
     */
    public int open(final int bps, final int par, final int dps) {
        // bps is a BPS_ index (1 to 10), not a rate; par and dps are passed through unchanged.
        int ret = new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeInt(bps);
                data.writeInt(par);
                data.writeInt(dps);
            }
        }.invoke(0x1301);
        // Any failed open marks the handle closed, even if an earlier open had succeeded.
        isOpen = (ret == ERROR_NONE);
        return ret;
    }

    /**
     * <p/>
     * Description: 关闭蓝牙通讯句柄
     *
     * @return <li>{@link #ERROR_NONE} 操作成功</li> <li>{@link #ERROR_HANDLE} 句柄无效</li> <li>
     * {@link #ERROR_ABNORMAL} 设备异常</li>
     */
    public int close() {
        // Closing a handle this object never opened returns ERROR_HANDLE without contacting the
        // service.
        if (!isOpen) {
            return ERROR_HANDLE;
        }
        int ret = new RemoteInvoker() {
        }.invoke(0x1302);
        // On failure the handle still counts as open, so close can be retried.
        if (ret == ERROR_NONE) {
            isOpen = false;
        }
        return ret;
    }

    /**
     * <p/>
     * Description: 发送数据
     *
     * @param sendData 待发送的数据
     * @param timeout  发送超时时间(单位毫秒)
     * @return <li>{@link #ERROR_NONE} 操作成功</li> <li>{@link #ERROR_HANDLE} 句柄无效</li> <li>
     * {@link #ERROR_ABNORMAL} 设备异常</li> <li>{@link #ERROR_UNSUPPORT} 功能不支持</li>
     * @throws IllegalArgumentException
     */
    public int write(final byte[] sendData, final int timeout) {
        // The timeout is checked before the open state, so a negative timeout throws even on a
        // closed handle.
        Precondition.checkArgument(timeout >= 0,
                "timeout can't be negative!");
        if (!isOpen) {
            return ERROR_HANDLE;
        }
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeByteArray(sendData);
                data.writeInt(timeout);
            }
        }.invoke(0x1303);
    }

    /**
     * <p/>
     * Description: 接收数据
     *
     * @param buffer 接收到的数据
     * @param timeout 接收超时时间(单位毫秒)
     * @return <li>{@link #ERROR_NONE} 操作成功</li> <li>{@link #ERROR_HANDLE} 句柄无效</li> <li>
     * {@link #ERROR_ABNORMAL} 设备异常</li> <li>{@link #ERROR_UNSUPPORT} 功能不支持</li>
     * @throws IllegalArgumentException
     */
    public int read(final int expectedLen,final BytesBuffer buffer, final int timeout) {
        Precondition.checkArgument(expectedLen >= 0,
                "expectedLen can't be negative!");
        Precondition.checkArgument(timeout >= 0,
                "timeout can't be negative!");
        if (!isOpen) {
            return ERROR_HANDLE;
        }
        return new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeInt(expectedLen);
                data.writeInt(timeout);
            }

            @Override
            protected void onResponse(Parcel reply) {
                // If nothing follows the status, the buffer is left untouched and keeps its
                // previous contents.
                if( null == buffer || 0 >= reply.dataAvail() ){
                    return;
                }
                buffer.setData(reply.createByteArray());
            }
        }.invoke(0x1304);
    }

    /**
     * <p/>
     * Description: 判断数据缓冲区中是否为空
     *
     * @return <li>true 缓冲区为空</li> <li>false 缓冲区不为空</li>
     */
    public boolean isBufferEmpty() {
        // A closed handle always reports empty.
        if (!isOpen) {
            return true;
        }
        final IntegerBuffer baseStatus = new IntegerBuffer();
        int ret = new RemoteInvoker() {
            @Override
            protected void onResponse(Parcel reply) {
                baseStatus.setData(reply.readInt());
            }
        }.invoke(0x1305);
        // Only a successful call with status 0 counts as non-empty. For example, ret 0 with status
        // 0 gives false, ret 0 with status 1 gives true, and ret 0x8D gives true.
        return !(ret == ERROR_NONE && baseStatus.getData() == 0);
    }

    /**
     * <p/>
     * Description: 清空缓冲区
     *
     * @return <li>{@link #ERROR_NONE} 操作成功</li> <li>{@link #ERROR_HANDLE} 句柄无效</li> <li>
     * {@link #ERROR_ABNORMAL} 设备异常</li> <li>{@link #ERROR_UNSUPPORT} 功能不支持</li>
     */
    public int clearBuffer() {
        if (!isOpen) {
            return ERROR_HANDLE;
        }
        return new RemoteInvoker() {
        }.invoke(0x1306);
    }

    /**
     * <p/>
     * Description: 获取蓝牙基础模块状态
     *
     * @return <li>BTBASE_CONNECTED 已经连接</li> <li>BTBASE_UNPAIRED 未配对</li> <li>
     * BTBASE_DISCONNECT 已断开连接</li> <li>BTBASE_DISENABLE 未打开蓝牙</li> <li>
     * BTBASE_CONNECT_FAIL 连接失败</li> <li>BTBASE_SET_FAIL 设置失败</li>
     */
    public int getBaseState() {
        // Unlike the other calls, this does not require the handle to be open.
        final IntegerBuffer status = new IntegerBuffer();
        int ret = new RemoteInvoker() {
            @Override
            protected void onResponse(Parcel reply) {
                status.setData(reply.readInt());
            }
        }.invoke(0x1307);

        // For example, ret 0 with status 258 returns 258 (BTBASE_DISCONNECT), while ret 0x8D
        // returns 141.
        return (ret == ERROR_NONE ? status.getData() : ret);
    }

    private abstract class RemoteInvoker {
        public final int invoke(int requestCode) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int ret;
            try {
                // Prepare the parameters
                data.writeByteArray(StringUtil.getGBK(deviceName));//写入蓝牙设备的名字
                // Subclass parameters follow the device name, so the remote side reads the name
                // first.
                onRequest(data);

                // Invoke remote method
                mMCtl.request(packageName, requestCode, data, reply);

                // Read result
                if (reply.dataAvail() == 0) {
                    // An empty reply carries no status, so the call returns ERROR_FAIL instead of
                    // reading an int that is not there.
                    logger.error("# RemoteInvoker | reply data error!");
                    return ERROR_FAIL;
                }
                ret = reply.readInt();

                // Read data
                onResponse(reply);

                return ret;
            } catch (RequestException e) {
                // RequestException also maps to ERROR_FAIL, which is 2 in this class.
                e.printStackTrace();
                return ERROR_FAIL;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        protected void onRequest(Parcel data) {
        }

        protected void onResponse(Parcel reply) {
        }
    }
}
