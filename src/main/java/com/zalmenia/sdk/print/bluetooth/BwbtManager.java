/*
 * Wraps the Android Bluetooth adapter and a client service so an app can switch Bluetooth on or
 * off, scan for printers, connect to one and send it bitmaps or messages. Callers must call init
 * before using the adapter-backed methods, because the adapter and the receiver are only created
 * there. The receiver reports adapter events back through the BwbtCallback methods at the end of
 * the class. Those methods forward them to whichever StateSwitchCallback, ScanCallback or
 * ConnectDeviceCallback was stored most recently. Scan results build up in a shared device list,
 * and the name of the connected device decides whether printed bitmaps are scaled first.
 */
package com.zalmenia.sdk.print.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.zalmenia.sdk.print.bluetooth.callback.BwbtCallback;
import com.zalmenia.sdk.print.bluetooth.callback.ConnectDeviceCallback;
import com.zalmenia.sdk.print.bluetooth.callback.ScanCallback;
import com.zalmenia.sdk.print.bluetooth.callback.StateSwitchCallback;
import com.zalmenia.sdk.print.bluetooth.callback.TidEpcListener;
import com.zalmenia.sdk.print.model.ReturnType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class BwbtManager implements BwbtCallback {

    /**
     * The holder class is loaded only on the first getInstance call, so the shared instance is
     * created lazily and once; the public constructor can still make separate instances with their
     * own state.
     */
    private static class BwbtManagerHolder {
        private static final BwbtManager BWBT_MANAGER = new BwbtManager();
    }

    public static BwbtManager getInstance() {
        return BwbtManagerHolder.BWBT_MANAGER;
    }

    public BwbtManager() {
    }

    final private String TAG = "BW_BwbtManager";

    //系统蓝牙适配器
    private BluetoothAdapter mBluetoothAdapter;
    //Application
    private Application mApplication;
    //蓝牙客户端
    private BwbtClientService mClientService = new BwbtClientService();
    //蓝牙扫描对象
    private BwbtReceiver mBluetoothReceiver;
    //蓝牙扫描结果返回接口
    private ScanCallback mScanCallback;
    //蓝牙连接结果返回接口
    private ConnectDeviceCallback mConnCallBack;
    //设备列表
    private List<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
    //当前连接的蓝牙设备名
    private String  mCurrentDeviceName = "";

    /**
     * 初始化BwbtManager
     * @param app 本App的Application对象
     * @return BwBtManager
     */
    public BwbtManager init(Application app) {
        // Only the first non-null Application is kept, so later calls with a different Application
        // do not replace it.
        if (mApplication == null && app != null) {
            mApplication = app;
        }

        // The adapter and receiver are set up once; getDefaultAdapter returns null on hardware
        // without Bluetooth, in which case this block runs again on the next init.
        if (mBluetoothAdapter == null) {
            // 获取蓝牙适配器
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            mBluetoothReceiver = new BwbtReceiver(mApplication,this);
            Log.i(TAG,"Init success!");
        }

        return this;
    }

    /**
     * 初始化BwbtManager
     * @param activity 本App的Activity对象
     * @return BwBtManager
     */
    public BwbtManager init(Activity activity) {
        return this.init(activity.getApplication());
    }

    /**
     * 获取系统蓝牙适配器
     * @return
     */
    public BluetoothAdapter getBluetoothAdapter() {
        return this.mBluetoothAdapter;
    }

    /**
     * 蓝牙开关状态变化的回调
     */
    private StateSwitchCallback mStateSwitchCallback;

    /**
     * 打开系统设置中的蓝牙
     * 需要动态申请蓝牙权限支持
     * @param callback
     */
    public void enableBluetooth(StateSwitchCallback callback) {
        String[] permissions = new String[]{Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN};

        // A missing permission is reported as false, but the method does not return, so the steps
        // below still run.
        if (!EasyPermissions.hasPermissions(mApplication,permissions)){
            callback.onStateChange(false);
        }

        mStateSwitchCallback = callback;

        if (mBluetoothAdapter != null) {
            // enable() works asynchronously: the true result reaches the callback later through
            // onStateSwitch when the adapter reports STATE_ON, and only an adapter that is already
            // on answers at once.
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            } else {
                mStateSwitchCallback.onStateChange(true);
            }
        }
    }

    /**
     * 关闭系统设置的蓝牙
     * 需要动态申请蓝牙权限支持
     * @param callback
     */
    public void disableBluetooth(StateSwitchCallback callback) {
        String[] permissions = new String[]{Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN};

        if (!EasyPermissions.hasPermissions(mApplication,permissions)){
            callback.onStateChange(false);
        }

        mStateSwitchCallback = callback;

        // No callback is made here; the false result comes through onStateSwitch on STATE_OFF, and
        // an adapter that is already off produces no callback at all.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * 判断当前是否已开启本机蓝牙
     * @return
     */
    public boolean isEnableBluetooth() {
        // Requires a successful init with a non-null adapter, otherwise this throws a
        // NullPointerException.
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * 开始扫描蓝牙
     * @param scanCallback
     */
    public void scan(ScanCallback scanCallback) {
        // The callback is replaced even when discovery is already running, so results from that
        // ongoing scan go to the new callback without an onScanStart call.
        mScanCallback = scanCallback;
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isDiscovering()) {
                return;
            }
            // The list is cleared only when a new discovery starts; onScanStart receives the
            // boolean returned by startDiscovery.
            mDeviceList.clear();
            mScanCallback.onScanStart(mBluetoothAdapter.startDiscovery());
        }
    }

    /**
     * 停止扫描蓝牙
     */
    public void stopScan() {
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }
    }

    /**
     * 获得已配对蓝牙设备列表
     * @return
     */
    public List<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> lstDevice = mBluetoothAdapter.getBondedDevices();

        // The bonded set is copied into a new list, so callers can change it freely.
        return new ArrayList<>(lstDevice);
    }

    /**
     * 获得指定MAC地址的蓝牙设备
     * @param addr
     * @return
     */
    public BluetoothDevice getBluetoothDevice(String addr) {
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "null == mBluetoothAdapter");
            return null;
        }

        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid MAC
        // format.
        return mBluetoothAdapter.getRemoteDevice(addr);
    }

    /**
     * 连接蓝牙打印机
     * @param device
     * @param callBack
     */
    public void connectDevice(BluetoothDevice device, ConnectDeviceCallback callBack) {
        // Any existing connection is closed first, so only one device is connected at a time.
        if (isConnection()){
            disconnect();
        }

        // The callback is stored before the client starts, so onConnect and onDisConnect can reach
        // it; with a null adapter nothing connects and the callback is never called.
        mConnCallBack = callBack;

        if (mBluetoothAdapter != null) {
            mClientService.init(mBluetoothAdapter, device, callBack);
        }
    }

    /**
     * 断开当前已连接蓝牙打印机
     */
    public void disconnect() {
        mClientService.cancel();
    }

    /**
     * 判断当前是否已连接蓝牙打印设备
     */
    public boolean isConnection() {
        return mClientService.isConnection();
    }

    /**
     * @return 当前连接蓝牙设备对象
     */
    public BluetoothDevice getConnectDevice() {
        return mClientService.getConnectDevice();
    }


    /**
     * 设置TidEpcListener
     *
     * @param tidEpcListener 回调函数
     */
    public void setTidEpcListener(TidEpcListener tidEpcListener) {
        mClientService.setTidEpcListener(tidEpcListener);
    }

    public void removeTidEpcListener() {
        mClientService.removeTidEpcListener();
    }

    public ReturnType printBitmap(Bitmap bmp) {
        return printBitmap(bmp,"");
    }

    public ReturnType printBitmap(Bitmap bmp, String rfid) {
        // The connection is checked before the bitmap, so a null bitmap while disconnected returns
        // BLUE_NO_CONNECTED.
        if (!isConnection()){
            return ReturnType.BLUE_NO_CONNECTED;
        }
        if(bmp == null){
            return ReturnType.NO_BITMAP;
        }
        // For devices whose name starts with BAOWEI the bitmap is scaled in both directions; for
        // example a 590 by 295 bitmap becomes about 400 by 200.
        if (mCurrentDeviceName.startsWith("BAOWEI")) {
            Matrix matrix = new Matrix();   //矩阵一个
            matrix.postScale(0.6779661f,0.6779661f); /*长和宽放大缩小的比例*/
            bmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
        }
        return mClientService.printBitmap(bmp, 0, 0, rfid);
    }

    public ReturnType printBitmap(List<Bitmap> bmpLists) {

        return printBitmap(bmpLists,null);
    }

    public ReturnType printBitmap(List<Bitmap> bmpLists, List<String> rfidlist) {
        if (!isConnection()){
            return ReturnType.BLUE_NO_CONNECTED;
        }
        if(bmpLists == null || bmpLists.size() == 0){
            return ReturnType.NO_BITMAP;
        }
        List<Bitmap> bmpList = new ArrayList<>();
        // One matrix is created lazily and shared by all bitmaps in the loop; for other device
        // names the original bitmaps are passed through unchanged.
        Matrix matrix = null;
        for (Bitmap bmap : bmpLists){
            if (mCurrentDeviceName.startsWith("BAOWEI")) {
                if (matrix == null){
                    matrix = new Matrix();   //矩阵一个
                    matrix.postScale(0.6779661f,0.6779661f); /*长和宽放大缩小的比例*/
                }
                bmpList.add(Bitmap.createBitmap(bmap,0,0,bmap.getWidth(),bmap.getHeight(),matrix,true));
            }else {
                bmpList.add(bmap);
            }
        }

        // A null RFID list from the one-argument overload is passed on as it is.
        return mClientService.printBitmap(bmpList, 0, 0, rfidlist);
    }

    @Override
    public void onStateSwitch(int state) {

        if (mStateSwitchCallback == null) {
            return;
        }

        // Only the final on and off states reach the callback; transitional states such as
        // STATE_TURNING_ON are ignored.
        if (state == BluetoothAdapter.STATE_ON) {
            mStateSwitchCallback.onStateChange(true);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            mStateSwitchCallback.onStateChange(false);
        }
    }


    @Override
    public void onScanStop() {
        // Hands over the list gathered since the last scan started, not a copy.
        if (mScanCallback == null) {
            return;
        }
        mScanCallback.onScanStop(mDeviceList);
    }

    @Override
    public void onFindDevice(BluetoothDevice device) {
        // Without a scan callback, found devices are dropped and the list does not grow.
        if (mScanCallback == null) {
            return;
        }

        if (device == null) {
            return;
        }

        // Devices are deduplicated by address, so a device reported several times during one scan
        // is forwarded once.
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (device.getAddress() != null && device.getAddress().equals(mDeviceList.get(i).getAddress())) {
                return;
            }
        }

        String devName = device.getName();
        // Devices without a name are skipped, because the name filter below needs one.
        if (devName == null) {
            return;
        }

        Log.d(TAG, "device Name=" + devName);
        // Both prefixes are needed because BAOWEI does not start with BW.
        if (devName.startsWith("BW") || devName.startsWith("BAOWEI")) {
            mScanCallback.onFindDevice(device);
            mDeviceList.add(device);
        }

    }

    @Override
    public void onConnect(BluetoothDevice device) {
        // With no connection callback this returns before the flag and name are set, so
        // isConnection and the BAOWEI scaling see no change.
        if (mConnCallBack == null) {
            return;
        }

        mClientService.isConnectioned = true;
        // A device whose name is unavailable is kept as "", so the name checks in printBitmap hold.
        mCurrentDeviceName = device.getName() == null ? "" : device.getName();
        mConnCallBack.connectSuccess(device);
    }

    @Override
    public void onDisConnect(BluetoothDevice device) {
        // The client is cancelled before the callback is notified, so isConnection is already
        // updated when disConnect runs.
        mClientService.cancel();
        if (mConnCallBack != null) {
            mConnCallBack.disConnect();
        }
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public void sendMessage(String message) {
        // Delegates to the client service without checking the connection state.
        mClientService.sendMessage(message);
    }
}
