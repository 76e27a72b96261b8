/*
 * Binds printer_bottom_ll, whose root LinearLayout holds three TextViews: connect_tv,
 * disconnect_tv and test_tv. Both inflate and a direct call to bind produce the object. bind
 * checks each child id and throws on the first missing one, so every field is non-null after
 * construction.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

public final class PrinterBottomLlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectTv;

  @NonNull
  public final TextView disconnectTv;

  /**
   * The same object as the root; findChildViewById skips the root, so bind takes this view from
   * the cast rather than from an id lookup.
   */
  @NonNull
  public final LinearLayout printerBottomLl;

  @NonNull
  public final TextView testTv;

  private PrinterBottomLlBinding(@NonNull LinearLayout rootView, @NonNull TextView connectTv,
      @NonNull TextView disconnectTv, @NonNull LinearLayout printerBottomLl,
      @NonNull TextView testTv) {
    this.rootView = rootView;
    this.connectTv = connectTv;
    this.disconnectTv = disconnectTv;
    this.printerBottomLl = printerBottomLl;
    this.testTv = testTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrinterBottomLlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrinterBottomLlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.printer_bottom_ll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrinterBottomLlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connect_tv;
      TextView connectTv = ViewBindings.findChildViewById(rootView, id);
      if (connectTv == null) {
        break missingId;
      }

      id = R.id.disconnect_tv;
      TextView disconnectTv = ViewBindings.findChildViewById(rootView, id);
      if (disconnectTv == null) {
        break missingId;
      }

      // This cast runs before test_tv is checked, so a root that is not a LinearLayout throws
      // ClassCastException even when test_tv is also missing.
      LinearLayout printerBottomLl = (LinearLayout) rootView;

      id = R.id.test_tv;
      TextView testTv = ViewBindings.findChildViewById(rootView, id);
      if (testTv == null) {
        break missingId;
      }

      return new PrinterBottomLlBinding((LinearLayout) rootView, connectTv, disconnectTv,
          printerBottomLl, testTv);
    }
    // Reached only through a break; id is then connect_tv, disconnect_tv or test_tv, whichever
    // failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
