/*
 * Static helpers that read resources, colors, strings and drawables through the context held in
 * PrinterConfig.app, or through a passed Activity or Context, and convert between dp and pixels.
 * Some helpers change views directly: text hints, compound drawables, RadioButton typefaces and
 * GradientDrawable backgrounds. Others use reflection into Android framework objects to read
 * values with no public getter: a TextView's length limit and the child paths of a VectorDrawable.
 * The helpers share no state, so they can be called in any order once PrinterConfig.app is set.
 */
package cn.valririo.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.debug.D;

import java.lang.reflect.Field;

public class AndroidUtil {

    /**
     * Value getMaxLength returns when no length filter is found or the reflective read fails
     * before finding one.
     */
    public static final int LEN_UNLIMIT = -1;

    /**
     * On API 23 and later the theme-aware overload is used, so themed color resources resolve
     * against the app theme.
     */
    public static final int getColor(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PrinterConfig.app.getResources().getColor(resId, PrinterConfig.app.getTheme());
        } else {
            return PrinterConfig.app.getResources().getColor(resId);
        }
    }

    public static final ColorStateList getColors(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PrinterConfig.app.getResources().getColorStateList(resId, PrinterConfig.app.getTheme());
        } else {
            return PrinterConfig.app.getResources().getColorStateList(resId);
        }
    }

    /**
     * The true flag makes resolveAttribute follow references, so an attribute that points at a
     * color resource yields the final color value in data.
     */
    public static final int getAttrColors(Activity activity, int resId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(resId, typedValue, true);
        D.out("typedValue.data = ", typedValue.data);
        return typedValue.data;
    }

    public static final String getString(int resId) {
        return PrinterConfig.app.getString(resId);
    }

    public static final String getString(int resId, Object... formatArgs) {
        return PrinterConfig.app.getString(resId, formatArgs);
    }

    public static final String[] getStringArray(int resId) {
        return PrinterConfig.app.getResources().getStringArray(resId);
    }

    public static final int getResDimen(Context context, int resId) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel, e.g. 10.6px
        // becomes 11 where a plain cast would give 10.
        return (int) (context.getResources().getDimension(resId) + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素)
     */
    public static final int getDpDimen(int dp) {
        // The result is truncated rather than rounded, e.g. 3dp at density 1.5 is 4.5px and
        // becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, PrinterConfig.app.getResources().getDisplayMetrics());
    }

    public static final int getDpDimen(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, PrinterConfig.app.getResources().getDisplayMetrics());
    }

    public static float convertDpToPixel(float dp) {
        Context context = PrinterConfig.app;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by the 160 dpi baseline gives the scale, e.g. at 480 dpi 10dp becomes
        // 30px; unlike getDpDimen, the fraction is kept.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px) {
        Context context = PrinterConfig.app;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel, e.g. 30px at 480 dpi gives 10dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static int getMaxLength(TextView editText) {
        int length = LEN_UNLIMIT;
        try {
            InputFilter[] inputFilters = editText.getFilters();
            // Each LengthFilter found overwrites length, so with several of them the last one's
            // mMax wins.
            for (InputFilter filter : inputFilters) {
                Class<?> c = filter.getClass();
                // Matching on the class name picks out only the framework's LengthFilter class;
                // subclasses of it have other names and are skipped.
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] f = c.getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            length = (int) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    public static boolean isTouchEventInsideView(View v, MotionEvent ev) {
        Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        // The event's x and y are offset by the view's left and top, so they are treated as local
        // to the view and tested against its bounds in parent coordinates; e.g. left 100, width
        // 50, x 20 gives 120, which lies inside [100, 150).
        if (rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY())) {
            return true;
        }
        return false;
    }

    public static void setDrawableLeft(final TextView textView, int drawable_id) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawable_id);
        // Compound drawables need explicit bounds to be drawn; the minimum size is used here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5 and becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String setText999Color(String text) {
        // The text is inserted unescaped, so the result is meant to be parsed as HTML by the
        // caller.
        return "<font color=\"#999999\">" + text + "</font>";
    }

    public static Drawable getDrawable(Activity activity, int resId) {
        // Returns null for a missing or finishing activity, so callers must handle null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity.getResources().getDrawable(resId, activity.getTheme());
    }

    public static String getColorHexString(int color) {
        // Masking with 0xFFFFFF drops the alpha byte, and %06X zero-pads the rest, e.g. 0xFF0000FF
        // becomes "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static void radioBtnBoldWhenChecked(RadioButton button) {
        // This replaces any existing checked-change listener, and it only restyles on later
        // changes, not for the state the button has now.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button.setTypeface(null, Typeface.BOLD);
                } else {
                    button.setTypeface(null, Typeface.NORMAL);
                }
            }
        });
    }

    public static void setHintText(EditText etProductName, String text, int size) {
        SpannableString ss = new SpannableString(text);
        // The true flag makes size a dip value, and the span covers the whole hint text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etProductName.setHint(new SpannableString(ss));
    }

    public static void setShapeSolidAndStrokeColor(View view, int solidColor, int strokeColor) {
        if (null == view) {
            return;
        }
        // The view's background must be a GradientDrawable, or the cast throws; the stroke is 1dp
        // as converted by getDpDimen.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setStroke(getDpDimen(1), strokeColor);
    }

    public static void setShapeSolidColor(View view, int solidColor) {
        if (null == view) {
            return;
        }
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.setColor(solidColor);
    }

    public static int getDrawableIdByName(String iconName) {
        Resources resources = PrinterConfig.app.getResources();
        // getIdentifier returns 0 when no drawable with that name exists in the app package.
        return resources.getIdentifier(iconName, "drawable", PrinterConfig.app.getPackageName());
    }

    /**
     * VectorDrawable 获取 paths 集合
     */
    public static Iterable<Object> getPathsFromVectorDrawable(VectorDrawable vectorDrawable) {
        try {
            Field mVectorStateField = VectorDrawable.class.getDeclaredField("mVectorState");
            mVectorStateField.setAccessible(true);
            Object mVectorState = mVectorStateField.get(vectorDrawable);

            // The root group sits either under mVectorState.mVPathRenderer or directly on
            // mVectorState, so the first lookup may fail and leave this null.
            Object mRootGroup = null;
            try {
                Field mVPathRendererField = mVectorState.getClass().getDeclaredField("mVPathRenderer");
                mVPathRendererField.setAccessible(true);
                Object mVPathRenderer = mVPathRendererField.get(mVectorState);

                Field mRootGroupField = mVPathRenderer.getClass().getDeclaredField("mRootGroup");
                mRootGroupField.setAccessible(true);
                mRootGroup = mRootGroupField.get(mVPathRenderer);
            } catch (Exception e) {
                e.printStackTrace();
                D.out("getPathsFromVectorDrawable 异常：" + e.getMessage());
            }

            // 没有 mVPathRenderer 时直接从 mVectorState 取 mRootGroup
            if (null == mRootGroup) {
                Field mRootGroupField = mVectorState.getClass().getDeclaredField("mRootGroup");
                mRootGroupField.setAccessible(true);
                mRootGroup = mRootGroupField.get(mVectorState);
            }

            Field mChildrenField = mRootGroup.getClass().getDeclaredField("mChildren");
            mChildrenField.setAccessible(true);
            Object mChildren = mChildrenField.get(mRootGroup);
            // The unchecked cast assumes mChildren is an Iterable; any failure along the chain
            // lands in the outer catch and the method returns null.
            return (Iterable<Object>) mChildren;
        } catch (Exception e) {
            e.printStackTrace();
            D.out("--getPathsFromVectorDrawable 异常：" + e.getMessage());
        }
        return null;
    }
}
