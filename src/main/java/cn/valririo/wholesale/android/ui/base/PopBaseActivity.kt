/*
 * Applies outside-touch dismissal after the base onCreate, so every subclass that calls
 * super.onCreate gets it.
 */
package cn.valririo.wholesale.android.ui.base

import android.os.Bundle

/**
 * 弹窗样式界面的基类（清单里用对话框主题）：点窗口外面关闭，结果为取消。
 */
open class PopBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(true)
    }
}
