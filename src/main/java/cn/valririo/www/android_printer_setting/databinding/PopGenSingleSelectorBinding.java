/*
 * Binds the pop_gen_single_selector layout: a title bar, a search row with an input field and a
 * clear button, a divider view and a ListView, all under a LinearLayout root. Creation runs from
 * inflate to bind to the private constructor. bind looks up six children by ID and fails fast on
 * the first one that is absent. rootRl is not looked up at all. It is the root itself, so rootRl
 * and getRoot refer to the same object.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.view.ValririoDialogTitleBar;

public final class PopGenSingleSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton clearIb;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final ListView lv;

  /**
   * Set from the root view in bind, so it is never null and needs no ID check.
   */
  @NonNull
  public final LinearLayout rootRl;

  /**
   * Typed only as View, so callers get no subtype methods without a cast.
   */
  @NonNull
  public final View searchDv;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final ValririoDialogTitleBar titleRl;

  private PopGenSingleSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton clearIb, @NonNull EditText inputEt, @NonNull ListView lv,
      @NonNull LinearLayout rootRl, @NonNull View searchDv, @NonNull LinearLayout searchLl,
      @NonNull ValririoDialogTitleBar titleRl) {
    this.rootView = rootView;
    this.clearIb = clearIb;
    this.inputEt = inputEt;
    this.lv = lv;
    this.rootRl = rootRl;
    this.searchDv = searchDv;
    this.searchLl = searchLl;
    this.titleRl = titleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopGenSingleSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopGenSingleSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the call returns the popup's root; attaching, when requested,
    // is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_gen_single_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopGenSingleSelectorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.clear_ib;
      ImageButton clearIb = ViewBindings.findChildViewById(rootView, id);
      if (clearIb == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.lv;
      ListView lv = ViewBindings.findChildViewById(rootView, id);
      if (lv == null) {
        break missingId;
      }

      // The root carries the root_rl ID, and findChildViewById searches below the root, so a
      // lookup would not find it; the cast is used instead.
      LinearLayout rootRl = (LinearLayout) rootView;

      id = R.id.search_dv;
      View searchDv = ViewBindings.findChildViewById(rootView, id);
      if (searchDv == null) {
        break missingId;
      }

      id = R.id.search_ll;
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = R.id.title_rl;
      // ValririoDialogTitleBar comes from another package, so the layout must declare that exact
      // class or a subclass of it for this assignment to work.
      ValririoDialogTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      return new PopGenSingleSelectorBinding((LinearLayout) rootView, clearIb, inputEt, lv, rootRl,
          searchDv, searchLl, titleRl);
    }
    // id names the failed lookup, so a missing search_ll reports search_ll even though earlier IDs
    // resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
