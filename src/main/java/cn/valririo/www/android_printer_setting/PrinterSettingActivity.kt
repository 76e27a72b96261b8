/*
 * Hosts the printer settings screen. On a fresh start it opens the PopPrinterSettingEntry dialog,
 * whose back action leaves the screen through onBackPressed. On every resume it reapplies
 * full-screen immersive flags. Each lifecycle step is logged through PrinterManager.printerLogExt.
 */
package cn.valririo.www.android_printer_setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.valririo.www.android_printer_setting.printer.PopPrinterSettingEntry
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.show

class PrinterSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer_setting)

        // A null bundle means a fresh start, so the entry dialog is opened here and not opened
        // again when the activity is re-created.
        if (savedInstanceState == null) {
            val popEntryDialog = PopPrinterSettingEntry.newInstance()
            popEntryDialog.backToPrePage = {
                onBackPressed()
            }
            popEntryDialog.show(this)
        }
        PrinterManager.printerLogExt.out("onCreate")
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume rather than once in onCreate, so the flags are set again
        // whenever the screen returns to the foreground.
        enterFullScreenMode()
        PrinterManager.printerLogExt.out("onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        PrinterManager.printerLogExt.out("onDestroy")
    }

    //添加沉浸模式 隐藏自带的底部虚拟按钮
    fun enterFullScreenMode(): View {
        val decorView = window.decorView
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again. The LAYOUT_
        // flags lay the content out as if the bars were absent, so the layout does not shift when
        // the bars appear.
        val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        decorView.systemUiVisibility = uiOptions
        return decorView
    }

    companion object {
        const val REQUEST = 8001
    }

}
