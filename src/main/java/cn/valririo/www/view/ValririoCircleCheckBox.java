/*
 * A check box made of an inflated row layout holding a CheckBox and a label, where a click
 * anywhere on the row toggles the box. Attributes from XML set the label, its color, the initial
 * checked state and the enabled flag. One internal listener keeps checkbox_isChecked in step with
 * the box, makes the label bold and the row activated while the box is checked, and then calls the
 * listener set by the caller. Label and checked state survive view state saving through
 * SavedState.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.debug.D;

/**
 * 圆按钮样式 checkbox
 */
public class ValririoCircleCheckBox extends RelativeLayout {

    public ValririoCircleCheckBox(Context context) {
        super(context);
        // This constructor skips initAttr, so fields keep Java defaults: no label, unchecked, and
        // enable false.
        initView();
    }

    public ValririoCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initView();
    }

    public ValririoCircleCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initView();
    }

    private String checkbox_string;
    /**
     * 字体的颜色
     */
    private int checkbox_textColor;
    private boolean checkbox_isChecked;
    private boolean enable;

    private LinearLayout checkbox_ll;
    private CheckBox checkbox;
    private TextView checkbox_tv;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValririoCheckBox);
        checkbox_string = typedArray.getString(R.styleable.ValririoCheckBox_checkbox_string);
        checkbox_textColor = typedArray.getColor(R.styleable.ValririoCheckBox_checkbox_textColor, 0);
        // Without the attribute the box starts checked.
        checkbox_isChecked = typedArray.getBoolean(R.styleable.ValririoCheckBox_checkbox_isChecked, true);
        enable = typedArray.getBoolean(R.styleable.ValririoCheckBox_enable, true);

        D.out("checkbox_string = ", checkbox_string);
        typedArray.recycle();
    }

    private void initView() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.valririo_circle_checkbox, this);
        checkbox_ll = view.findViewById(R.id.checkbox_ll);
        checkbox = view.findViewById(R.id.checkbox);
        checkbox_tv = view.findViewById(R.id.checkbox_tv);

        checkbox_tv.setText(checkbox_string);
        // A color of 0 counts as unset and keeps the layout's color, so a fully transparent color
        // from XML is ignored.
        if (checkbox_textColor != 0) {
            checkbox_tv.setTextColor(checkbox_textColor);
        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is updated here, so it also follows changes made by clicking the
                // CheckBox itself.
                checkbox_isChecked = isChecked;
                if (isChecked) {
                    checkbox_tv.setTypeface(Typeface.DEFAULT_BOLD);
                    checkbox_ll.setActivated(true);
                } else {
                    checkbox_tv.setTypeface(Typeface.DEFAULT);
                    checkbox_ll.setActivated(false);
                }

                if (null != onCheckedChangeListener) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        // The listener is attached first so that this call, when it changes the box's state, also
        // applies the bold label and activated row.
        checkbox.setChecked(checkbox_isChecked);
        checkbox_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row clicks go through the CheckBox's own click handling, so toggling and the
                // listener chain run the same way as a direct tap.
                checkbox.performClick();
            }
        });
    }

    public void setString(String checkbox_string) {
        this.checkbox_string = checkbox_string;
        checkbox_tv.setText(this.checkbox_string);
    }

    public void setString(int res_id) {
        this.checkbox_string = getContext().getString(res_id);
        checkbox_tv.setText(this.checkbox_string);
    }

    public void setIsChecked(boolean checkbox_isChecked) {
        this.checkbox_isChecked = checkbox_isChecked;
        // setChecked fires the internal listener only when the state actually changes; the field
        // is set here anyway.
        checkbox.setChecked(this.checkbox_isChecked);
    }

    public boolean getIsChecked() {
        return checkbox_isChecked;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;

        // The enabled state is pushed to all three child views, which stops row clicks from
        // toggling the box.
        checkbox_ll.setEnabled(enable);
        checkbox.setEnabled(this.enable);
        checkbox_tv.setEnabled(this.enable);
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    /**
     * The listener is called after the internal restyling, for changes from taps, setIsChecked and
     * state restore alike.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    protected Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the label and checked state are saved; the text color and enable flag are not.
        ss.checkbox_string = checkbox_string;
        ss.checkbox_isChecked = checkbox_isChecked;
        return ss;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        //begin boilerplate code so parent classes can restore state
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setString(ss.checkbox_string);
        // If the restored state differs from the current one, the caller's listener is notified
        // too.
        setIsChecked(ss.checkbox_isChecked);
    }

    public static class SavedState extends BaseSavedState {
        String checkbox_string;
        boolean checkbox_isChecked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(checkbox_string);
            // The boolean is written as an int, 1 or 0, and the Parcel constructor must read the
            // fields in this same order.
            out.writeInt(checkbox_isChecked ? 1 : 0);
        }

        public String toString() {
            return "ValririoCircleCheckBox.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checkbox_string = " + checkbox_string + ", isChecked = " + checkbox_isChecked + "}";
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
            checkbox_string = in.readString();
            // Any value other than 1 reads back as unchecked.
            checkbox_isChecked = in.readInt() == 1;
        }
    }

}
