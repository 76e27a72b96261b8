/*
 * View binding for the adapter_bake_kds layout, holding the LinearLayout root, two TextViews and
 * two ImageViews. inflate builds the layout and passes it to bind, and bind resolves each child by
 * id, throwing NullPointerException with the id's resource name as soon as one is missing. All
 * four children are required, so the binding can only be created from a layout that has every id.
 */
package cn.valririo.www.android_printer_setting.databinding;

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

import cn.valririo.www.android_printer_setting.R;

public final class AdapterBakeKdsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clientNoTv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final ImageView selectedIv;

  @NonNull
  public final TextView storeCompanyTv;

  private AdapterBakeKdsBinding(@NonNull LinearLayout rootView, @NonNull TextView clientNoTv,
      @NonNull ImageView iconIv, @NonNull ImageView selectedIv,
      @NonNull TextView storeCompanyTv) {
    this.rootView = rootView;
    this.clientNoTv = clientNoTv;
    this.iconIv = iconIv;
    this.selectedIv = selectedIv;
    this.storeCompanyTv = storeCompanyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBakeKdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBakeKdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and addView runs only when attachToParent is true; a null
    // parent with true throws NullPointerException.
    View root = inflater.inflate(R.layout.adapter_bake_kds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBakeKdsBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the error path can name it.
    int id;
    // Any failed lookup breaks out of this block before the constructor call.
    missingId: {
      id = R.id.client_no_tv;
      TextView clientNoTv = ViewBindings.findChildViewById(rootView, id);
      if (clientNoTv == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.selected_iv;
      ImageView selectedIv = ViewBindings.findChildViewById(rootView, id);
      if (selectedIv == null) {
        break missingId;
      }

      id = R.id.store_company_tv;
      TextView storeCompanyTv = ViewBindings.findChildViewById(rootView, id);
      if (storeCompanyTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AdapterBakeKdsBinding((LinearLayout) rootView, clientNoTv, iconIv, selectedIv,
          storeCompanyTv);
    }
    // Reached only after a break; getResourceName turns the id into its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
