/*
 * Binds the activity_mfr_message layout. inflate builds the tree and bind finds the background
 * frame and the launcher image by ID, then wraps them with the LinearLayout root. A missing view
 * makes bind throw, so a returned binding always has both children.
 */
package cn.valririo.wholesale.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.wholesale.android.R;

public final class ActivityMfrMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final ImageView launcherIv;

  private ActivityMfrMessageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout background, @NonNull ImageView launcherIv) {
    this.rootView = rootView;
    this.background = background;
    this.launcherIv = launcherIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMfrMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the caller places getRoot() wherever it needs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMfrMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added only when attachToParent is true. That case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_mfr_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMfrMessageBinding bind(@NonNull View rootView) {
    int id;
    // id always names the view being searched, so a break reports exactly the first view that was
    // not found.
    missingId: {
      id = R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.launcher_iv;
      ImageView launcherIv = ViewBindings.findChildViewById(rootView, id);
      if (launcherIv == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityMfrMessageBinding((LinearLayout) rootView, background, launcherIv);
    }
    // The ID's resource name is added to the exception text so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
