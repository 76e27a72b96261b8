/*
 * Lets the user type, test and confirm a network printer IP. onCreateView prefills the field with
 * ip if it is valid; otherwise it uses the device's local subnet prefix or a default string, which
 * is kept in defaultIp. It then shows only the fields that match the printer kind. The three
 * bottom buttons go through onClick to test, disconnect or connect. Disconnect and connect both
 * close the keyboard, dismiss the dialog and report through callback, which must be assigned
 * first.
 */
package cn.valririo.www.android_printer_setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.databinding.PopPrinterNetBinding
import cn.valririo.www.android_printer_setting.databinding.PrinterBottomLlBinding
import cn.valririo.www.hardware.printer.util.SystemUtil
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.utils.showToast
import cn.valririo.www.view.BaseDialogFragment

/**
 * Dialog for entering a network printer address. printerUid 3 gets the label-printer title, the
 * margin and line-height fields and label test printing. isKds switches the title and hides the
 * port and tail-line fields. The defaults give the no-argument constructor that the system uses to
 * re-create the dialog.
 */
class PopNetPrinter(
    private val type: Int = 0,
    private val deviceType: Int = 0,
    private val printerUid: Long = 0L,
    private val ip: String? = null,
    private val isKds: Boolean = false
) : BaseDialogFragment(), View.OnClickListener {

    /**
     * Both bindings are valid only between onCreateView and onDestroyView, where they are cleared.
     */
    private var _binding: PopPrinterNetBinding? = null
    private val binding: PopPrinterNetBinding
        get() = _binding!!

    /**
     * The bottom button bar is bound separately, from the printer_bottom_ll view inside the
     * inflated layout.
     */
    private var _printFunBinding: PrinterBottomLlBinding? = null

    private val printFunBinding: PrinterBottomLlBinding
        get() = _printFunBinding!!

    lateinit var callback: (String?, Boolean) -> Unit

    /**
     * This stays "" unless the field was prefilled. connectLocalPrinter compares the input against
     * it to tell an untouched field from real input.
     */
    private var defaultIp: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopPrinterNetBinding.inflate(inflater, container, false)
        _printFunBinding = PrinterBottomLlBinding.bind(binding.root.findViewById(R.id.printer_bottom_ll))

        if (isKds) {
            //标题栏
            binding.titleRl.setTitleName(R.string.printer_kds)
            binding.printerIpHeaderTv.setText(R.string.printer_kds_ip_str)
        } else {
            //标题栏
            binding.titleRl.setTitleName(if (printerUid == SdkCloudPrinter.UID_LABEL) getString(R.string.net_label_printer) else getString(R.string.net_printer))
        }
        // For a local IP of the form a.b.c.d, the substring ends just after the last dot and gives
        // "a.b.c.", so the user types only the host part.
        if (ip.isNullOrEmpty() || !SystemUtil.isIp(ip)) {
            val localIP = SystemUtil.getLocalIP()
            defaultIp = if (localIP.isNullOrEmpty()) {
                getString(R.string.default_input_ip)
            } else {
                localIP.substring(0, localIP.lastIndexOf(".") + 1)
            }
            binding.ipEt.setText(defaultIp)
        } else {
            binding.ipEt.setText(ip)
        }
        // 将光标放到文本末尾
        binding.ipEt.setSelection(binding.ipEt.length())

        //标题栏
        binding.titleRl.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Each branch sets every field it toggles explicitly. The port fields, however, are
        // changed only in the KDS case and otherwise keep their layout state.
        if (printerUid == SdkCloudPrinter.UID_LABEL) {
            binding.topMarginTv.visibility = View.VISIBLE
            binding.topMarginEt.visibility = View.VISIBLE

            binding.leftMarginTv.visibility = View.VISIBLE
            binding.leftMarginEt.visibility = View.VISIBLE

            binding.lineHeightTv.visibility = View.VISIBLE
            binding.lineHeightEt.visibility = View.VISIBLE

            binding.tailLinesTv.visibility = View.GONE
            binding.tailLinesEt.visibility = View.GONE
        } else {
            binding.topMarginTv.visibility = View.GONE
            binding.topMarginEt.visibility = View.GONE

            binding.leftMarginTv.visibility = View.GONE
            binding.leftMarginEt.visibility = View.GONE

            binding.lineHeightTv.visibility = View.GONE
            binding.lineHeightEt.visibility = View.GONE

            binding.tailLinesTv.visibility = View.VISIBLE
            binding.tailLinesEt.visibility = View.VISIBLE

            // For KDS this overrides the tail-line visibility that was set just above.
            if (isKds) {
                binding.portStrTv.visibility = View.GONE
                binding.portEt.visibility = View.GONE
                binding.tailLinesTv.visibility = View.GONE
                binding.tailLinesEt.visibility = View.GONE
            }
        }
        printFunBinding.disconnectTv.setOnClickListener(this)
        printFunBinding.testTv.setOnClickListener(this)
        printFunBinding.connectTv.setOnClickListener(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _printFunBinding = null
        _binding = null
    }

    //局域网测试打印机
    private fun testLocalPrinter() {
        val ip = binding.ipEt.text.toString()
        // The test needs a non-empty valid IP. It passes printerType 1 for the label printer and 0
        // for any other printer.
        if (ip != "" && SystemUtil.isIp(ip)) {
            val printerType = if (printerUid == SdkCloudPrinter.UID_LABEL) 1 else 0
            SystemUtil.testIpPrint(ip, printerType)
        } else {
            showToast(R.string.input_ip_error)
        }
    }

    //局域网断开
    private fun disconnectLocalPrinter() {
        SystemUtil.closeKeyboard(binding.ipEt)
        dismissAllowingStateLoss()
        // Disconnect reports an empty string with false; connect reports null when the field is
        // left untouched.
        callback("", false)
    }

    //局域网连接
    private fun connectLocalPrinter() {
        val ip = binding.ipEt.text.toString()
        // Only non-empty text that differs from defaultIp and fails isIp is rejected. Empty text
        // and the untouched prefill both pass.
        if (ip.isNotEmpty() && ip != defaultIp && !SystemUtil.isIp(ip)) {
            showToast(R.string.input_ip_error)
        } else {
            SystemUtil.closeKeyboard(binding.ipEt)
            dismissAllowingStateLoss()
            // Matching defaultIp gives null. If ip was valid, defaultIp is "", so an emptied field
            // yields null; any other empty text is passed as "". The second argument is always
            // isKds.
            callback(if (ip == defaultIp) null else ip, isKds)
        }
    }

    override fun onClick(v: View?) {
        // The when compares the clicked view against the bound buttons by equality, so a click on
        // any other view does nothing.
        when (v) {
            printFunBinding.disconnectTv -> {
                disconnectLocalPrinter()
            }
            printFunBinding.testTv -> {
                testLocalPrinter()
            }
            printFunBinding.connectTv -> {
                connectLocalPrinter()
            }
        }
    }
}
