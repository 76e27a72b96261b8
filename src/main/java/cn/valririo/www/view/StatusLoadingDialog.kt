/*
 * Shows a title-less, non-cancelable dialog pinned to the top centre of the screen that switches
 * among loading, success, error and warning states. Each public setter records currentStatus and
 * then calls updateUI, which shows or hides the progress bar, icon and buttons for that state.
 * Error and warning also set up the action button, whose stored callback runs just before the
 * dialog dismisses. Views are bound from the constructor, so setters can be called before show().
 * The position is reapplied in onStart each time the dialog is shown.
 */
package cn.valririo.www.view

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.utils.AndroidUtil

class StatusLoadingDialog(context: Context) : Dialog(context) {

    /**
     * These are assigned in initViews during construction, so they are ready before the dialog is
     * first shown.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var statusIcon: ImageView
    private lateinit var loadingText: TextView
    private lateinit var actionButton: Button
    private lateinit var closeButton: Button

    private var currentStatus: Status = Status.LOADING
    /**
     * Only setupActionButton replaces or clears this. LOADING and SUCCESS hide the button but keep
     * any earlier callback.
     */
    private var onActionClick: (() -> Unit)? = null

    // 状态枚举
    enum class Status {
        LOADING,    // 加载中
        SUCCESS,    // 成功
        ERROR,      // 错误
        WARNING     // 警告
    }

    init {
        initDialog()
    }

    private fun initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Android requires requestWindowFeature to run before setContentView. The layout must be
        // set before initViews calls findViewById.
        setContentView(R.layout.dialog_loading_status)

        initViews()
        setupDialog()
    }

    private fun initViews() {
        progressBar = findViewById(R.id.progress_bar)
        statusIcon = findViewById(R.id.iv_status_icon)
        loadingText = findViewById(R.id.tv_loading_text)
        actionButton = findViewById(R.id.btn_action)
        closeButton = findViewById(R.id.btn_close)

        // The callback runs first, then the dialog closes. Dismissal happens even when no callback
        // was given.
        actionButton.setOnClickListener {
            onActionClick?.invoke()
            dismiss()
        }

        closeButton.setOnClickListener {
            dismiss()
        }
    }

    private fun setupDialog() {
        // With back and outside touches ignored, the only ways to close are closeButton,
        // actionButton or a posted dismiss. In LOADING both buttons are GONE, so only calling code
        // can close it.
        setCancelable(false) // 防止用户取消

        // 设置透明背景
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onStart() {
        super.onStart()

        // 在onStart中设置位置
        setupDialogPosition()
    }

    private fun setupDialogPosition() {
        // With no window, the dialog keeps its default placement.
        val window = window ?: return

        val params = window.attributes

        // 设置位置在屏幕顶端居中
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

        // 设置顶部边距
        val topMargin = AndroidUtil.getResDimen(context, R.dimen.gen_top)
        // With TOP gravity, y is the offset downward from the top edge of the screen.
        params.y = topMargin

        // X方向居中
        params.x = 0

        // 应用参数设置
        window.attributes = params

        // 确保布局更新
        window.decorView.requestLayout()
    }

    /**
     * 显示加载状态
     */
    fun setLoading(text: String = "加载中...") {
        currentStatus = Status.LOADING
        updateUI(text)
    }

    /**
     * 显示成功状态
     */
    fun setSuccess(text: String = "操作成功！", autoDismiss: Boolean = true, dismissDelay: Long = 1500) {
        currentStatus = Status.SUCCESS
        updateUI(text)

        // 自动关闭
        if (autoDismiss) {
            // Posting to the main looper runs dismiss on the UI thread after dismissDelay ms (1500
            // by default). It runs whatever status has been set by then.
            Handler(Looper.getMainLooper()).postDelayed({
                dismiss()
            }, dismissDelay)
        }
    }

    /**
     * 显示错误状态
     */
    fun setError(
        text: String = "操作失败",
        showRetry: Boolean = false,
        retryText: String = "重试",
        onRetry: (() -> Unit)? = null
    ) {
        currentStatus = Status.ERROR
        updateUI(text)
        // This must follow updateUI, because the ERROR branch there leaves the action button's
        // visibility unchanged.
        setupActionButton(showRetry, retryText, onRetry)
    }

    /**
     * 显示警告状态
     */
    fun setWarning(
        text: String = "警告",
        showAction: Boolean = false,
        actionText: String = "继续",
        onAction: (() -> Unit)? = null
    ) {
        currentStatus = Status.WARNING
        updateUI(text)
        setupActionButton(showAction, actionText, onAction)
    }

    /**
     * 更新UI状态
     */
    private fun updateUI(text: String) {
        loadingText.text = text

        // LOADING and SUCCESS hide actionButton here. ERROR and WARNING leave it to
        // setupActionButton.
        when (currentStatus) {
            Status.LOADING -> {
                progressBar.visibility = View.VISIBLE
                statusIcon.visibility = View.GONE
                actionButton.visibility = View.GONE
                closeButton.visibility = View.GONE
            }

            Status.SUCCESS -> {
                progressBar.visibility = View.GONE
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.ic_success)
                actionButton.visibility = View.GONE
                closeButton.visibility = View.VISIBLE
                closeButton.text = "关闭"
            }

            Status.ERROR -> {
                progressBar.visibility = View.GONE
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.ic_error)
                closeButton.visibility = View.VISIBLE
                closeButton.text = "取消"
            }

            Status.WARNING -> {
                progressBar.visibility = View.GONE
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.ic_warning)
                closeButton.visibility = View.VISIBLE
                closeButton.text = "取消"
            }
        }
    }

    /**
     * 设置操作按钮
     */
    private fun setupActionButton(show: Boolean, text: String, onClick: (() -> Unit)?) {
        if (show) {
            actionButton.visibility = View.VISIBLE
            actionButton.text = text
            onActionClick = onClick
        } else {
            actionButton.visibility = View.GONE
            onActionClick = null
        }
    }

    /**
     * 链式调用 - 设置文本
     */
    fun withText(text: String): StatusLoadingDialog {
        // Only the text changes; currentStatus and view visibility stay as they were.
        loadingText.text = text
        return this
    }

    /**
     * 链式调用 - 设置自动关闭
     */
    fun autoDismiss(delay: Long = 1500): StatusLoadingDialog {
        // Returning this allows chaining, for example withText("Done").autoDismiss(800).
        Handler(Looper.getMainLooper()).postDelayed({
            dismiss()
        }, delay)
        return this
    }
}
