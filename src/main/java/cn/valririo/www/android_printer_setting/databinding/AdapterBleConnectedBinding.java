/*
 * Holds typed references to the views of the adapter_ble_connected layout, so callers can reach
 * them without searching for them again. An instance comes from inflate, which builds the layout
 * and passes its root to bind, or from bind alone on a view that is already inflated. bind looks
 * up each required child by id in a fixed order and stops at the first one that is absent. The
 * constructor only stores what bind found, and every field is final, so a binding stays tied to
 * the one view tree it was made from.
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

public final class AdapterBleConnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root view: bind gets it by casting the root, not by searching the
   * children.
   */
  @NonNull
  public final LinearLayout connectedLl;

  @NonNull
  public final Button disconnectBtn;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView macTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView rssiTv;

  private AdapterBleConnectedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectedLl, @NonNull Button disconnectBtn,
      @NonNull ImageView iconIv, @NonNull TextView macTv, @NonNull TextView nameTv,
      @NonNull TextView rssiTv) {
    this.rootView = rootView;
    this.connectedLl = connectedLl;
    this.disconnectBtn = disconnectBtn;
    this.iconIv = iconIv;
    this.macTv = macTv;
    this.nameTv = nameTv;
    this.rssiTv = rssiTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBleConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBleConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply to the root, but attaching is left to the
    // step below, which is why false goes in here.
    View root = inflater.inflate(R.layout.adapter_ble_connected, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBleConnectedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      // The root is cast rather than looked up, since findChildViewById searches below the root. A
      // root that is not a LinearLayout throws ClassCastException here.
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

      id = R.id.rssi_tv;
      TextView rssiTv = ViewBindings.findChildViewById(rootView, id);
      if (rssiTv == null) {
        break missingId;
      }

      return new AdapterBleConnectedBinding((LinearLayout) rootView, connectedLl, disconnectBtn,
          iconIv, macTv, nameTv, rssiTv);
    }
    // Example: if disconnect_btn is found but icon_iv is not, id still holds R.id.icon_iv, so the
    // message names icon_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
