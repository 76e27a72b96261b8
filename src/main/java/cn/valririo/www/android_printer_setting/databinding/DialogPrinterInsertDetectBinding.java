/*
 * Binds the dialog_printer_insert_detect layout, whose children include two ValririoCircleCheckBox
 * views alongside image, button and text views. inflate builds the layout and then calls bind.
 * bind looks up six children by id in a fixed order, and the first absent one ends the search. The
 * checkbox lookups are typed to the custom class, so besides the missing-view error they can fail
 * on a type mismatch. Every field is final and set once by the constructor, which only bind calls.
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
import cn.valririo.www.view.ValririoCircleCheckBox;

public final class DialogPrinterInsertDetectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIb;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as ValririoCircleCheckBox, so callers can use that class's own members without casting.
   */
  @NonNull
  public final ValririoCircleCheckBox labelPrinterCb;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView printerInfoTv;

  @NonNull
  public final ValririoCircleCheckBox receiptPrinterCb;

  private DialogPrinterInsertDetectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeIb, @NonNull ImageView icon,
      @NonNull ValririoCircleCheckBox labelPrinterCb, @NonNull Button okBtn,
      @NonNull TextView printerInfoTv, @NonNull ValririoCircleCheckBox receiptPrinterCb) {
    this.rootView = rootView;
    this.closeIb = closeIb;
    this.icon = icon;
    this.labelPrinterCb = labelPrinterCb;
    this.okBtn = okBtn;
    this.printerInfoTv = printerInfoTv;
    this.receiptPrinterCb = receiptPrinterCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrinterInsertDetectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrinterInsertDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach set to false gives the root the parent's layout params. The
    // flag then decides whether addView runs, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_printer_insert_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrinterInsertDetectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      // Lookups run in the order close_ib, icon, label_printer_cb, ok_btn, printer_info_tv,
      // receipt_printer_cb. A missing close_ib stops everything after it.
      id = R.id.close_ib;
      ImageView closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label_printer_cb;
      // The generic lookup casts to ValririoCircleCheckBox on assignment. A plain view under this id
      // throws ClassCastException instead of the missing-view error.
      ValririoCircleCheckBox labelPrinterCb = ViewBindings.findChildViewById(rootView, id);
      if (labelPrinterCb == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.printer_info_tv;
      TextView printerInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoTv == null) {
        break missingId;
      }

      // The same typed cast as for label_printer_cb applies here, so a view of another type under
      // receipt_printer_cb throws ClassCastException, not the missing-view error.
      id = R.id.receipt_printer_cb;
      ValririoCircleCheckBox receiptPrinterCb = ViewBindings.findChildViewById(rootView, id);
      if (receiptPrinterCb == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six children are found. A root of another
      // type fails here.
      return new DialogPrinterInsertDetectBinding((LinearLayout) rootView, closeIb, icon,
          labelPrinterCb, okBtn, printerInfoTv, receiptPrinterCb);
    }
    // Example: if ok_btn is absent but the views before it are present, id holds R.id.ok_btn and
    // the message names ok_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
