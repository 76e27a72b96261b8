/*
 * Converts dimensions to pixel ints using the resources and display metrics of App.instance.
 */
package cn.valririo.wholesale.android.util;

import android.util.TypedValue;

import cn.valririo.wholesale.android.App;

/**
 * activity,系统类的处理工具类
 *
 */
public class AndroidUtil {
    public static final int getDpDimen(int originalDimen) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalDimen,
            App.instance.getResources().getDisplayMetrics());
    }

    /**
     * Rounds half up: 280.6px plus 0.5 gives 281.1, which truncates to 281.
     */
    public static final int getResDimen(int dimenId) {
        return (int) (App.instance.getResources().getDimension(dimenId) + 0.5f);
    }
}
