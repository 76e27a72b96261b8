/*
 * Base for dialog fragments. It builds a title-less, dimmed, transparent dialog placed top-centre
 * MARGIN_TOP below the top of the screen. Outside touches do not close it, but back cancels it,
 * and cancellation is reported to the optional DialogCallBack as doNegativeClick. show adds the
 * fragment with a commit that tolerates state loss, forces the pending transaction, copies the
 * host activity's system UI visibility onto the dialog window, and only then clears
 * FLAG_NOT_FOCUSABLE. The window is therefore created not focusable and becomes focusable after
 * those flags are copied.
 */
package cn.valririo.wholesale.android.ui.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.valririo.wholesale.android.util.AndroidUtil;

/**
 * 存放弹出框的基类
 *
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * 60dp converted once, when the class loads; used as the y offset from the top because the
     * window gravity includes TOP.
     */
    private static final int MARGIN_TOP = AndroidUtil.getDpDimen(60);
    protected DialogCallBack dialogCallBack;

    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The callback is optional, so a cancel with no callback set only closes the dialog.
        if (dialogCallBack != null) {
            dialogCallBack.doNegativeClick();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        // requestFeature must run before any content is added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = dialog.getWindow();
        /**
         * lp.x与lp.y表示相对于原始位置的偏移.
         * 当参数值包含Gravity.LEFT时,对话框出现在左边,所以lp.x就表示相对左边的偏移,负值忽略.
         * 当参数值包含Gravity.RIGHT时,对话框出现在右边,所以lp.x就表示相对右边的偏移,负值忽略.
         * 当参数值包含Gravity.TOP时,对话框出现在上边,所以lp.y就表示相对上边的偏移,负值忽略.
         * 当参数值包含Gravity.BOTTOM时,对话框出现在下边,所以lp.y就表示相对下边的偏移,负值忽略.
         * 当参数值包含Gravity.CENTER_HORIZONTAL时
         * ,对话框水平居中,所以lp.x就表示在水平居中的位置移动lp.x像素,正值向右移动,负值向左移动.
         * 当参数值包含Gravity.CENTER_VERTICAL时
         * ,对话框垂直居中,所以lp.y就表示在垂直居中的位置移动lp.y像素,正值向下移动,负值向上移动.
         * gravity的默认值为Gravity.CENTER,即Gravity.CENTER_HORIZONTAL |
         * Gravity.CENTER_VERTICAL.
         */

        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Transparent
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置Window的属性
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.y = MARGIN_TOP;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        // Back still cancels, which reaches onCancel and therefore doNegativeClick.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * A null manager makes show a silent no-op. commitAllowingStateLoss avoids an exception when
     * the host has already saved its state.
     */
    private void show(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().add(this, null).commitAllowingStateLoss();
            // Must follow the commit: setDialog relies on the transaction having added this
            // fragment.
            setDialog();
        }
    }

    public interface DialogCallBack {
        /**
         * 执行确认点击操作
         */
        void doPositiveClick(Intent data);

        /**
         * 执行否定点击操作
         */
        void doNegativeClick();

        /**
         * 关闭当前dialog后会执行的操作
         */
        void closeClick();
    }

    public void show(BaseActivity activity) {
        // Uses the activity's framework FragmentManager, which matches the android.app
        // DialogFragment this class extends.
        show(activity.getFragmentManager());
    }

    public void show(Fragment fragment) {
        // Nested fragments use the child manager, so the dialog's lifecycle is tied to that
        // fragment.
        show(fragment.getChildFragmentManager());
    }

    // setDialog方法必须在commit之后
    private void setDialog() {
        // 强制执行挂起的事务
        getFragmentManager().executePendingTransactions();
        // 与Activity的系统UI状态保持一致
        getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView()
                .getSystemUiVisibility());
        // Cleared only after the system UI flags have been copied, which ends the not-focusable
        // state set in onCreateDialog.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
