/*
 * Builds a holder for the network printer popup layout, whose thirteen required children are text
 * inputs for IP, port, margins, line height and tail lines, several named TextViews and a title
 * bar. Callers either inflate the layout, optionally adding it to a parent, or pass an existing
 * root to bind. bind resolves the IDs one by one in alphabetical order of their names and hands
 * them to the private constructor, or throws naming the first absent ID. After construction the
 * fields are final and the root stays reachable through getRoot.
 */
package cn.valririo.www.android_printer_setting.databinding;

import cn.valririo.www.android_printer_setting.R;

/**
 * Instances exist only through bind, so a caller holding one can rely on every public field being
 * non-null.
 */
public final class PopPrinterNetBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Must be a LinearLayout at bind time, because bind casts the passed view before constructing.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.EditText ipEt;

    @androidx.annotation.NonNull
    public final android.widget.EditText leftMarginEt;

    @androidx.annotation.NonNull
    public final android.widget.TextView leftMarginTv;

    @androidx.annotation.NonNull
    public final android.widget.EditText lineHeightEt;

    @androidx.annotation.NonNull
    public final android.widget.TextView lineHeightTv;

    @androidx.annotation.NonNull
    public final android.widget.EditText portEt;

    @androidx.annotation.NonNull
    public final android.widget.TextView portStrTv;

    @androidx.annotation.NonNull
    public final android.widget.TextView printerIpHeaderTv;

    @androidx.annotation.NonNull
    public final android.widget.EditText tailLinesEt;

    @androidx.annotation.NonNull
    public final android.widget.TextView tailLinesTv;

    /**
     * Declared between tailLinesTv and topMarginEt, following the same alphabetical order that the
     * constructor and bind use; keep all three in step when adding a view.
     */
    @androidx.annotation.NonNull
    public final cn.valririo.www.view.ValririoDialogTitleBar titleRl;

    @androidx.annotation.NonNull
    public final android.widget.EditText topMarginEt;

    @androidx.annotation.NonNull
    public final android.widget.TextView topMarginTv;

    /**
     * Parameter order must match the argument list in bind exactly; some neighbours share a type,
     * such as portStrTv and printerIpHeaderTv, so a swap would compile and bind the wrong view.
     */
    private PopPrinterNetBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.EditText ipEt,
            @androidx.annotation.NonNull android.widget.EditText leftMarginEt,
            @androidx.annotation.NonNull android.widget.TextView leftMarginTv,
            @androidx.annotation.NonNull android.widget.EditText lineHeightEt,
            @androidx.annotation.NonNull android.widget.TextView lineHeightTv,
            @androidx.annotation.NonNull android.widget.EditText portEt,
            @androidx.annotation.NonNull android.widget.TextView portStrTv,
            @androidx.annotation.NonNull android.widget.TextView printerIpHeaderTv,
            @androidx.annotation.NonNull android.widget.EditText tailLinesEt,
            @androidx.annotation.NonNull android.widget.TextView tailLinesTv,
            @androidx.annotation.NonNull cn.valririo.www.view.ValririoDialogTitleBar titleRl,
            @androidx.annotation.NonNull android.widget.EditText topMarginEt,
            @androidx.annotation.NonNull android.widget.TextView topMarginTv) {
        this.rootView = rootView;
        this.ipEt = ipEt;
        this.leftMarginEt = leftMarginEt;
        this.leftMarginTv = leftMarginTv;
        this.lineHeightEt = lineHeightEt;
        this.lineHeightTv = lineHeightTv;
        this.portEt = portEt;
        this.portStrTv = portStrTv;
        this.printerIpHeaderTv = printerIpHeaderTv;
        this.tailLinesEt = tailLinesEt;
        this.tailLinesTv = tailLinesTv;
        this.titleRl = titleRl;
        this.topMarginEt = topMarginEt;
        this.topMarginTv = topMarginTv;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached; without a parent, the inflater has no container to build the root's
     * layout parameters for.
     */
    @androidx.annotation.NonNull
    public static PopPrinterNetBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PopPrinterNetBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent,
            boolean attachToParent) {
        // Passes parent with attach false, so the root gets layout parameters for parent while the
        // decision to attach is left to the next line.
        android.view.View root = inflater.inflate(R.layout.pop_printer_net, parent, false);
        // parent may be null only when attachToParent is false; otherwise addView is invoked on
        // null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PopPrinterNetBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id always names the lookup in progress; if a lookup yields null, control falls past
        // every closing brace to the throw with id unchanged. With port_et and title_rl both
        // absent, port_et is checked sixth and title_rl eleventh, so the message names port_et.
        int id = R.id.ip_et;
        // The helper's generic return type is inferred from the variable, so a view of another
        // class under ip_et surfaces as ClassCastException here rather than as the missing-view
        // exception.
        android.widget.EditText ipEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (ipEt != null) {
            id = R.id.left_margin_et;
            android.widget.EditText leftMarginEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftMarginEt != null) {
                id = R.id.left_margin_tv;
                android.widget.TextView leftMarginTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (leftMarginTv != null) {
                    id = R.id.line_height_et;
                    android.widget.EditText lineHeightEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (lineHeightEt != null) {
                        id = R.id.line_height_tv;
                        android.widget.TextView lineHeightTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (lineHeightTv != null) {
                            id = R.id.port_et;
                            android.widget.EditText portEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (portEt != null) {
                                id = R.id.port_str_tv;
                                android.widget.TextView portStrTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (portStrTv != null) {
                                    id = R.id.printer_ip_header_tv;
                                    android.widget.TextView printerIpHeaderTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (printerIpHeaderTv != null) {
                                        id = R.id.tail_lines_et;
                                        android.widget.EditText tailLinesEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (tailLinesEt != null) {
                                            id = R.id.tail_lines_tv;
                                            android.widget.TextView tailLinesTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (tailLinesTv != null) {
                                                id = R.id.title_rl;
                                                // title_rl is also looked up by the cloud and entry
                                                // popup bindings; each binding searches only below
                                                // the root it is given.
                                                cn.valririo.www.view.ValririoDialogTitleBar titleRl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (titleRl != null) {
                                                    id = R.id.top_margin_et;
                                                    android.widget.EditText topMarginEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (topMarginEt != null) {
                                                        id = R.id.top_margin_tv;
                                                        android.widget.TextView topMarginTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (topMarginTv != null) {
                                                            // All thirteen lookups succeeded; the root cast here
                                                            // still throws ClassCastException for a
                                                            // non-LinearLayout root, even though every child was
                                                            // found.
                                                            return new PopPrinterNetBinding((android.widget.LinearLayout) rootView, ipEt, leftMarginEt, leftMarginTv,
                                                                    lineHeightEt, lineHeightTv, portEt, portStrTv, printerIpHeaderTv, tailLinesEt, tailLinesTv,
                                                                    titleRl, topMarginEt, topMarginTv);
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
        // Reached only through a null lookup; getResourceName turns the integer ID into its
        // package, type and entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
