/*
 * Binds the activity_main layout. inflate builds the view tree and passes it to bind, which finds
 * the progress bar, the two web views and the loading layout by ID and wraps them with the root in
 * one object. bind casts the root to RelativeLayout, so the layout's top element must be one.
 * After construction every field is final and non-null, so callers can use them without checks.
 */
package cn.valririo.wholesale.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.wholesale.android.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbMain;

  @NonNull
  public final WebView printWebview;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final WebView webview;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar pbMain,
      @NonNull WebView printWebview, @NonNull RelativeLayout rlLoading,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.pbMain = pbMain;
    this.printWebview = printWebview;
    this.rlLoading = rlLoading;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and then added by hand below, so one path serves both
    // attach modes. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. When a view is missing, the break leaves
    // id holding that view's ID for the error message after the block.
    missingId: {
      id = R.id.pb_main;
      ProgressBar pbMain = ViewBindings.findChildViewById(rootView, id);
      if (pbMain == null) {
        break missingId;
      }

      id = R.id.print_webview;
      WebView printWebview = ViewBindings.findChildViewById(rootView, id);
      if (printWebview == null) {
        break missingId;
      }

      id = R.id.rl_loading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when all four views were found.
      return new ActivityMainBinding((RelativeLayout) rootView, pbMain, printWebview, rlLoading,
          webview);
    }
    // getResourceName turns the failing ID into its package:type/name form, and the exception
    // message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
