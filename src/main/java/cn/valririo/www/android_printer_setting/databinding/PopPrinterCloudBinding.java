/*
 * Inflates or wraps the cloud printer popup layout and hands back one object whose final fields
 * point at its spinner, text inputs, text views and title bar, so callers skip repeated lookups.
 * Both inflate overloads end in bind, which resolves the nine required IDs below the root in a
 * fixed order. bind then either builds the holder through the private constructor or throws,
 * naming the first ID that was missing. Nothing besides these view references is stored.
 */
package cn.valririo.www.android_printer_setting.databinding;

import cn.valririo.www.android_printer_setting.R;

/**
 * Because the constructor is private, every instance comes from bind, and each field is assigned
 * once and never reassigned.
 */
public final class PopPrinterCloudBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Returned by getRoot; bind casts the view it is given to LinearLayout, so a root of any other
     * class fails there.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.Spinner brandSp;

    @androidx.annotation.NonNull
    public final android.widget.EditText keyEt;

    @androidx.annotation.NonNull
    public final android.widget.TextView keyTv;

    @androidx.annotation.NonNull
    public final android.widget.TextView labelHintTv;

    @androidx.annotation.NonNull
    public final android.widget.EditText nameEt;

    @androidx.annotation.NonNull
    public final android.widget.TextView nameTv;

    @androidx.annotation.NonNull
    public final android.widget.EditText snEt;

    @androidx.annotation.NonNull
    public final android.widget.EditText telEt;

    @androidx.annotation.NonNull
    public final cn.valririo.www.view.ValririoDialogTitleBar titleRl;

    private PopPrinterCloudBinding(
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.Spinner brandSp,
            @androidx.annotation.NonNull android.widget.EditText keyEt,
            @androidx.annotation.NonNull android.widget.TextView keyTv,
            @androidx.annotation.NonNull android.widget.TextView labelHintTv,
            @androidx.annotation.NonNull android.widget.EditText nameEt,
            @androidx.annotation.NonNull android.widget.TextView nameTv,
            @androidx.annotation.NonNull android.widget.EditText snEt,
            @androidx.annotation.NonNull android.widget.EditText telEt,
            @androidx.annotation.NonNull cn.valririo.www.view.ValririoDialogTitleBar titleRl) {
        this.rootView = rootView;
        this.brandSp = brandSp;
        this.keyEt = keyEt;
        this.keyTv = keyTv;
        this.labelHintTv = labelHintTv;
        this.nameEt = nameEt;
        this.nameTv = nameTv;
        this.snEt = snEt;
        this.telEt = telEt;
        this.titleRl = titleRl;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PopPrinterCloudBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PopPrinterCloudBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, even when attachToParent is true: passing parent
        // still lets the inflater build layout parameters for that container, and attaching
        // happens by hand on the next line.
        android.view.View root = inflater.inflate(R.layout.pop_printer_cloud, parent, false);
        // With attachToParent true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PopPrinterCloudBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id is overwritten before every lookup, so when one returns null the variable still holds
        // that ID for the message at the end. Example: with brand_sp found and key_et absent, id
        // is left equal to R.id.key_et and the remaining seven lookups never run.
        int id = R.id.brand_sp;
        // findChildViewById returns null when nothing under rootView has the ID; a view of the
        // wrong class under it fails this assignment with ClassCastException.
        android.widget.Spinner brandSp = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (brandSp != null) {
            id = R.id.key_et;
            android.widget.EditText keyEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (keyEt != null) {
                id = R.id.key_tv;
                android.widget.TextView keyTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (keyTv != null) {
                    id = R.id.label_hint_tv;
                    android.widget.TextView labelHintTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (labelHintTv != null) {
                        id = R.id.name_et;
                        android.widget.EditText nameEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (nameEt != null) {
                            id = R.id.name_tv;
                            android.widget.TextView nameTv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (nameTv != null) {
                                id = R.id.sn_et;
                                android.widget.EditText snEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (snEt != null) {
                                    id = R.id.tel_et;
                                    android.widget.EditText telEt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (telEt != null) {
                                        id = R.id.title_rl;
                                        cn.valririo.www.view.ValririoDialogTitleBar titleRl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (titleRl != null) {
                                            // Reached only after all nine lookups succeed, so the
                                            // constructor never receives null.
                                            return new PopPrinterCloudBinding((android.widget.LinearLayout) rootView, brandSp,
                                                    keyEt, keyTv, labelHintTv, nameEt, nameTv, snEt, telEt, titleRl);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands the integer ID into its full resource name, so the message says
        // which view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
