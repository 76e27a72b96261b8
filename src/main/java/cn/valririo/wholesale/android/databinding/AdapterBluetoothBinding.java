/*
 * Binds the adapter_bluetooth layout. bind looks up an icon image, a name text and a selection
 * image by ID under a LinearLayout root and wraps them in one immutable object. inflate builds the
 * tree first and then delegates to bind, so both entry points apply the same checks.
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

public final class AdapterBluetoothBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView selectIv;

  private AdapterBluetoothBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconIv,
      @NonNull TextView nameTv, @NonNull ImageView selectIv) {
    this.rootView = rootView;
    this.iconIv = iconIv;
    this.nameTv = nameTv;
    this.selectIv = selectIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only on request, after inflation, and parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.adapter_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBluetoothBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search so the code after the block can name whichever view broke
    // out first.
    missingId: {
      // Checked in the order icon_iv, name_tv, select_iv.
      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.select_iv;
      ImageView selectIv = ViewBindings.findChildViewById(rootView, id);
      if (selectIv == null) {
        break missingId;
      }

      // Only reached with all three views found; the root must be a LinearLayout for the cast.
      return new AdapterBluetoothBinding((LinearLayout) rootView, iconIv, nameTv, selectIv);
    }
    // The resource name of the failing ID goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
