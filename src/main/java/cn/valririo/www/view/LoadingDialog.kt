/*
 * A loading dialog the user cannot cancel, with a transparent background and one line of text. It
 * sits near the top centre of the screen at 80% of the display width. The layout is inflated once
 * in the constructor, and position and size are applied again on every onStart. updateAndDismiss
 * sets the text and then closes the dialog after a delay.
 */
package cn.valririo.www.view

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.utils.AndroidUtil

class LoadingDialog(context: Context) : Dialog(context) {

    private lateinit var loadingText: TextView

    init {
        initDialog()
    }

    private fun initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        loadingText = findViewById(R.id.msg_tv)
        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onStart() {
        super.onStart()
        setupDialogPosition()
    }

    private fun setupDialogPosition() {
        window ?: return

        val metrics = context.resources.displayMetrics
        // For example, a display 1080 pixels wide gives a width of 864.
        val width = (metrics.widthPixels * 0.8).toInt()

        window?.apply {
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

            attributes.apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                y = AndroidUtil.getResDimen(context, R.dimen.gen_top)
            }.also { attributes = it }
        }
    }

    // 更新 Dialog 文字信息
    fun updateLoadingText(text: String) {
        loadingText.text = text
    }

    fun updateLoadingText(textRes: Int) {
        loadingText.setText(textRes)
    }

    // 更新文字后延迟关闭 Dialog
    fun updateAndDismiss(text: String, delay: Long = 1000L) {
        updateLoadingText(text)
        // Posted to the main looper, so dismiss runs on the UI thread whichever thread calls this.
        // The text itself is set on the calling thread.
        Handler(Looper.getMainLooper()).postDelayed({ this.dismiss() }, delay)
    }
}
