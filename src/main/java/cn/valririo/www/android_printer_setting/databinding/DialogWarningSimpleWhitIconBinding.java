/*
 * Connects the dialog_warning_simple_whit_icon layout to typed view fields. The inflate overloads
 * build the view tree and pass it to bind. bind looks up eight required children by ID under a
 * LinearLayout root and hands them to the private constructor. The public fields point at the same
 * view objects that getRoot's tree contains. A layout that lacks any bound ID fails inside bind
 * with a NullPointerException naming that ID, rather than failing later when the field is first
 * used.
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

public final class DialogWarningSimpleWhitIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final LinearLayout doubleBtnLl;

  @NonNull
  public final ImageView icon;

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

  /**
   * Private, so an instance can only come from bind, after every lookup has succeeded.
   */
  private DialogWarningSimpleWhitIconBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull LinearLayout doubleBtnLl, @NonNull ImageView icon,
      @NonNull TextView msgTv, @NonNull Button okBtn, @NonNull LinearLayout singleBtnLl,
      @NonNull Button singleOkBtn, @NonNull TextView subMsgTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.doubleBtnLl = doubleBtnLl;
    this.icon = icon;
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
  public static DialogWarningSimpleWhitIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningSimpleWhitIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout root and not the
    // parent, then adds it by hand; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_warning_simple_whit_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningSimpleWhitIconBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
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

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      // The cast requires the layout's root element to be a LinearLayout, otherwise
      // ClassCastException is thrown here.
      return new DialogWarningSimpleWhitIconBinding((LinearLayout) rootView, cancelBtn, doubleBtnLl,
          icon, msgTv, okBtn, singleBtnLl, singleOkBtn, subMsgTv);
    }
    // id still holds the ID whose lookup returned null: if cancel_btn, double_btn_ll and icon are
    // found but msg_tv is not, the message ends with msg_tv's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
