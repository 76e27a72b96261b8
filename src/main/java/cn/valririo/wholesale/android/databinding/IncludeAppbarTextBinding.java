/*
 * Binds the include_appbar_text layout. bind finds a left image, a right text and a title text by
 * ID under a LinearLayout root and holds them in final fields. inflate builds the tree and
 * delegates to bind, so any entry point fails the same way on a missing view.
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

public final class IncludeAppbarTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final TextView rightTv;

  @NonNull
  public final TextView titleTv;

  private IncludeAppbarTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIv,
      @NonNull TextView rightTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.leftIv = leftIv;
    this.rightTv = rightTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAppbarTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience entry that inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAppbarTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and added to parent afterwards when requested, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.include_appbar_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAppbarTextBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps past the constructor call to the error path, with id naming the view
    // that was not found.
    missingId: {
      // Checked in the order left_iv, right_tv, title_tv.
      id = R.id.left_iv;
      ImageView leftIv = ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.right_tv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // All three views are present here, and the cast requires a LinearLayout root.
      return new IncludeAppbarTextBinding((LinearLayout) rootView, leftIv, rightTv, titleTv);
    }
    // The resource name of the missing ID is put into the thrown exception's message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
