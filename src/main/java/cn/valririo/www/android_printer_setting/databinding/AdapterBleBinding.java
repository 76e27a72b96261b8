/*
 * View binding for the adapter_ble layout, holding the LinearLayout root and six children: four
 * TextViews, an ImageView and a ProgressBar. inflate creates the layout without attaching it,
 * optionally adds it to the parent, and then calls bind. bind resolves the children in a fixed
 * order and throws NullPointerException naming the first missing id, so an instance exists only
 * when every field is non-null, which is what the @NonNull fields promise.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

public final class AdapterBleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView hasBondTv;

    @NonNull
    public final ImageView iconIv;

    @NonNull
    public final TextView macTv;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView rssiTv;

    private AdapterBleBinding(@NonNull LinearLayout rootView, @NonNull TextView hasBondTv,
            @NonNull ImageView iconIv, @NonNull TextView macTv,
            @NonNull TextView nameTv, @NonNull ProgressBar progressBar,
            @NonNull TextView rssiTv) {
        this.rootView = rootView;
        this.hasBondTv = hasBondTv;
        this.iconIv = iconIv;
        this.macTv = macTv;
        this.nameTv = nameTv;
        this.progressBar = progressBar;
        this.rssiTv = rssiTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterBleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterBleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the tree is fully built before addView; parent
        // must not be null when the flag is true.
        View root = inflater.inflate(R.layout.adapter_ble, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterBleBinding bind(@NonNull View rootView) {
        // Set before each lookup so the code after the block can report which id was not found.
        int id;
        // A break from this labelled block jumps to the exception and skips the constructor.
        missingId:
        {
            id = R.id.has_bond_tv;
            TextView hasBondTv = ViewBindings.findChildViewById(rootView, id);
            if (hasBondTv == null) {
                break missingId;
            }

            id = R.id.icon_iv;
            ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
            if (iconIv == null) {
                break missingId;
            }

            id = R.id.mac_tv;
            TextView macTv = ViewBindings.findChildViewById(rootView, id);
            if (macTv == null) {
                break missingId;
            }

            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rssi_tv;
            TextView rssiTv = ViewBindings.findChildViewById(rootView, id);
            if (rssiTv == null) {
                break missingId;
            }

            // Runs only after all six lookups succeed; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new AdapterBleBinding((LinearLayout) rootView, hasBondTv, iconIv, macTv, nameTv,
                    progressBar, rssiTv);
        }
        // The numeric id is turned into its resource name to make the thrown message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
