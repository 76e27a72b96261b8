/*
 * Binds the activity_scan_code layout. It holds a CompoundBarcodeView from the journeyapps barcode
 * scanner library, two image views and a title text view, with a RelativeLayout root. inflate
 * builds the tree and bind finds each child by ID in a fixed order, throwing on the first one that
 * is absent. Once built, the binding's references never change.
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

import com.journeyapps.barcodescanner.CompoundBarcodeView;

public final class ActivityScanCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CompoundBarcodeView barcodeV;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final TextView wholesaleTitleTv;

  private ActivityScanCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull CompoundBarcodeView barcodeV, @NonNull ImageView leftIv, @NonNull ImageView rightIv,
      @NonNull TextView wholesaleTitleTv) {
    this.rootView = rootView;
    this.barcodeV = barcodeV;
    this.leftIv = leftIv;
    this.rightIv = rightIv;
    this.wholesaleTitleTv = wholesaleTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_scan_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanCodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path with id still set to
    // the ID it was looking for.
    missingId: {
      // The checks run barcodeV, leftIv, rightIv, then wholesaleTitleTv. If several are missing,
      // only the first in this order is reported.
      id = R.id.barcodeV;
      CompoundBarcodeView barcodeV = ViewBindings.findChildViewById(rootView, id);
      if (barcodeV == null) {
        break missingId;
      }

      id = R.id.leftIv;
      ImageView leftIv = ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.rightIv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.wholesaleTitleTv;
      TextView wholesaleTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (wholesaleTitleTv == null) {
        break missingId;
      }

      // All four children are present here, and the cast requires a RelativeLayout root.
      return new ActivityScanCodeBinding((RelativeLayout) rootView, barcodeV, leftIv, rightIv,
          wholesaleTitleTv);
    }
    // Turns the numeric ID into its resource name for a readable exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
