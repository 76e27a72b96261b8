/*
 * Holds typed references to the disconnect button, icon and name views of the
 * adapter_usb_connected layout, with the root layout exposed both as connectedLl and through
 * getRoot. inflate builds the view tree and hands it to bind. bind looks up the children in a
 * fixed order and either returns a complete binding or throws for the first child it cannot find.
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

public final class AdapterUsbConnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same instance as rootView, set from a cast of the root in bind.
   */
  @NonNull
  public final LinearLayout connectedLl;

  @NonNull
  public final Button disconnectBtn;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView nameTv;

  private AdapterUsbConnectedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectedLl, @NonNull Button disconnectBtn,
      @NonNull ImageView iconIv, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.connectedLl = connectedLl;
    this.disconnectBtn = disconnectBtn;
    this.iconIv = iconIv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUsbConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUsbConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_usb_connected, parent, false);
    // If the flag is true, parent must be non-null here, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUsbConnectedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      // The root's type is checked before any child lookup, so a root that is not a LinearLayout
      // fails first, with ClassCastException.
      LinearLayout connectedLl = (LinearLayout) rootView;

      id = R.id.disconnect_btn;
      Button disconnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (disconnectBtn == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      // name_tv is checked last. If it is the only absent view, the earlier lookups succeed and
      // the error still names name_tv.
      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      return new AdapterUsbConnectedBinding((LinearLayout) rootView, connectedLl, disconnectBtn,
          iconIv, nameTv);
    }
    // Reached only through a break, with id holding the last id tried, which is the one that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
