/*
 * Binds the pop_printer_usb layout: a connected-printer row and its text, a ListView and a
 * ValririoDialogTitleBar become final fields of one object whose root is a LinearLayout. inflate
 * builds the layout and passes the root to bind, and bind can also wrap a tree inflated elsewhere.
 * bind either returns a fully populated binding or throws, naming the first missing id, so callers
 * never see a null field.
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

public final class PopPrinterUsbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout hasConnectedPrinterLl;

  @NonNull
  public final TextView hasConnectedPrinterTv;

  /**
   * Found by the id lv; the lookup takes the first descendant with that id in child order, so an
   * earlier nested view with the same id would be bound instead.
   */
  @NonNull
  public final ListView lv;

  @NonNull
  public final ValririoDialogTitleBar titleRl;

  private PopPrinterUsbBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout hasConnectedPrinterLl, @NonNull TextView hasConnectedPrinterTv,
      @NonNull ListView lv, @NonNull ValririoDialogTitleBar titleRl) {
    this.rootView = rootView;
    this.hasConnectedPrinterLl = hasConnectedPrinterLl;
    this.hasConnectedPrinterTv = hasConnectedPrinterTv;
    this.lv = lv;
    this.titleRl = titleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPrinterUsbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPrinterUsbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout params come from parent when one is given, but attaching waits for the
    // check below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_printer_usb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPrinterUsbBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run has_connected_printer_ll, has_connected_printer_tv, lv, title_rl; the first null
    // breaks out with id still set to it.
    missingId: {
      id = R.id.has_connected_printer_ll;
      LinearLayout hasConnectedPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (hasConnectedPrinterLl == null) {
        break missingId;
      }

      id = R.id.has_connected_printer_tv;
      TextView hasConnectedPrinterTv = ViewBindings.findChildViewById(rootView, id);
      if (hasConnectedPrinterTv == null) {
        break missingId;
      }

      id = R.id.lv;
      ListView lv = ViewBindings.findChildViewById(rootView, id);
      if (lv == null) {
        break missingId;
      }

      id = R.id.title_rl;
      ValririoDialogTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      return new PopPrinterUsbBinding((LinearLayout) rootView, hasConnectedPrinterLl,
          hasConnectedPrinterTv, lv, titleRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
