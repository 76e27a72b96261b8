/*
 * Binds valririo_dialog_title_bar, whose root holds an ImageView, two TextViews and a plain View.
 * inflate builds the view tree and hands it to bind. bind resolves the four ids in turn and
 * constructs the binding only when all are present. Otherwise it throws NullPointerException
 * naming the first absent id.
 */
package cn.valririo.wholesale.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.wholesale.android.R;

/**
 * Binding for valririo_dialog_title_bar. All four children are required, and the root must be a
 * RelativeLayout, or the cast in bind fails.
 */
public final class ValririoDialogTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView, so any ImageView subclass, ImageButton included, satisfies the close_ib
   * lookup in this layout, while PopSingleItemSelectBinding requires an ImageButton for the same
   * id.
   */
  @NonNull
  public final ImageView closeIb;

  @NonNull
  public final TextView subNameTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final View tittleDv;

  private ValririoDialogTitleBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeIb,
      @NonNull TextView subNameTv, @NonNull TextView titleTv, @NonNull View tittleDv) {
    this.rootView = rootView;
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
  public static ValririoDialogTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result has no parent and its layout params are
    // not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValririoDialogTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.valririo_dialog_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValririoDialogTitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order close_ib, sub_name_tv, title_tv, tittle_dv decides which id the exception
      // names; for example, with title_tv and tittle_dv both absent, title_tv is reported.
      id = R.id.close_ib;
      ImageView closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.sub_name_tv;
      TextView subNameTv = ViewBindings.findChildViewById(rootView, id);
      if (subNameTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tittle_dv;
      View tittleDv = ViewBindings.findChildViewById(rootView, id);
      if (tittleDv == null) {
        break missingId;
      }

      return new ValririoDialogTitleBarBinding((RelativeLayout) rootView, closeIb, subNameTv,
          titleTv, tittleDv);
    }
    // Reached only through a break, when id holds the failing id; getResourceName renders it in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
