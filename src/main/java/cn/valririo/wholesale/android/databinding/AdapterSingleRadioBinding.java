/*
 * Binds the adapter_single_radio layout. bind finds the check image and the name text by ID, and
 * rootLl is the root view itself rather than a separate child. As a result, rootLl and getRoot()
 * always return the same LinearLayout, and only the two child lookups can fail.
 */
package cn.valririo.wholesale.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.wholesale.android.R;

public final class AdapterSingleRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout rootLl;

  private AdapterSingleRadioBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkIv,
      @NonNull TextView nameTv, @NonNull LinearLayout rootLl) {
    this.rootView = rootView;
    this.checkIv = checkIv;
    this.nameTv = nameTv;
    this.rootLl = rootLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSingleRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSingleRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.adapter_single_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSingleRadioBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set, so the error names the first of check_iv or
    // name_tv that is absent.
    missingId: {
      id = R.id.check_iv;
      ImageView checkIv = ViewBindings.findChildViewById(rootView, id);
      if (checkIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // Needs no lookup or null check, because it is the passed-in root cast to LinearLayout.
      LinearLayout rootLl = (LinearLayout) rootView;

      // The same root object fills both the rootView and rootLl slots.
      return new AdapterSingleRadioBinding((LinearLayout) rootView, checkIv, nameTv, rootLl);
    }
    // The ID is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
