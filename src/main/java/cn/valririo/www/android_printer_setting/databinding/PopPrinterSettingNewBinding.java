/*
 * Wraps the views of the pop_printer_setting_new layout as typed, non-null fields so callers avoid
 * repeated id lookups. A caller gets an instance from inflate, which builds the layout and passes
 * its root to bind, or calls bind directly on a root inflated elsewhere. bind looks up sixteen
 * required children by id in a fixed order and constructs the object only when all are present.
 * Otherwise it throws, naming the first missing id. All fields are final and set once in the
 * private constructor.
 */
package cn.valririo.www.android_printer_setting.databinding;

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

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.view.ValririoDialogTitleBar;

public final class PopPrinterSettingNewBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the passed view to LinearLayout, so a
   * root of any other type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bakKdsPrinterLl;

  @NonNull
  public final LinearLayout blePrinterLl;

  @NonNull
  public final LinearLayout bluetoothPrinterLl;

  @NonNull
  public final LinearLayout cloudPrinterLl;

  @NonNull
  public final TextView currentPrinterDiscountTv;

  @NonNull
  public final ImageView currentPrinterIconIv;

  @NonNull
  public final LinearLayout currentPrinterLl;

  @NonNull
  public final TextView currentPrinterNameTv;

  @NonNull
  public final TextView currentPrinterSettingTv;

  @NonNull
  public final TextView currentPrinterSubTv;

  @NonNull
  public final LinearLayout currentPrinterSwitchTitleLl;

  @NonNull
  public final TextView currentPrinterTitleTv;

  @NonNull
  public final LinearLayout kdsPrinterLl;

  @NonNull
  public final LinearLayout netPrinterLl;

  /**
   * Declared as ValririoDialogTitleBar, so bind casts whatever view carries title_rl to that type;
   * a view of another class fails with ClassCastException instead of the missing-id exception.
   */
  @NonNull
  public final ValririoDialogTitleBar titleRl;

  @NonNull
  public final LinearLayout usbPrinterLl;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Arguments are positional and most are LinearLayout or TextView, so swapping two of the same
   * type still compiles but binds fields to the wrong views.
   */
  private PopPrinterSettingNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bakKdsPrinterLl, @NonNull LinearLayout blePrinterLl,
      @NonNull LinearLayout bluetoothPrinterLl, @NonNull LinearLayout cloudPrinterLl,
      @NonNull TextView currentPrinterDiscountTv, @NonNull ImageView currentPrinterIconIv,
      @NonNull LinearLayout currentPrinterLl, @NonNull TextView currentPrinterNameTv,
      @NonNull TextView currentPrinterSettingTv, @NonNull TextView currentPrinterSubTv,
      @NonNull LinearLayout currentPrinterSwitchTitleLl, @NonNull TextView currentPrinterTitleTv,
      @NonNull LinearLayout kdsPrinterLl, @NonNull LinearLayout netPrinterLl,
      @NonNull ValririoDialogTitleBar titleRl, @NonNull LinearLayout usbPrinterLl) {
    this.rootView = rootView;
    this.bakKdsPrinterLl = bakKdsPrinterLl;
    this.blePrinterLl = blePrinterLl;
    this.bluetoothPrinterLl = bluetoothPrinterLl;
    this.cloudPrinterLl = cloudPrinterLl;
    this.currentPrinterDiscountTv = currentPrinterDiscountTv;
    this.currentPrinterIconIv = currentPrinterIconIv;
    this.currentPrinterLl = currentPrinterLl;
    this.currentPrinterNameTv = currentPrinterNameTv;
    this.currentPrinterSettingTv = currentPrinterSettingTv;
    this.currentPrinterSubTv = currentPrinterSubTv;
    this.currentPrinterSwitchTitleLl = currentPrinterSwitchTitleLl;
    this.currentPrinterTitleTv = currentPrinterTitleTv;
    this.kdsPrinterLl = kdsPrinterLl;
    this.netPrinterLl = netPrinterLl;
    this.titleRl = titleRl;
    this.usbPrinterLl = usbPrinterLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the inflater has no parent type to build the root's layout
   * parameters from, and the root's layout_ attributes are not applied.
   */
  @NonNull
  public static PopPrinterSettingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPrinterSettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater create layout parameters that
    // suit the parent without adding the view; the attach decision is left to the next line.
    View root = inflater.inflate(R.layout.pop_printer_setting_new, parent, false);
    // attachToParent true needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPrinterSettingNewBinding bind(@NonNull View rootView) {
    // Set before each lookup so that when the block is left early it still holds the id that
    // failed.
    int id;
    // Each break jumps past the return to the error path below, so reaching the return means all
    // sixteen lookups succeeded; when several views are missing, only the first in this order is
    // reported.
    missingId: {
      id = R.id.bak_kds_printer_ll;
      // findChildViewById searches only the root's children and their descendants, never the root
      // itself, and returns the first match in child order when an id repeats.
      LinearLayout bakKdsPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (bakKdsPrinterLl == null) {
        break missingId;
      }

      id = R.id.ble_printer_ll;
      LinearLayout blePrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (blePrinterLl == null) {
        break missingId;
      }

      id = R.id.bluetooth_printer_ll;
      LinearLayout bluetoothPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothPrinterLl == null) {
        break missingId;
      }

      id = R.id.cloud_printer_ll;
      LinearLayout cloudPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (cloudPrinterLl == null) {
        break missingId;
      }

      id = R.id.current_printer_discount_tv;
      TextView currentPrinterDiscountTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPrinterDiscountTv == null) {
        break missingId;
      }

      id = R.id.current_printer_icon_iv;
      ImageView currentPrinterIconIv = ViewBindings.findChildViewById(rootView, id);
      if (currentPrinterIconIv == null) {
        break missingId;
      }

      id = R.id.current_printer_ll;
      LinearLayout currentPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (currentPrinterLl == null) {
        break missingId;
      }

      id = R.id.current_printer_name_tv;
      TextView currentPrinterNameTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPrinterNameTv == null) {
        break missingId;
      }

      id = R.id.current_printer_setting_tv;
      TextView currentPrinterSettingTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPrinterSettingTv == null) {
        break missingId;
      }

      id = R.id.current_printer_sub_tv;
      TextView currentPrinterSubTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPrinterSubTv == null) {
        break missingId;
      }

      id = R.id.current_printer_switch_title_ll;
      LinearLayout currentPrinterSwitchTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (currentPrinterSwitchTitleLl == null) {
        break missingId;
      }

      id = R.id.current_printer_title_tv;
      TextView currentPrinterTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPrinterTitleTv == null) {
        break missingId;
      }

      id = R.id.kds_printer_ll;
      LinearLayout kdsPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (kdsPrinterLl == null) {
        break missingId;
      }

      id = R.id.net_printer_ll;
      LinearLayout netPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (netPrinterLl == null) {
        break missingId;
      }

      id = R.id.title_rl;
      ValririoDialogTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      id = R.id.usb_printer_ll;
      LinearLayout usbPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (usbPrinterLl == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root of the wrong type surfaces as
      // ClassCastException rather than as a missing-id message.
      return new PopPrinterSettingNewBinding((LinearLayout) rootView, bakKdsPrinterLl, blePrinterLl,
          bluetoothPrinterLl, cloudPrinterLl, currentPrinterDiscountTv, currentPrinterIconIv,
          currentPrinterLl, currentPrinterNameTv, currentPrinterSettingTv, currentPrinterSubTv,
          currentPrinterSwitchTitleLl, currentPrinterTitleTv, kdsPrinterLl, netPrinterLl, titleRl,
          usbPrinterLl);
    }
    // Turns the failing id into its full resource name, of the form package:id/usb_printer_ll when
    // only the last lookup fails, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
