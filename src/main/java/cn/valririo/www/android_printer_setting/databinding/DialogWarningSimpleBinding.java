/*
 * Holds typed references to the dialog_warning_simple layout: two message texts, a cancel and an
 * ok button, a single ok button, and the two layouts doubleBtnLl and singleBtnLl. inflate builds
 * the layout and passes its root to bind. bind looks up all seven children by id and builds the
 * binding only when every one exists. Fields are final, so a binding always refers to the tree it
 * was bound from.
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

public final class DialogWarningSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  /**
   * doubleBtnLl and singleBtnLl are both required. bind fails if either id is absent, whatever a
   * caller later shows or hides.
   */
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
  public final TextView subMsgTv;

  private DialogWarningSimpleBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull LinearLayout doubleBtnLl, @NonNull TextView msgTv, @NonNull Button okBtn,
      @NonNull LinearLayout singleBtnLl, @NonNull Button singleOkBtn, @NonNull TextView subMsgTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.doubleBtnLl = doubleBtnLl;
    this.msgTv = msgTv;
    this.okBtn = okBtn;
    this.singleBtnLl = singleBtnLl;
    this.singleOkBtn = singleOkBtn;
    this.subMsgTv = subMsgTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWarningSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means only the attach step below can add the view to parent, which must then be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_warning_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningSimpleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // Lookups run in this order: cancel_btn, double_btn_ll, msg_tv, ok_btn, single_btn_ll,
    // single_ok_btn, sub_msg_tv. The first missing one is the only one reported.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.double_btn_ll;
      // The lookup result is typed as LinearLayout, so a view of another type under this id throws
      // ClassCastException, not the missing-view error.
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

      id = R.id.sub_msg_tv;
      TextView subMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (subMsgTv == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root cast still throws
      // ClassCastException if the root is not a LinearLayout.
      return new DialogWarningSimpleBinding((LinearLayout) rootView, cancelBtn, doubleBtnLl, msgTv,
          okBtn, singleBtnLl, singleOkBtn, subMsgTv);
    }
    // Example: with sub_msg_tv absent, the six earlier lookups succeed, id holds R.id.sub_msg_tv,
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
