/*
 * Holds typed references to the views of the dialog_loading_status layout: two buttons, a status
 * icon, a progress bar and a text view. inflate builds the layout and passes its root to bind, and
 * bind alone can wrap a root inflated elsewhere. bind needs all five children and fails on the
 * first one missing, so a returned binding always has every field set. The constructor stores only
 * what bind found.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;

public final class DialogLoadingStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvLoadingText;

  private DialogLoadingStatusBinding(@NonNull LinearLayout rootView, @NonNull Button btnAction,
      @NonNull Button btnClose, @NonNull ImageView ivStatusIcon, @NonNull ProgressBar progressBar,
      @NonNull TextView tvLoadingText) {
    // Only bind calls this constructor, after every lookup has succeeded, so none of these
    // arguments is null.
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnClose = btnClose;
    this.ivStatusIcon = ivStatusIcon;
    this.progressBar = progressBar;
    this.tvLoadingText = tvLoadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Adding the view to it is decided by the flag
    // below.
    View root = inflater.inflate(R.layout.dialog_loading_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingStatusBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // Children are looked up in the order btn_action, btn_close, iv_status_icon, progress_bar,
    // tv_loading_text. Each step overwrites id before searching, so id always holds the id being
    // tried.
    missingId: {
      id = R.id.btn_action;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_loading_text;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      // The cast to LinearLayout is the last check. A root of another type fails here with
      // ClassCastException after all five lookups.
      return new DialogLoadingStatusBinding((LinearLayout) rootView, btnAction, btnClose,
          ivStatusIcon, progressBar, tvLoadingText);
    }
    // Example: if progress_bar is absent, id still holds R.id.progress_bar, and the message ends
    // with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
