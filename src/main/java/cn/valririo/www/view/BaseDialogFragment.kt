/*
 * Builds a dialog with no title and a transparent background, dimmed behind and pinned to the top
 * centre of the screen, moved down by a dimension resource and sized by the width and height
 * fields. Subclasses supply the content through onCreateView. onCreateDialog sets up the window
 * and copies the host activity's system UI visibility onto the dialog before letting it take
 * focus.
 */
package cn.valririo.www.view

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.utils.AndroidUtil

/**
 * Dialog弹窗批一下大小，传入外部窗口大小
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Both sizes start from dimension resources. Subclasses may reassign them before
     * onCreateDialog runs, because setLayout reads them there.
     */
    protected var width: Int = AndroidUtil.getResDimen(PrinterConfig.app, R.dimen.pop_printer_setting_width)

    protected var height: Int = AndroidUtil.getResDimen(PrinterConfig.app, R.dimen.dialog_height)

    private fun setImmersiveMode(window: Window) {
        // 隐藏状态栏和导航栏
        val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
        window.decorView.systemUiVisibility = uiOptions
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        // If the dialog has no window, all of this setup is skipped and a plain Dialog is
        // returned.
        dialog.window?.run {
            // 不显示title
            requestFeature(Window.FEATURE_NO_TITLE)

            // 暂时设为不可获取焦点，同步主界面的系统UI标志后再清除
            setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // 背景变暗
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            // With TOP gravity, y is a downward offset from the top edge of the screen.
            lp.y = AndroidUtil.getResDimen(requireActivity(), R.dimen.gen_top_height)
            attributes = lp

            dialog.setCanceledOnTouchOutside(false)
            // The back key still cancels the dialog, but touches outside it do not.
            dialog.setCancelable(true)
            decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setLayout(width, height)
        }

        return dialog
    }

    abstract override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

}
