/*
 * Dialog fragment that shows a detected USB device's manufacturer and product names and lets the
 * user pick one of two mutually exclusive checkboxes, receipt or label. The OK button forwards the
 * choice to dialogCallBack: doPositiveClick when receipt is checked, otherwise doNegativeClick.
 * The close icon calls closeClick. The device comes in through the arguments bundle built by
 * newInstance and is read in onCreate. dialogCallBack must be set before any click, and
 * supportDeviceTypes must be set before onCreateView runs.
 */
package cn.valririo.www.android_printer_setting.printer.usb_printer

import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.databinding.DialogPrinterInsertDetectBinding
import cn.valririo.www.utils.AndroidUtil
import cn.valririo.www.view.BaseDialogFragment
import cn.valririo.www.view.DialogCallBack
import java.util.Locale

private const val ARG_USB_DEVICE = "usbDevice"

class UsbPrinterFinderDialog : BaseDialogFragment() {
    private var _binding: DialogPrinterInsertDetectBinding? = null
    private val binding get() = _binding!!

    /**
     * A click before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var dialogCallBack: DialogCallBack
    private lateinit var usbDevice: UsbDevice

    /**
     * Type 1 enables the receipt checkbox and type 2 the label checkbox.
     */
    var supportDeviceTypes = arrayOf(1, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing device argument throws here, and with no arguments at all usbDevice stays
            // uninitialized, so onCreateView throws.
            usbDevice = it.getParcelable(ARG_USB_DEVICE)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogPrinterInsertDetectBinding.inflate(inflater, container, false)

        binding.printerInfoTv.text = getString(R.string.find_printer_hint,
            usbDevice.manufacturerName ?: "",
            usbDevice.productName ?: "")

        // Each listener forces the other box to the opposite state, so exactly one stays checked.
        // The re-entrant listener call stops because CompoundButton fires only when the checked
        // state actually changes.
        binding.receiptPrinterCb.setOnCheckedChangeListener { _, isChecked ->
            binding.receiptPrinterCb.isActivated = isChecked
            binding.labelPrinterCb.isActivated = !isChecked

            binding.receiptPrinterCb.isChecked = isChecked
            binding.labelPrinterCb.isChecked = !isChecked
        }

        binding.labelPrinterCb.setOnCheckedChangeListener { _, isChecked ->
            binding.labelPrinterCb.isActivated = isChecked
            binding.receiptPrinterCb.isActivated = !isChecked

            binding.labelPrinterCb.isChecked = isChecked
            binding.receiptPrinterCb.isChecked = !isChecked
        }

        // The dialog is dismissed before the callback runs.
        binding.root.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
            dialogCallBack.closeClick()
        }

        // Any state other than receipt checked, including label checked, goes to doNegativeClick.
        binding.okBtn.setOnClickListener {
            //点击后自动关闭
            if (binding.receiptPrinterCb.isChecked) {
                dismissAllowingStateLoss()
                dialogCallBack.doPositiveClick(null)
            } else {
                dismissAllowingStateLoss()
                dialogCallBack.doNegativeClick()
            }
        }

        binding.receiptPrinterCb.enable = supportDeviceTypes.contains(1)
        binding.labelPrinterCb.enable = supportDeviceTypes.contains(2)

        // The check is a case-insensitive "label" match in either name; for example, a product
        // name of "XP Label 80" gives true.
        val isLabelPrinter =
            usbDevice.manufacturerName?.lowercase(Locale.getDefault())?.contains("label") == true
                    || usbDevice.productName?.lowercase(Locale.getDefault())?.contains("label") == true

        // The preferred box falls back to the other one when it is not enabled. For example, with
        // supportDeviceTypes = [1] and a label-named device, receipt gets checked.
        if (isLabelPrinter) {
            if (binding.labelPrinterCb.enable) {
                binding.labelPrinterCb.isActivated = true
                binding.labelPrinterCb.isChecked = true
            } else {
                binding.receiptPrinterCb.isActivated = true
                binding.receiptPrinterCb.isChecked = true
            }
        } else {
            if (binding.receiptPrinterCb.enable) {
                binding.receiptPrinterCb.isActivated = true
                binding.receiptPrinterCb.isChecked = true
            } else {
                binding.labelPrinterCb.isActivated = true
                binding.labelPrinterCb.isChecked = true
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This assumes the dialog and its window exist once the fragment has resumed.
        val window = dialog!!.window!!
        window.setLayout(
            AndroidUtil.getResDimen(activity, R.dimen.usb_printer_finder_dialog_width),
            AndroidUtil.getResDimen(activity, R.dimen.usb_printer_finder_dialog_height)
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(usbDevice: UsbDevice) =
            UsbPrinterFinderDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_USB_DEVICE, usbDevice)
                }
            }
    }
}
