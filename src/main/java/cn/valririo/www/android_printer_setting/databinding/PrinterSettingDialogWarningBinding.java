/*
 * Binds printer_setting_dialog_warning: a LinearLayout root holding a title bar, a message
 * TextView, a row container with cancel and confirm buttons and another with an ok button. inflate
 * builds the layout and passes the root to bind. bind requires all seven child views before it
 * constructs the object. Both row containers are mandatory fields, so removing either from the
 * layout makes bind throw.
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
import cn.valririo.www.view.ValririoDialogTitleBar;

public final class PrinterSettingDialogWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * cancelBtn, confirmBtn and okBtn are all Button; bind finds each by id, not by position, so
   * moving them around the layout does not change which field gets which view.
   */
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final LinearLayout doubleBtnLl;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final LinearLayout singleBtnLl;

  @NonNull
  public final ValririoDialogTitleBar titleRl;

  /**
   * Eight positional arguments, three of them Button and three LinearLayout counting the root;
   * swapping two of the same type compiles but binds the wrong views.
   */
  private PrinterSettingDialogWarningBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull Button confirmBtn, @NonNull LinearLayout doubleBtnLl,
      @NonNull TextView msgTv, @NonNull Button okBtn, @NonNull LinearLayout singleBtnLl,
      @NonNull ValririoDialogTitleBar titleRl) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.doubleBtnLl = doubleBtnLl;
    this.msgTv = msgTv;
    this.okBtn = okBtn;
    this.singleBtnLl = singleBtnLl;
    this.titleRl = titleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrinterSettingDialogWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrinterSettingDialogWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are taken from parent when one is supplied; with attachToParent true and
    // parent null, addView throws.
    View root = inflater.inflate(R.layout.printer_setting_dialog_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrinterSettingDialogWarningBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the lookup that failed; for example, if only ok_btn is absent, the
    // first four checks pass and the message names ok_btn.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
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

      id = R.id.title_rl;
      ValririoDialogTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      return new PrinterSettingDialogWarningBinding((LinearLayout) rootView, cancelBtn, confirmBtn,
          doubleBtnLl, msgTv, okBtn, singleBtnLl, titleRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
