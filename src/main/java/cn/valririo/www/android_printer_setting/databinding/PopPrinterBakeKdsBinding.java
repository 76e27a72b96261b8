/*
 * Binds the pop_printer_bake_kds layout: a title bar, a text heading and a ListView inside a
 * LinearLayout root. inflate creates the view tree and delegates to bind. bind looks up the three
 * children in the order lv, scanned_bluetooth_title_tv, title_rl, and throws on the first one it
 * cannot find. The result is an immutable holder whose fields stay tied to the one inflated tree.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.view.ValririoDialogTitleBar;

public final class PopPrinterBakeKdsBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the three public fields are views inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lv;

  @NonNull
  public final TextView scannedBluetoothTitleTv;

  @NonNull
  public final ValririoDialogTitleBar titleRl;

  /**
   * Private, so every instance has passed all three lookups in bind.
   */
  private PopPrinterBakeKdsBinding(@NonNull LinearLayout rootView, @NonNull ListView lv,
      @NonNull TextView scannedBluetoothTitleTv, @NonNull ValririoDialogTitleBar titleRl) {
    this.rootView = rootView;
    this.lv = lv;
    this.scannedBluetoothTitleTv = scannedBluetoothTitleTv;
    this.titleRl = titleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPrinterBakeKdsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached and without parent-based layout params; the caller places getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPrinterBakeKdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the return value is this layout's root and not the parent.
    View root = inflater.inflate(R.layout.pop_printer_bake_kds, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPrinterBakeKdsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.lv;
      ListView lv = ViewBindings.findChildViewById(rootView, id);
      if (lv == null) {
        break missingId;
      }

      // This ID also exists in the bluetooth popup binding; IDs are resolved under this root only,
      // so the two do not clash.
      id = R.id.scanned_bluetooth_title_tv;
      TextView scannedBluetoothTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (scannedBluetoothTitleTv == null) {
        break missingId;
      }

      id = R.id.title_rl;
      ValririoDialogTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      // The root element must be a LinearLayout or this cast throws.
      return new PopPrinterBakeKdsBinding((LinearLayout) rootView, lv, scannedBluetoothTitleTv,
          titleRl);
    }
    // For example, if lv is found but scanned_bluetooth_title_tv is not, id holds that second ID
    // and its resource name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
