/*
 * Connects the dialog_warning_simple_with_title layout to seven typed child views plus its
 * LinearLayout root. Either inflate overload creates the tree and delegates to bind. bind resolves
 * each required ID in a fixed order and stops at the first one it cannot find. On success, the
 * private constructor stores the views in final public fields, so callers never hold a partly
 * filled binding.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

public final class DialogWarningSimpleWithTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final LinearLayout doubleBtnLl;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final LinearLayout singleBtnLl;

  @NonNull
  public final Button singleOkBtn;

  @NonNull
  public final TextView titleTv;

  /**
   * Only bind calls this, and only once every child has been found.
   */
  private DialogWarningSimpleWithTitleBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull LinearLayout doubleBtnLl, @NonNull TextView msgTv,
      @NonNull Button okBtn, @NonNull LinearLayout singleBtnLl, @NonNull Button singleOkBtn,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.doubleBtnLl = doubleBtnLl;
    this.msgTv = msgTv;
    this.okBtn = okBtn;
    this.singleBtnLl = singleBtnLl;
    this.singleOkBtn = singleOkBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWarningSimpleWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningSimpleWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater but attach is false, so this returns the layout's own
    // root; the manual addView below does the attaching when requested.
    View root = inflater.inflate(R.layout.dialog_warning_simple_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningSimpleWithTitleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    // Lookups run in the order listed, so when several IDs are missing only the first, cancel_btn
    // before title_tv, is reported.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.double_btn_ll;
      LinearLayout doubleBtnLl = ViewBindings.findChildViewById(rootView, id);
      if (doubleBtnLl == null) {
        break missingId;
      }

      id = R.id.msg_tv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.single_btn_ll;
      LinearLayout singleBtnLl = ViewBindings.findChildViewById(rootView, id);
      if (singleBtnLl == null) {
        break missingId;
      }

      id = R.id.single_ok_btn;
      Button singleOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (singleOkBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogWarningSimpleWithTitleBinding((LinearLayout) rootView, cancelBtn, doubleBtnLl,
          msgTv, okBtn, singleBtnLl, singleOkBtn, titleTv);
    }
    // getResourceName turns the numeric ID into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
