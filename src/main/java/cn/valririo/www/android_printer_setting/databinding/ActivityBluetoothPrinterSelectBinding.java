/*
 * View binding for the activity_bluetooth_printer_select layout, holding the RelativeLayout root
 * and six child widgets as final fields. Callers either call inflate, which builds the view tree
 * and hands it to bind, or call bind on a view that already exists. bind looks up every child by
 * id in a fixed order and throws NullPointerException naming the first id it cannot find, so
 * removing one of these ids from the layout fails here instead of later in UI code. getRoot
 * returns the top view for use as content.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

public final class ActivityBluetoothPrinterSelectBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ListView allreadyPairBluetoothDeviceLv;

    @NonNull
    public final TextView backTv;

    @NonNull
    public final Button operationBluetoothBtn;

    @NonNull
    public final LinearLayout scanRl;

    @NonNull
    public final RelativeLayout titleRl;

    @NonNull
    public final TextView titleTv;

    private ActivityBluetoothPrinterSelectBinding(@NonNull RelativeLayout rootView,
            @NonNull ListView allreadyPairBluetoothDeviceLv, @NonNull TextView backTv,
            @NonNull Button operationBluetoothBtn,
            @NonNull LinearLayout scanRl, @NonNull RelativeLayout titleRl,
            @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.allreadyPairBluetoothDeviceLv = allreadyPairBluetoothDeviceLv;
        this.backTv = backTv;
        this.operationBluetoothBtn = operationBluetoothBtn;
        this.scanRl = scanRl;
        this.titleRl = titleRl;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBluetoothPrinterSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBluetoothPrinterSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always called with attachToParent false, and the view is added by hand
        // afterwards. A true flag with a null parent therefore throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.activity_bluetooth_printer_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBluetoothPrinterSelectBinding bind(@NonNull View rootView) {
        // Holds the id being searched for at each step, so the error path after the labelled block
        // can report exactly which view was missing.
        int id;
        // Each failed lookup breaks out of this block and skips the return, so control reaches the
        // exception only when some child is absent.
        missingId:
        {
            id = R.id.allready_pair_bluetooth_device_lv;
            ListView allreadyPairBluetoothDeviceLv = ViewBindings.findChildViewById(rootView, id);
            if (allreadyPairBluetoothDeviceLv == null) {
                break missingId;
            }

            id = R.id.back_tv;
            TextView backTv = ViewBindings.findChildViewById(rootView, id);
            if (backTv == null) {
                break missingId;
            }

            id = R.id.operation_bluetooth_btn;
            Button operationBluetoothBtn = ViewBindings.findChildViewById(rootView, id);
            if (operationBluetoothBtn == null) {
                break missingId;
            }

            id = R.id.scan_rl;
            LinearLayout scanRl = ViewBindings.findChildViewById(rootView, id);
            if (scanRl == null) {
                break missingId;
            }

            id = R.id.title_rl;
            RelativeLayout titleRl = ViewBindings.findChildViewById(rootView, id);
            if (titleRl == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout; if the layout's top element is a different type,
            // this throws ClassCastException.
            return new ActivityBluetoothPrinterSelectBinding((RelativeLayout) rootView,
                    allreadyPairBluetoothDeviceLv, backTv,
                    operationBluetoothBtn, scanRl, titleRl, titleTv);
        }
        // getResourceName turns the numeric id into its resource name, which makes the error
        // message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
