/*
 * Binds the adapter_single_selector layout: a hint text, a value text and the root layout itself.
 * bind checks the two text views by id and takes the root by cast, and the constructor stores all
 * of them along with the root. inflate is a shortcut that builds the layout and then runs the same
 * bind.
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

public final class AdapterSingleSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hintTv;

  /**
   * Refers to the same LinearLayout that getRoot returns. It is not a separate child view.
   */
  @NonNull
  public final LinearLayout rootLl;

  @NonNull
  public final TextView valueTv;

  private AdapterSingleSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView hintTv,
      @NonNull LinearLayout rootLl, @NonNull TextView valueTv) {
    this.rootView = rootView;
    this.hintTv = hintTv;
    this.rootLl = rootLl;
    this.valueTv = valueTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSingleSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSingleSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view. The parent is still passed so its layout
    // params apply to the root.
    View root = inflater.inflate(R.layout.adapter_single_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSingleSelectorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.hint_tv;
      TextView hintTv = ViewBindings.findChildViewById(rootView, id);
      if (hintTv == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup. A root that is not a LinearLayout fails here
      // with ClassCastException after hint_tv has already been found.
      LinearLayout rootLl = (LinearLayout) rootView;

      id = R.id.value_tv;
      TextView valueTv = ViewBindings.findChildViewById(rootView, id);
      if (valueTv == null) {
        break missingId;
      }

      return new AdapterSingleSelectorBinding((LinearLayout) rootView, hintTv, rootLl, valueTv);
    }
    // getResourceName turns the stored id back into its resource name, so the error names the view
    // that was not found, for example value_tv when only hint_tv exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
