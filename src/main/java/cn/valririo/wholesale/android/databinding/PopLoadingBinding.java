/*
 * Gives typed access to the pop_loading layout, a LinearLayout root holding a TextView and a
 * ProgressBar. Both inflate overloads end in bind, which looks up each child by id and either
 * builds the binding or throws, so a returned binding has every field set.
 */
package cn.valririo.wholesale.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.wholesale.android.R;

public final class PopLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loadStr;

  @NonNull
  public final ProgressBar progressBar1;

  private PopLoadingBinding(@NonNull LinearLayout rootView, @NonNull TextView loadStr,
      @NonNull ProgressBar progressBar1) {
    this.rootView = rootView;
    this.loadStr = loadStr;
    this.progressBar1 = progressBar1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so the parent only supplies layout params and the returned view
    // stays the inflated root; addView then does the attaching, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pop_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves the id of the first absent
    // child for the error message; reaching the return means both children were found.
    missingId: {
      id = R.id.load_str;
      TextView loadStr = ViewBindings.findChildViewById(rootView, id);
      if (loadStr == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      return new PopLoadingBinding((LinearLayout) rootView, loadStr, progressBar1);
    }
    // getResourceName turns the numeric id into its resource name, so a failure on progressBar1
    // reports that view's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
