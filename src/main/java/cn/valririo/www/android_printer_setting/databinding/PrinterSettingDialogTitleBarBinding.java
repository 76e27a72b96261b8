/*
 * Binds printer_setting_dialog_title_bar, a RelativeLayout holding two ImageViews, two
 * AppCompatTextViews and one plain View. inflate builds the layout and hands its root to bind.
 * bind resolves the five child ids in order and constructs the object only when all of them exist;
 * otherwise the first absent id is named in a NullPointerException. Here the root is cast to
 * RelativeLayout, so bind fails on a layout whose root type differs.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

public final class PrinterSettingDialogTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView action1Iv;

  @NonNull
  public final ImageView closeIb;

  /**
   * subNameTv and titleTv need an AppCompatTextView or a subclass at sub_name_tv and title_tv; a
   * view of another class there fails the cast in bind.
   */
  @NonNull
  public final AppCompatTextView subNameTv;

  @NonNull
  public final AppCompatTextView titleTv;

  /**
   * Typed as plain View, so the lookup accepts any view class at tittle_dv; only its absence can
   * make bind fail.
   */
  @NonNull
  public final View tittleDv;

  private PrinterSettingDialogTitleBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView action1Iv, @NonNull ImageView closeIb,
      @NonNull AppCompatTextView subNameTv, @NonNull AppCompatTextView titleTv,
      @NonNull View tittleDv) {
    this.rootView = rootView;
    this.action1Iv = action1Iv;
    this.closeIb = closeIb;
    this.subNameTv = subNameTv;
    this.titleTv = titleTv;
    this.tittleDv = tittleDv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrinterSettingDialogTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrinterSettingDialogTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.printer_setting_dialog_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrinterSettingDialogTitleBarBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in the order action_1_iv, close_ib, sub_name_tv, title_tv, tittle_dv; any
    // null breaks out with id naming that view.
    missingId: {
      id = R.id.action_1_iv;
      ImageView action1Iv = ViewBindings.findChildViewById(rootView, id);
      if (action1Iv == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageView closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.sub_name_tv;
      AppCompatTextView subNameTv = ViewBindings.findChildViewById(rootView, id);
      if (subNameTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      AppCompatTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tittle_dv;
      View tittleDv = ViewBindings.findChildViewById(rootView, id);
      if (tittleDv == null) {
        break missingId;
      }

      return new PrinterSettingDialogTitleBarBinding((RelativeLayout) rootView, action1Iv, closeIb,
          subNameTv, titleTv, tittleDv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
