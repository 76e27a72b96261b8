/*
 * Binds the pop_single_item_select layout, a LinearLayout root with an ImageButton, a plain View,
 * a ListView, an EditText, a nested LinearLayout and a TextView. Callers get a binding either from
 * inflate or from bind on a view they already inflated. Both routes run the same checks in bind,
 * so a returned binding never has a null field. Only getRoot exposes the root, while the six
 * children are public final fields.
 */
package cn.valririo.wholesale.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.wholesale.android.R;

public final class PopSingleItemSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeIb;

  /**
   * Typed only as View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View dv;

  @NonNull
  public final ListView itemLs;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final TextView titleTv;

  private PopSingleItemSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeIb, @NonNull View dv, @NonNull ListView itemLs,
      @NonNull EditText keywordEt, @NonNull LinearLayout searchLl, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.closeIb = closeIb;
    this.dv = dv;
    this.itemLs = itemLs;
    this.keywordEt = keywordEt;
    this.searchLl = searchLl;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopSingleItemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopSingleItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens through addView, so the
    // returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.pop_single_item_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopSingleItemSelectBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in a fixed order: close_ib, dv, item_ls, keyword_et, search_ll,
    // title_tv. If several are absent, only the first in this order is reported.
    missingId: {
      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.dv;
      View dv = ViewBindings.findChildViewById(rootView, id);
      if (dv == null) {
        break missingId;
      }

      id = R.id.item_ls;
      ListView itemLs = ViewBindings.findChildViewById(rootView, id);
      if (itemLs == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.search_ll;
      // findChildViewById searches the root's children, so search_ll must be a descendant of
      // rootView and cannot be the root itself.
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; another root class fails here with
      // ClassCastException, after all six children were found.
      return new PopSingleItemSelectBinding((LinearLayout) rootView, closeIb, dv, itemLs, keywordEt,
          searchLl, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
