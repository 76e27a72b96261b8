/*
 * Binds the adapter_usb_printer layout: a test button, an icon and a name text, each one required.
 * inflate builds the layout, optionally attaches it, and then calls bind. bind finds each child by
 * id and builds the binding only once all three are present.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

public final class AdapterUsbPrinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button testBtn;

  @NonNull
  public final ImageView usbIv;

  @NonNull
  public final TextView usbNameTv;

  private AdapterUsbPrinterBinding(@NonNull LinearLayout rootView, @NonNull Button testBtn,
      @NonNull ImageView usbIv, @NonNull TextView usbNameTv) {
    this.rootView = rootView;
    this.testBtn = testBtn;
    this.usbIv = usbIv;
    this.usbNameTv = usbNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUsbPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form: the root gets no layout params from any container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUsbPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from adding the view, so the attach step below runs at most once.
    View root = inflater.inflate(R.layout.adapter_usb_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUsbPrinterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      // Lookups run in the order test_btn, usb_iv, usb_name_tv. Whichever is first absent ends the
      // search and is the one named in the error.
      id = R.id.test_btn;
      Button testBtn = ViewBindings.findChildViewById(rootView, id);
      if (testBtn == null) {
        break missingId;
      }

      id = R.id.usb_iv;
      ImageView usbIv = ViewBindings.findChildViewById(rootView, id);
      if (usbIv == null) {
        break missingId;
      }

      id = R.id.usb_name_tv;
      TextView usbNameTv = ViewBindings.findChildViewById(rootView, id);
      if (usbNameTv == null) {
        break missingId;
      }

      // The root cast happens only here, after the lookups. A non-LinearLayout root with all three
      // children present throws ClassCastException rather than the missing-view error.
      return new AdapterUsbPrinterBinding((LinearLayout) rootView, testBtn, usbIv, usbNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
