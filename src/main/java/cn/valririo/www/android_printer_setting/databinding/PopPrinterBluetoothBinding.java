/*
 * Binds the pop_printer_bluetooth layout. Its nine required children include a title bar, a hint
 * text, a row showing a connected printer, a scan row with a progress bar and text, a result
 * heading and a ListView, all under a LinearLayout root. The inflate overloads produce the tree
 * and call bind. bind resolves the IDs in declaration order and passes them to the private
 * constructor. The first ID that does not resolve stops binding with a NullPointerException naming
 * it. Callers then reach every view through final public fields that share the tree returned by
 * getRoot.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.view.ValririoDialogTitleBar;

public final class PopPrinterBluetoothBinding implements ViewBinding {
  /**
   * Root of the popup, returned by getRoot for use as content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bluetoothHintTv;

  @NonNull
  public final LinearLayout hasConnectedPrinterLl;

  @NonNull
  public final TextView hasConnectedPrinterTv;

  @NonNull
  public final ListView lv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout scanLl;

  /**
   * Declared as AppCompatTextView, so the layout element for scan_tv must be that class or a
   * subclass of it; a plain TextView would fail the assignment in bind.
   */
  @NonNull
  public final AppCompatTextView scanTv;

  @NonNull
  public final TextView scannedBluetoothTitleTv;

  @NonNull
  public final ValririoDialogTitleBar titleRl;

  /**
   * Ten views in, one per final field; reachable only from bind after all lookups have succeeded.
   */
  private PopPrinterBluetoothBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bluetoothHintTv, @NonNull LinearLayout hasConnectedPrinterLl,
      @NonNull TextView hasConnectedPrinterTv, @NonNull ListView lv,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout scanLl,
      @NonNull AppCompatTextView scanTv, @NonNull TextView scannedBluetoothTitleTv,
      @NonNull ValririoDialogTitleBar titleRl) {
    this.rootView = rootView;
    this.bluetoothHintTv = bluetoothHintTv;
    this.hasConnectedPrinterLl = hasConnectedPrinterLl;
    this.hasConnectedPrinterTv = hasConnectedPrinterTv;
    this.lv = lv;
    this.progressBar = progressBar;
    this.scanLl = scanLl;
    this.scanTv = scanTv;
    this.scannedBluetoothTitleTv = scannedBluetoothTitleTv;
    this.titleRl = titleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPrinterBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent with attach false; the caller is responsible for adding getRoot
    // to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPrinterBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so this returns the popup root; a parent passed here supplies layout params
    // from its type.
    View root = inflater.inflate(R.layout.pop_printer_bluetooth, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPrinterBluetoothBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    // Each step stores the ID before its lookup, so when the block exits early id holds the ID
    // that just failed.
    missingId: {
      id = R.id.bluetooth_hint_tv;
      TextView bluetoothHintTv = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothHintTv == null) {
        break missingId;
      }

      id = R.id.has_connected_printer_ll;
      LinearLayout hasConnectedPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (hasConnectedPrinterLl == null) {
        break missingId;
      }

      id = R.id.has_connected_printer_tv;
      TextView hasConnectedPrinterTv = ViewBindings.findChildViewById(rootView, id);
      if (hasConnectedPrinterTv == null) {
        break missingId;
      }

      // Uses the same lv ID as other layouts in this package; lookups are limited to this root's
      // subtree.
      id = R.id.lv;
      ListView lv = ViewBindings.findChildViewById(rootView, id);
      if (lv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      id = R.id.scan_tv;
      AppCompatTextView scanTv = ViewBindings.findChildViewById(rootView, id);
      if (scanTv == null) {
        break missingId;
      }

      id = R.id.scanned_bluetooth_title_tv;
      TextView scannedBluetoothTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (scannedBluetoothTitleTv == null) {
        break missingId;
      }

      id = R.id.title_rl;
      ValririoDialogTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      // The root is cast, not looked up; if the layout root is not a LinearLayout this throws
      // ClassCastException after all nine lookups have passed.
      return new PopPrinterBluetoothBinding((LinearLayout) rootView, bluetoothHintTv,
          hasConnectedPrinterLl, hasConnectedPrinterTv, lv, progressBar, scanLl, scanTv,
          scannedBluetoothTitleTv, titleRl);
    }
    // With every child present except title_rl, the last lookup fails and the message names
    // title_rl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
