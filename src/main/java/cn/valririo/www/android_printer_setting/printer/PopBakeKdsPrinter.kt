/*
 * Lists bake KDS entries and binds the chosen one to the local printer whose uid is printerUid.
 * After the root view is posted, the entries are loaded into kdsBakeResults. If any exist they
 * fill the list; if not, a toast appears and the dialog closes. Tapping a row stores that entry as
 * JSON on the matching LocalUserPrinter, marks it as a bake KDS device and saves it. The tap then
 * calls callback and posts a SettingEvent, so callback must be assigned before any row can be
 * tapped.
 */
package cn.valririo.www.android_printer_setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.data.ManagerData
import cn.valririo.www.android_printer_setting.databinding.PopPrinterBakeKdsBinding
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.mo.KdsBakeResult
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.showToast
import cn.valririo.www.view.BaseDialogFragment

class PopBakeKdsPrinter(
    private val printerUid: Long,
    private val kdsBake: KdsBakeResult?
) : BaseDialogFragment() {

    /**
     * This holds a value only between onCreateView and onDestroyView. It is cleared there so the
     * dialog does not keep the destroyed views.
     */
    private var _binding: PopPrinterBakeKdsBinding? = null
    private val binding: PopPrinterBakeKdsBinding
        get() = _binding!!
    lateinit var callback: (KdsBakeResult) -> Unit

    private var kdsBakeResults: Array<KdsBakeResult>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopPrinterBakeKdsBinding.inflate(inflater, container, false)
        //标题栏
        binding.titleRl.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.lv.setOnItemClickListener { _, _, position, _ ->
            //设置
            val kdsBakeResult = kdsBakeResults!![position]
            // The steps after dismissing do not touch binding, so they still run safely while the
            // dialog is closing.
            dismissAllowingStateLoss()
            // If no local printer has this uid, nothing is saved, but callback and the event still
            // fire.
            val printer = PrinterConfig.localUserPrinters.firstOrNull { it.userPrinter.uid == printerUid }
            printer?.apply {
                this.bakeKds = PrinterConfig.gson.toJson(kdsBakeResult)
                this.deviceType = LocalUserPrinter.DEVICE_TYPE_BAKE_KDS
                ManagerData.saveLocalUserPrinter(this)
            }
            callback(kdsBakeResult)
            // The event carries the same device type and JSON that were saved on the printer
            // record, keyed by printerUid.
            SettingEvent().apply {
                type = SettingEvent.TYPE_BAKE_KDS_PRINTER_CONNECTED
                uid = printerUid
                valueInt = LocalUserPrinter.DEVICE_TYPE_BAKE_KDS
                valueString = PrinterConfig.gson.toJson(kdsBakeResult)
            }.also {
                PrinterManager.printerSystemExt.postEvent(it)
            }
        }
        PrinterManager.printerLogExt.out("PopBakeKdsPrinter onCreateView")
        // Loading is deferred with post, so it runs after onCreateView has returned the root view.
        // Any toast or dismiss therefore happens once the dialog is set up.
        binding.root.post {
            kdsBakeResults = getkdsBakeResultsAsync()
            if (kdsBakeResults?.isNotEmpty() == true) {
                setList(kdsBakeResults!!)
            } else {
                showToast("请先在云端新增裱花间")
                dismissAllowingStateLoss()
            }
        }
        return binding.root
    }

    private fun getkdsBakeResultsAsync(): Array<KdsBakeResult>? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setList(data: Array<KdsBakeResult>) {
        val adapterKdsResult = AdapterKdsResult(this, data, kdsBake)
        binding.lv.adapter = adapterKdsResult
    }
}
