/*
 * A dialog title bar built from a data-binding layout, with a title, a sub name, an optional back
 * arrow drawn beside the title, a close button and an optional action icon. XML attributes are
 * read once into fields, and initView then applies them to the bound views. Later setters update
 * both the field and the view. The fields are saved in SavedState and applied again through the
 * same setters on restore.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.android_printer_setting.databinding.PrinterSettingDialogTitleBarBinding;
import cn.valririo.www.service.fun.PrinterManager;

public class ValririoDialogTitleBar extends RelativeLayout {

    public ValririoDialogTitleBar(Context context) {
        // Constructors chain to the three-argument one, so attribute reading and view setup happen
        // in one place.
        this(context, null);
    }

    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValririoDialogTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initView();
    }

    private String title_name;
    private String sub_name;
    private boolean show_back_arrow;
    private boolean show_close;
    private int action_1_icon;

    private PrinterSettingDialogTitleBarBinding binding;

    private void initAttr(Context context, AttributeSet attrs) {
        // With no attrs nothing is read, so show_close stays false and initView hides the close
        // button.
        if (null == attrs) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValririoTitleBar);
        title_name = typedArray.getString(R.styleable.ValririoTitleBar_title_name);
        sub_name = typedArray.getString(R.styleable.ValririoTitleBar_sub_name);
        show_back_arrow = typedArray.getBoolean(R.styleable.ValririoTitleBar_show_back_arrow, false);
        // From XML the close button is shown unless the attribute turns it off.
        show_close = typedArray.getBoolean(R.styleable.ValririoTitleBar_show_close, true);
        action_1_icon = typedArray.getResourceId(R.styleable.ValririoTitleBar_action_1_icon, 0);

        PrinterManager.printerLogExt.out("title_name = ", title_name, ", sub_name = ", sub_name, ", show_back_arrow = ", show_back_arrow);
        typedArray.recycle();
    }

    private void initView() {
        Context context = getContext();
        // The binding inflates the layout and attaches it to this view; it must be assigned before
        // any view field is touched.
        binding = PrinterSettingDialogTitleBarBinding.inflate(LayoutInflater.from(context), this, true);

        // Empty or missing names keep whatever text the layout defines.
        if (!TextUtils.isEmpty(title_name)) {
            binding.titleTv.setText(title_name);
        }
        if (!TextUtils.isEmpty(sub_name)) {
            binding.subNameTv.setText(sub_name);
        }
        setShowBackArrow(context);
        if (!show_close) {
            binding.closeIb.setVisibility(View.INVISIBLE);
        }
        // A resource id of 0 means no action icon, so the icon keeps the visibility the layout
        // gives it.
        if (action_1_icon != 0) {
            binding.action1Iv.setImageResource(action_1_icon);
            binding.action1Iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exposes the close button so the hosting dialog can attach its own click handling.
     */
    public ImageView closeIv() {
        return binding.closeIb;
    }

    private void setShowBackArrow(Context context) {
        if (show_back_arrow) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_page_back_f24);
            // Intrinsic size bounds are required for setCompoundDrawables to draw the arrow.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            binding.titleTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            binding.titleTv.setCompoundDrawables(null, null, null, null);
        }
        // The title becomes focusable and clickable only while the arrow is shown.
        binding.titleTv.setFocusable(show_back_arrow);
        binding.titleTv.setClickable(show_back_arrow);
    }

    public void setTitleName(String title_name) {
        this.title_name = title_name;
        // The null check covers calls made before initView has assigned the binding.
        if (null != binding) {
            binding.titleTv.setText(this.title_name);
        }
    }

    public void setTitleName(int title_name_id) {
        this.title_name = getContext().getString(title_name_id);
        if (null != binding) {
            binding.titleTv.setText(this.title_name);
        }
    }

    public void setSubName(String sub_name) {
        this.sub_name = sub_name;
        if (null != binding) {
            binding.subNameTv.setText(this.sub_name);
        }
    }

    public void setSubName(int sub_name_id) {
        this.sub_name = getContext().getString(sub_name_id);
        if (null != binding) {
            binding.subNameTv.setText(this.sub_name);
        }
    }

    public void setShowBackArrow(boolean show_back_arrow) {
        this.show_back_arrow = show_back_arrow;
        // Stores the flag, then redraws through the Context overload so the drawable and click
        // state match.
        setShowBackArrow(getContext());
    }

    public boolean getShowBackArrow() {
        return show_back_arrow;
    }

    /**
     * No method here shows the close button again; INVISIBLE keeps its space in the layout.
     */
    public void hideShowClose() {
        this.show_close = false;
        binding.closeIb.setVisibility(View.INVISIBLE);
    }

    protected Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();
        ValririoDialogTitleBar.SavedState ss = new ValririoDialogTitleBar.SavedState(superState);
        ss.title_name = title_name;
        ss.sub_name = sub_name;
        ss.show_back_arrow = show_back_arrow;
        ss.show_close = show_close;
        ss.action_1_icon = action_1_icon;
        return ss;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        //begin boilerplate code so parent classes can restore state
        if (!(state instanceof ValririoDialogTitleBar.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        ValririoDialogTitleBar.SavedState ss = (ValririoDialogTitleBar.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Unlike initView, null or empty names are applied directly here, which clears the text.
        setTitleName(ss.title_name);
        setSubName(ss.sub_name);
        setShowBackArrow(ss.show_back_arrow);
        // Restore can only hide the close button, and only sets the icon when one was saved.
        if (!ss.show_close) {
            hideShowClose();
        }
        if (ss.action_1_icon != 0) {
            binding.action1Iv.setImageResource(ss.action_1_icon);
            binding.action1Iv.setVisibility(View.VISIBLE);
        }
    }

    public static class SavedState extends BaseSavedState {
        String title_name;
        String sub_name;
        boolean show_back_arrow;
        boolean show_close;
        int action_1_icon;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(title_name);
            out.writeString(sub_name);
            out.writeInt(show_back_arrow ? 1 : 0);
            out.writeInt(show_close ? 1 : 0);
            // Strings first, then three ints; the Parcel constructor reads back in exactly this
            // order.
            out.writeInt(action_1_icon);
        }

        /**
         * Only the two names are included; the flags and icon id are left out of the text.
         */
        public String toString() {
            return "ValririoTitleBar.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " title_name=" + title_name
                    + " sub_name=" + sub_name
                    + "}";
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        private SavedState(Parcel in) {
            super(in);
            title_name = in.readString();
            sub_name = in.readString();
            // Booleans come back true only when the stored int is 1.
            show_back_arrow = in.readInt() == 1;
            show_close = in.readInt() == 1;
            action_1_icon = in.readInt();
        }
    }
}
