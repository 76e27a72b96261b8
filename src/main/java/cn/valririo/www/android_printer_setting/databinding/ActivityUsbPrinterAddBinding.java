/*
 * View binding for the activity_usb_printer_add layout, holding the RelativeLayout root and six
 * required children. inflate builds the layout without attaching it, adds it to the parent only on
 * request, and passes it to bind. bind checks the children in field order and stops at the first
 * one it cannot find, throwing NullPointerException with that view's resource name, so every
 * listed id must stay in the layout.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

public final class ActivityUsbPrinterAddBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView backTv;

    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView removeTv;

    @NonNull
    public final LinearLayout searchDeviceLl;

    @NonNull
    public final RelativeLayout titleRl;

    @NonNull
    public final TextView titleTv;

    private ActivityUsbPrinterAddBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView backTv, @NonNull ListView listView, @NonNull TextView removeTv,
            @NonNull LinearLayout searchDeviceLl, @NonNull RelativeLayout titleRl,
            @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.backTv = backTv;
        this.listView = listView;
        this.removeTv = removeTv;
        this.searchDeviceLl = searchDeviceLl;
        this.titleRl = titleRl;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUsbPrinterAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUsbPrinterAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView afterwards means parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_usb_printer_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUsbPrinterAddBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the code after the block knows which id failed.
        int id;
        // Breaking out of this labelled block skips the constructor call and falls through to the
        // exception.
        missingId:
        {
            id = R.id.back_tv;
            TextView backTv = ViewBindings.findChildViewById(rootView, id);
            if (backTv == null) {
                break missingId;
            }

            id = R.id.list_view;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.remove_tv;
            TextView removeTv = ViewBindings.findChildViewById(rootView, id);
            if (removeTv == null) {
                break missingId;
            }

            id = R.id.search_device_ll;
            LinearLayout searchDeviceLl = ViewBindings.findChildViewById(rootView, id);
            if (searchDeviceLl == null) {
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

            // Reached only when all six lookups succeed; the cast requires the layout's top
            // element to be a RelativeLayout.
            return new ActivityUsbPrinterAddBinding((RelativeLayout) rootView, backTv, listView,
                    removeTv, searchDeviceLl, titleRl, titleTv);
        }
        // Converts the failing numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
