/*
 * Binds valririo_circle_checkbox, a LinearLayout holding a CheckBox and a TextView. inflate builds
 * the layout and calls bind. bind looks up checkbox, then casts the root, then looks up
 * checkbox_tv, and throws with the missing id's name if either child is absent.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

/**
 * Binding for valririo_circle_checkbox. checkboxLl and getRoot() return the same LinearLayout.
 */
public final class ValririoCircleCheckboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Taken from the cast root rather than looked up, because findChildViewById never returns the
   * root itself.
   */
  @NonNull
  public final LinearLayout checkboxLl;

  @NonNull
  public final TextView checkboxTv;

  private ValririoCircleCheckboxBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull LinearLayout checkboxLl, @NonNull TextView checkboxTv) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxLl = checkboxLl;
    this.checkboxTv = checkboxTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValririoCircleCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValririoCircleCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.valririo_circle_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValririoCircleCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the checkbox
      // check, so a missing checkbox is reported first.
      LinearLayout checkboxLl = (LinearLayout) rootView;

      id = R.id.checkbox_tv;
      TextView checkboxTv = ViewBindings.findChildViewById(rootView, id);
      if (checkboxTv == null) {
        break missingId;
      }

      return new ValririoCircleCheckboxBinding((LinearLayout) rootView, checkbox, checkboxLl,
          checkboxTv);
    }
    // id is checkbox or checkbox_tv, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
