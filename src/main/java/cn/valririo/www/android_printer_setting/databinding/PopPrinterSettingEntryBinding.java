/*
 * Gives typed access to the printer settings entry popup: four CheckBoxes, seven LinearLayouts,
 * seven TextViews and a title bar, nineteen children in all under a LinearLayout root. The two
 * inflate overloads inflate pop_printer_setting_entry and pass the root to bind, which can also be
 * called directly on a view inflated elsewhere. bind checks each ID in alphabetical order of its
 * name, stops at the first one missing and throws with that ID's resource name. Otherwise the
 * private constructor stores all nineteen views plus the root, and no state exists beyond these
 * final references.
 */
package cn.valririo.www.android_printer_setting.databinding;

import cn.valririo.www.android_printer_setting.R;

/**
 * Nothing outside bind can create an instance, and no field is reassigned after construction, so a
 * holder's views stay fixed for its lifetime.
 */
public final class PopPrinterSettingEntryBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Kept private and exposed through getRoot; its class is fixed by the cast in bind, not by the
     * child lookups.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * closeInnerPrinterCb and forcePrintAsImageCb each have a LinearLayout field with the same
     * stem, while printAsImageCb and printImageUseNewCmdCb do not; bind requires all of them
     * regardless.
     */
    @androidx.annotation.NonNull
    public final android.widget.CheckBox closeInnerPrinterCb;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout closeInnerPrinterLl;

    @androidx.annotation.NonNull
    public final android.widget.CheckBox forcePrintAsImageCb;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout forcePrintAsImageLl;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout infoLl;

    @androidx.annotation.NonNull
    public final android.widget.TextView infoTv;

    @androidx.annotation.NonNull
    public final android.widget.TextView ipStrTv;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout paperWidthLl;

    @androidx.annotation.NonNull
    public final android.widget.TextView paperWidthTv;

    @androidx.annotation.NonNull
    public final android.widget.CheckBox printAsImageCb;

    @androidx.annotation.NonNull
    public final android.widget.CheckBox printImageUseNewCmdCb;

    /**
     * Held as a TextView although its ID ends in et; because EditText extends TextView, bind
     * accepts either class under printer_num_et, and callers see only TextView methods.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView printerNumEt;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout printerNumLl;

    @androidx.annotation.NonNull
    public final android.widget.TextView printerNumStrTv;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout printerPageSizeLl;

    @androidx.annotation.NonNull
    public final android.widget.TextView printerPageSizeTv;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout printerSpeedLl;

    @androidx.annotation.NonNull
    public final android.widget.TextView printerSpeedTv;

    /**
     * The title_rl ID is shared with the cloud and network popup bindings; lookups start from the
     * root passed to bind, so the view found depends on that root.
     */
    @androidx.annotation.NonNull
    public final cn.valririo.www.view.ValririoDialogTitleBar titleRl;

    /**
     * Only bind calls this, and only once all nineteen views were found; parameter order mirrors
     * bind's argument list, where adjacent pairs of the same type, such as infoTv and ipStrTv,
     * would still compile if swapped.
     */
    private PopPrinterSettingEntryBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.CheckBox closeInnerPrinterCb,
            @androidx.annotation.NonNull android.widget.LinearLayout closeInnerPrinterLl,
            @androidx.annotation.NonNull android.widget.CheckBox forcePrintAsImageCb,
            @androidx.annotation.NonNull android.widget.LinearLayout forcePrintAsImageLl,
            @androidx.annotation.NonNull android.widget.LinearLayout infoLl,
            @androidx.annotation.NonNull android.widget.TextView infoTv,
            @androidx.annotation.NonNull android.widget.TextView ipStrTv,
            @androidx.annotation.NonNull android.widget.LinearLayout paperWidthLl,
            @androidx.annotation.NonNull android.widget.TextView paperWidthTv,
            @androidx.annotation.NonNull android.widget.CheckBox printAsImageCb,
            @androidx.annotation.NonNull android.widget.CheckBox printImageUseNewCmdCb,
            @androidx.annotation.NonNull android.widget.TextView printerNumEt,
            @androidx.annotation.NonNull android.widget.LinearLayout printerNumLl,
            @androidx.annotation.NonNull android.widget.TextView printerNumStrTv,
            @androidx.annotation.NonNull android.widget.LinearLayout printerPageSizeLl,
            @androidx.annotation.NonNull android.widget.TextView printerPageSizeTv,
            @androidx.annotation.NonNull android.widget.LinearLayout printerSpeedLl,
            @androidx.annotation.NonNull android.widget.TextView printerSpeedTv,
            @androidx.annotation.NonNull cn.valririo.www.view.ValririoDialogTitleBar titleRl) {
        this.rootView = rootView;
        this.closeInnerPrinterCb = closeInnerPrinterCb;
        this.closeInnerPrinterLl = closeInnerPrinterLl;
        this.forcePrintAsImageCb = forcePrintAsImageCb;
        this.forcePrintAsImageLl = forcePrintAsImageLl;
        this.infoLl = infoLl;
        this.infoTv = infoTv;
        this.ipStrTv = ipStrTv;
        this.paperWidthLl = paperWidthLl;
        this.paperWidthTv = paperWidthTv;
        this.printAsImageCb = printAsImageCb;
        this.printImageUseNewCmdCb = printImageUseNewCmdCb;
        this.printerNumEt = printerNumEt;
        this.printerNumLl = printerNumLl;
        this.printerNumStrTv = printerNumStrTv;
        this.printerPageSizeLl = printerPageSizeLl;
        this.printerPageSizeTv = printerPageSizeTv;
        this.printerSpeedLl = printerSpeedLl;
        this.printerSpeedTv = printerSpeedTv;
        this.titleRl = titleRl;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        // Returns the same LinearLayout that bind cast and stored; this is the view to add to a
        // window or container.
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PopPrinterSettingEntryBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Delegates with parent null and attachToParent false, so the three-argument path never
        // calls addView here.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PopPrinterSettingEntryBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root rather than
        // parent, which bind needs; parent is still passed so the layout parameters match it.
        android.view.View root = inflater.inflate(R.layout.pop_printer_setting_entry, parent, false);
        // Attaches by hand after inflation; when attachToParent is true, a null parent makes this
        // call throw NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PopPrinterSettingEntryBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id is updated right before each lookup and never after, so on the first null result it
        // holds exactly that view's ID. With print_as_image_cb (tenth) and printer_speed_tv
        // (eighteenth) both absent, the nesting stops at the tenth check and the message names
        // print_as_image_cb; lookups eleven to nineteen never run.
        int id = R.id.close_inner_printer_cb;
        // findChildViewById returns null for an ID with no match below rootView; its generic
        // result is cast to CheckBox on assignment, so a different view class under this ID throws
        // ClassCastException instead of reaching the throw at the end.
        android.widget.CheckBox closeInnerPrinterCb = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (closeInnerPrinterCb != null) {
            id = R.id.close_inner_printer_ll;
            android.widget.LinearLayout closeInnerPrinterLl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (closeInnerPrinterLl != null) {
                id = R.id.force_print_as_image_cb;
                android.widget.CheckBox forcePrintAsImageCb = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (forcePrintAsImageCb != null) {
                    id = R.id.force_print_as_image_ll;
                    android.widget.LinearLayout forcePrintAsImageLl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (forcePrintAsImageLl != null) {
                        id = R.id.info_ll;
                        // info_ll and info_tv are separate required lookups, like the other paired
                        // names; finding the LinearLayout says nothing about whether the TextView
                        // exists.
                        android.widget.LinearLayout infoLl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (infoLl != null) {
                            id = R.id.info_tv;
                            android.widget.TextView infoTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (infoTv != null) {
                                id = R.id.ip_str_tv;
                                android.widget.TextView ipStrTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (ipStrTv != null) {
                                    id = R.id.paper_width_ll;
                                    android.widget.LinearLayout paperWidthLl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (paperWidthLl != null) {
                                        id = R.id.paper_width_tv;
                                        android.widget.TextView paperWidthTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (paperWidthTv != null) {
                                            id = R.id.print_as_image_cb;
                                            android.widget.CheckBox printAsImageCb = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (printAsImageCb != null) {
                                                id = R.id.print_image_use_new_cmd_cb;
                                                android.widget.CheckBox printImageUseNewCmdCb = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (printImageUseNewCmdCb != null) {
                                                    id = R.id.printer_num_et;
                                                    android.widget.TextView printerNumEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (printerNumEt != null) {
                                                        id = R.id.printer_num_ll;
                                                        android.widget.LinearLayout printerNumLl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (printerNumLl != null) {
                                                            id = R.id.printer_num_str_tv;
                                                            android.widget.TextView printerNumStrTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if (printerNumStrTv != null) {
                                                                id = R.id.printer_page_size_ll;
                                                                android.widget.LinearLayout printerPageSizeLl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                if (printerPageSizeLl != null) {
                                                                    id = R.id.printer_page_size_tv;
                                                                    android.widget.TextView printerPageSizeTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                    if (printerPageSizeTv != null) {
                                                                        id = R.id.printer_speed_ll;
                                                                        android.widget.LinearLayout printerSpeedLl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                        if (printerSpeedLl != null) {
                                                                            id = R.id.printer_speed_tv;
                                                                            android.widget.TextView printerSpeedTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                            if (printerSpeedTv != null) {
                                                                                id = R.id.title_rl;
                                                                                // title_rl is the nineteenth and last check; only
                                                                                // when it succeeds does control reach the
                                                                                // constructor.
                                                                                cn.valririo.www.view.ValririoDialogTitleBar titleRl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                if (titleRl != null) {
                                                                                    // The cast of rootView is the one step that is not
                                                                                    // tested for null: a root that is not a LinearLayout
                                                                                    // throws ClassCastException after every child was
                                                                                    // found.
                                                                                    return new PopPrinterSettingEntryBinding((android.widget.LinearLayout) rootView,
                                                                                            closeInnerPrinterCb, closeInnerPrinterLl, forcePrintAsImageCb,
                                                                                            forcePrintAsImageLl, infoLl, infoTv, ipStrTv, paperWidthLl,
                                                                                            paperWidthTv, printAsImageCb, printImageUseNewCmdCb, printerNumEt,
                                                                                            printerNumLl, printerNumStrTv, printerPageSizeLl, printerPageSizeTv,
                                                                                            printerSpeedLl, printerSpeedTv, titleRl);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // All nineteen failure paths end here; getResourceName expands the integer ID for the
        // message, and NullPointerException is unchecked, so callers need no throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
