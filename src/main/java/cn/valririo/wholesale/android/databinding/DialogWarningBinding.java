/*
 * Binds the dialog_warning layout. It has eight children: three buttons, a single-button row and a
 * two-button row, a scroll view and two message text views, all under a LinearLayout root. inflate
 * builds the tree and hands it to bind. bind checks every child by ID and throws on the first one
 * absent, so a returned binding always has all eight. The fields are final, so the same views stay
 * referenced for the binding's life.
 */
package cn.valririo.wholesale.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.wholesale.android.R;

public final class DialogWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final LinearLayout doubleBtnLl;

  @NonNull
  public final ScrollView msgSv;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final TextView msgTv2;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final LinearLayout singleBtnLl;

  private DialogWarningBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull Button confirmBtn, @NonNull LinearLayout doubleBtnLl, @NonNull ScrollView msgSv,
      @NonNull TextView msgTv, @NonNull TextView msgTv2, @NonNull Button okBtn,
      @NonNull LinearLayout singleBtnLl) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.doubleBtnLl = doubleBtnLl;
    this.msgSv = msgSv;
    this.msgTv = msgTv;
    this.msgTv2 = msgTv2;
    this.okBtn = okBtn;
    this.singleBtnLl = singleBtnLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand only when attachToParent is true, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.dialog_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so whichever search fails, the break leaves its ID in
    // id for the shared error path.
    missingId: {
      // The checks run cancel_btn, confirm_btn, double_btn_ll, msg_sv, msg_tv, msg_tv2, ok_btn,
      // then single_btn_ll. With several views missing, only the earliest in this order is
      // reported.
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

      id = R.id.msg_sv;
      ScrollView msgSv = ViewBindings.findChildViewById(rootView, id);
      if (msgSv == null) {
        break missingId;
      }

      id = R.id.msg_tv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      id = R.id.msg_tv2;
      TextView msgTv2 = ViewBindings.findChildViewById(rootView, id);
      if (msgTv2 == null) {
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

      // Reached only when all eight lookups returned a view; the root must be a LinearLayout for
      // the cast.
      return new DialogWarningBinding((LinearLayout) rootView, cancelBtn, confirmBtn, doubleBtnLl,
          msgSv, msgTv, msgTv2, okBtn, singleBtnLl);
    }
    // getResourceName converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
