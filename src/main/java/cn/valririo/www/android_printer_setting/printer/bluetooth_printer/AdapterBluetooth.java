/*
 * Fills a list view with Bluetooth devices, one inflated row per device, and marks the row of the
 * connected device. The connected device starts as the remote end of PrinterConfig.bluetoothSocket
 * and can be replaced through setConnectedDevice, while setData swaps the list. getView reuses
 * rows through a ViewHolder stored in the view tag, and bindView sets the label, icon and mark
 * each time a row is bound.
 */
package cn.valririo.www.android_printer_setting.printer.bluetooth_printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.android_printer_setting.databinding.AdapterBluetoothPairedBinding;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.bluetooth.BluetoothHelper;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.service.fun.PrinterManager;

import java.util.List;

public class AdapterBluetooth extends BaseAdapter {
    private List<BluetoothDevice> bluetoothDevices;
    private LayoutInflater inflater;
    /**
     * Copies the static socket reference once, when the adapter is built, to find the connected
     * device. The selection mark in bindView reads PrinterConfig.bluetoothSocket as it is then.
     */
    private BluetoothSocket bluetoothSocket = PrinterConfig.bluetoothSocket;
    /**
     * Kept from the three-argument constructor; the two-argument one passes null here.
     */
    private BluetoothDeviceEnum bluetoothDeviceEnum;
    // 已連接的BT裝置
    private BluetoothDevice connectedDevice;

    public AdapterBluetooth(Context context, List<BluetoothDevice> bluetoothDevices) {
        this(context, bluetoothDevices, null);
    }


    public AdapterBluetooth(Context context, List<BluetoothDevice> devices, BluetoothDeviceEnum deviceEnum) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bluetoothDevices = devices;
        bluetoothDeviceEnum = deviceEnum;
        // 获取已连接的BT裝置
        if (bluetoothSocket != null) {
            // The field initializer has already run, so this reads the socket held when the
            // adapter was built; without a socket no row starts marked.
            connectedDevice = bluetoothSocket.getRemoteDevice();
        } else {
            connectedDevice = null;
        }
    }

    // 设置已连接的bt
    public void setConnectedDevice(BluetoothDevice device) {
        // Only the stored device changes. The list must be redrawn for the mark to move, and a row
        // is marked only while a socket exists.
        connectedDevice = device;
        PrinterManager.printerLogExt.out("chl", "setConnectedDevice = ", device);
    }

    /**
     * Replaces the list reference only, so the caller has to redraw the list; a null list makes
     * getCount report zero rows.
     */
    public void setData(List<BluetoothDevice> devices) {
        this.bluetoothDevices = devices;
    }

    @Override
    public int getCount() {
        return bluetoothDevices == null ? 0 : bluetoothDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return bluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取列表项实例
        BluetoothDevice device = bluetoothDevices.get(position);
        ViewHolder holder;
        // A fresh row is inflated without a parent and gets a ViewHolder in its tag; a recycled
        // row takes the holder from that tag, so every row view carries one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bluetooth_paired, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(device, connectedDevice);
        return convertView;
    }

    class ViewHolder {
        AdapterBluetoothPairedBinding itemBinding;

        ViewHolder(View view) {
            itemBinding = AdapterBluetoothPairedBinding.bind(view);
        }

        void bindView(BluetoothDevice device, BluetoothDevice connectedDevice) {
            // A null or empty name falls back to the hardware address, so an unnamed device still
            // shows a label.
            String name = device.getName();
            if (name == null || name.equals("")) {
                itemBinding.nameTv.setText(device.getAddress());
            } else {
                itemBinding.nameTv.setText(name);
            }
            // BluetoothHelper decides from the device whether it counts as a printer; any other
            // device gets the unknown icon.
            if (BluetoothHelper.isBluetoothDevicePrinter(device)) {
                itemBinding.iconIv.setImageResource(R.drawable.icon_printer);
            } else {
                itemBinding.iconIv.setImageResource(R.drawable.icon_unknown);
            }
            // 设置是否选择状态
            itemBinding.selectIv.setActivated(false);
            // The mark is cleared before this check so a recycled row never keeps the mark of the
            // device it showed before.
            if (connectedDevice != null) {
                PrinterManager.printerLogExt.out("chl", "connectedDevice == >> ", connectedDevice);
                // BluetoothDevice equality compares hardware addresses. A socket must also exist
                // now, though the adapter may have been built before it.
                if (connectedDevice.equals(device) && PrinterConfig.bluetoothSocket != null) {
                    itemBinding.selectIv.setActivated(true);
                }
            }
        }
    }
}
