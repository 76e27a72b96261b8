/*
 * Feeds the device picker from two caller-supplied lists: the found devices shown as rows, and the
 * bonded devices used only for the unpaired label. Each row binds name, address, signal and an
 * icon chosen by BluetoothHelper.isBluetoothDevicePrinter, and a tap goes to whatever callback
 * setCallback last stored.
 */
package cn.valririo.www.android_printer_setting.printer.bluetooth_printer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.android_printer_setting.databinding.AdapterBleBinding;
import cn.valririo.www.hardware.bluetooth.BluetoothHelper;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * 查找蓝牙打印机时的设备列表（低功耗或经典蓝牙）：名称、地址和信号强度。经典蓝牙的设备要先配对，
 * 不在已配对列表里的标出“未配对”。点一行把这台设备交给 callback。
 */
public class AdapterBle extends BaseAdapter {

    public interface Callback {
        void onSelect(BleDevice bleDevice);
    }

    private final LayoutInflater inflater;
    private final List<BleDevice> data;
    /**
     * May be null when isBle is true, because the && in getView then never calls isBonded, which
     * iterates this list.
     */
    private final List<BleDevice> bondDevices;
    private final boolean isBle;
    private Callback callback;

    public AdapterBle(Fragment fragment, List<BleDevice> data, List<BleDevice> bondDevices,
                      BluetoothDeviceEnum bluetoothDeviceEnum, boolean isBle, int deviceType) {
        this.inflater = LayoutInflater.from(fragment.requireContext());
        this.data = data;
        this.bondDevices = bondDevices;
        this.isBle = isBle;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterBleBinding itemBinding;
        if (convertView == null) {
            itemBinding = AdapterBleBinding.inflate(inflater, parent, false);
            convertView = itemBinding.getRoot();
            // The binding is kept in the row's tag, so a recycled row skips both inflation and
            // view lookup.
            convertView.setTag(itemBinding);
        } else {
            itemBinding = (AdapterBleBinding) convertView.getTag();
        }
        BleDevice bleDevice = data.get(position);
        String name = bleDevice.getName();
        itemBinding.nameTv.setText(name == null || name.isEmpty() ? bleDevice.getMac() : name);
        itemBinding.macTv.setText(bleDevice.getMac());
        // 已配对的设备没有扫描到的信号强度（0），发现结果里没带时是 Short.MIN_VALUE
        int rssi = bleDevice.getRssi();
        // Only values strictly between Short.MIN_VALUE and 0 are shown: -62 shows "-62dBm", while
        // 0 or -32768 leave the field empty.
        itemBinding.rssiTv.setText(rssi < 0 && rssi > Short.MIN_VALUE ? rssi + "dBm" : "");
        itemBinding.iconIv.setImageResource(BluetoothHelper.isBluetoothDevicePrinter(bleDevice.getDevice())
                ? R.drawable.icon_printer : R.drawable.icon_unknown);
        itemBinding.hasBondTv.setVisibility(!isBle && !isBonded(bleDevice) ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled row reports the device it now
        // shows, not the one it was created for.
        convertView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSelect(bleDevice);
            }
        });
        return convertView;
    }

    private boolean isBonded(BleDevice bleDevice) {
        for (BleDevice bondDevice : bondDevices) {
            // Devices are matched through the wrapped BluetoothDevice, whose equals compares
            // addresses, so different BleDevice wrappers of one device still match.
            if (bondDevice.getDevice().equals(bleDevice.getDevice())) {
                return true;
            }
        }
        return false;
    }
}
