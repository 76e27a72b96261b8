/*
 * Wraps the item_printer_brand_spinner layout, a LinearLayout root holding two TextViews looked up
 * by ID. The inflate overloads build the row and pass it to bind. bind checks that both children
 * exist before it constructs the immutable holder, so a holder exists only when both were found.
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

public final class ItemPrinterBrandSpinnerBinding implements ViewBinding {
  /**
   * Row root, also the object getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView notSupportTv;

  private ItemPrinterBrandSpinnerBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTv,
      @NonNull TextView notSupportTv) {
    this.rootView = rootView;
    this.nameTv = nameTv;
    this.notSupportTv = notSupportTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrinterBrandSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrinterBrandSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the result is the row root; with a null parent, XML layout params on
    // the root are not applied.
    View root = inflater.inflate(R.layout.item_printer_brand_spinner, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrinterBrandSpinnerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // Checked only after name_tv is found, so a layout missing both reports name_tv.
      id = R.id.not_support_tv;
      TextView notSupportTv = ViewBindings.findChildViewById(rootView, id);
      if (notSupportTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a LinearLayout.
      return new ItemPrinterBrandSpinnerBinding((LinearLayout) rootView, nameTv, notSupportTv);
    }
    // Reached only through a break, with id naming the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
