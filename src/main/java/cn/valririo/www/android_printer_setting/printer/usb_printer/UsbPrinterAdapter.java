/*
 * Lists USB devices in a list view and lets one chosen device show a test button. Each row shows
 * the device name, followed by the product name in parentheses when there is one, and the chosen
 * row gets an activated icon. Taps on the test button go to the OnItemClickListener given at
 * construction, with the device the row was bound to.
 */
package cn.valririo.www.android_printer_setting.printer.usb_printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.hardware.printer.util.StringUtil;

import java.util.List;

public class UsbPrinterAdapter extends BaseAdapter {

    private final List<UsbDevice> usbDevices;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private UsbDevice chooseDevice;


    public UsbPrinterAdapter(Context context, List<UsbDevice> usbDevices, OnItemClickListener onItemClickListener) {
        this.usbDevices = usbDevices;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the choice; the icon and button change when rows are next drawn, and null leaves
     * no row chosen.
     */
    public void setChooseDevice(UsbDevice chooseDevice) {
        this.chooseDevice = chooseDevice;
    }

    @Override
    public int getCount() {
        return usbDevices == null ? 0 : usbDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return usbDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_usb_printer, parent, false);
        }

        // The holder lives in the row tag; a newly inflated row has none yet and gets a fresh one.
        Holder holder = (Holder) convertView.getTag();

        if (holder == null) {
            holder = new Holder();
        }

        UsbDevice usbDevice = usbDevices.get(position);

        // Views are looked up again and the click listener rebuilt whenever the holder last showed
        // a different device object, so the test button reports this row's device.
        if (holder.usbDevice == null || holder.usbDevice != usbDevice) {
            holder.findViews(convertView, usbDevice);
            convertView.setTag(holder);
        }

        holder.setViews(usbDevice);

        return convertView;
    }

    private class Holder {
        private ImageView usb_iv;
        private TextView usb_name_tv;
        private Button test_btn;

        private UsbDevice usbDevice;

        public void findViews(View contentView, UsbDevice usbDevice) {
            usb_iv = contentView.findViewById(R.id.usb_iv);
            usb_name_tv = contentView.findViewById(R.id.usb_name_tv);
            test_btn = contentView.findViewById(R.id.test_btn);
            test_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnTestClick(usbDevice);
                }
            });
        }

        public void setViews(UsbDevice usbDevice) {
            this.usbDevice = usbDevice;
            String name = usbDevice.getDeviceName();
            if (StringUtil.isStringNotNull(usbDevice.getProductName())) {
                // For a device name D and product name P the label reads D(P); when StringUtil
                // rejects the product name only D is shown.
                name += "(" + usbDevice.getProductName() + ")";
            }
            usb_name_tv.setText(name);
            // Both branches set the icon and the button, so a recycled row drops the state of the
            // row it showed before.
            if (usbDevice.equals(chooseDevice)) {
                usb_iv.setActivated(true);
                test_btn.setVisibility(View.VISIBLE);
            } else {
                usb_iv.setActivated(false);
                test_btn.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the device of the row whose test button was tapped; the adapter calls its
         * listener without a null check, so one must be supplied.
         */
        void OnTestClick(UsbDevice usbDevice);
    }
}
