/*
 * Callback a dialog uses to report negative, positive (with a result Intent) and close clicks.
 */
package cn.valririo.www.view;

import android.content.Intent;

public interface DialogCallBack {

    /**
     * 点击否定按钮时触发
     */
    void doNegativeClick();

    /**
     * 点击肯定按钮时触发
     *
     * @param intent 可以put一些数据结果返回去
     */
    void doPositiveClick(Intent intent);

    /**
     * 点击关闭按钮时触发
     */
    void closeClick();

}
