/*
 * A dialog that shows the receipt printer's current settings (connection kind, print count, paper
 * width, page size, speed and image-printing flags) read from PrinterConfig, and lets the user
 * change them. onCreateView loads the option arrays from resources, maps each current config value
 * to a position in its array, fills the views, and routes row clicks to onClick. Each row opens a
 * PopValueSelector whose onSelected callback updates the field, the view, PrinterConfig and
 * ManagerData storage together. The three checkboxes are written back only when the close button
 * is tapped, which then invokes backToPrePage.
 */
package cn.valririo.www.android_printer_setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.data.ManagerData
import cn.valririo.www.android_printer_setting.databinding.PopPrinterSettingEntryBinding
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.show
import cn.valririo.www.view.BaseDialogFragment
import cn.valririo.www.view.PopValueSelector

class PopPrinterSettingEntry : BaseDialogFragment(), View.OnClickListener {

    /**
     * Invoked last by the close handler; being lateinit, it has to be assigned before the close
     * button is tapped or the access throws.
     */
    lateinit var backToPrePage: () -> Unit

    private lateinit var receiptTimes: Array<String>
    /**
     * Index into receiptTimes of the current count, defaulting to 0 when the configured count has
     * no matching entry.
     */
    private var receiptTimesPosition: Int = 0
    /**
     * Holds the chosen width text itself rather than an index, so it is matched against
     * receiptWidth entries by string equality.
     */
    private var ticketTempSelect: String? = null
    private lateinit var receiptWidth: Array<String>
    private lateinit var printerPageSizeArray: Array<String> //打印页大小数组
    private var printerPageSizePosition: Int = 0
    private lateinit var printerSpeedsArray: Array<String> //打印速度数组
    private var printerSpeedPosition: Int = 0

    companion object {

        fun newInstance(): PopPrinterSettingEntry {
            return PopPrinterSettingEntry()
        }
    }

    private var _binding: PopPrinterSettingEntryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopPrinterSettingEntryBinding.inflate(inflater, container, false)


        receiptTimes = resources.getStringArray(R.array.receipt_print_times)
        receiptWidth = resources.getStringArray(R.array.receipt_width)
        printerPageSizeArray = resources.getStringArray(R.array.printer_page_size)
        printerSpeedsArray = resources.getStringArray(R.array.printer_speeds)

        // Matching is by text, so a receiptPrintCnt of 2 selects the entry "2"; an unlisted count
        // shows the first entry.
        receiptTimesPosition = receiptTimes.indexOfFirst { it == PrinterConfig.receiptPrintCnt.toString() }
        if (receiptTimesPosition == -1) {
            receiptTimesPosition = 0
        }

        ticketTempSelect = PrinterConfig.ticketTemp


        // The stored size is matched against labels with a KB suffix, e.g. printerPageSize 4 looks
        // for "4KB".
        val showPage = "${PrinterConfig.printerPageSize}KB"
        printerPageSizePosition = printerPageSizeArray.indexOfFirst { it == showPage }
        if (printerPageSizePosition == -1) {
            printerPageSizePosition = 0
        }

        val showSpeed = "${PrinterConfig.printerSpeed}"
        // Integer.MAX_VALUE marks the unlimited speed and maps to the last entry; any other speed
        // is matched by its text, e.g. 100 looks for "100".
        printerSpeedPosition = if (PrinterConfig.printerSpeed == Integer.MAX_VALUE) printerSpeedsArray.size - 1 else printerSpeedsArray.indexOfFirst { it == showSpeed }
        if (printerSpeedPosition == -1) {
            // An unmatched speed falls back to index 2, not 0, so the array needs at least three
            // entries.
            printerSpeedPosition = 2
        }

        // Checkbox changes reach PrinterConfig and ManagerData only through this handler; the
        // selector rows save immediately instead.
        binding.titleRl.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
            PrinterConfig.printAsImage = binding.printAsImageCb.isChecked
            PrinterConfig.forcePrintAsImage = binding.forcePrintAsImageCb.isChecked
            PrinterConfig.printImageUseNewCmd = binding.printImageUseNewCmdCb.isChecked

            ManagerData.savePrintAsImage(PrinterConfig.printAsImage)
            ManagerData.saveForcePrintAsImage(PrinterConfig.forcePrintAsImage)
            ManagerData.savePrintImageUseNewCmd(PrinterConfig.printImageUseNewCmd)
            backToPrePage.invoke()
        }

        binding.infoTv.text = getPrinterName()
        // Both positions are clamped to valid indices above, so these lookups stay in range as
        // long as the arrays are non-empty.
        binding.printerNumEt.setText(receiptTimes[receiptTimesPosition])
        binding.paperWidthTv.text = ticketTempSelect
        binding.printerPageSizeTv.text = printerPageSizeArray[printerPageSizePosition]
        binding.printerSpeedTv.text = printerSpeedsArray[printerSpeedPosition]

        binding.printImageUseNewCmdCb.isChecked = PrinterConfig.printImageUseNewCmd
        binding.printAsImageCb.isChecked = PrinterConfig.printAsImage
        // The force-image option is usable only while image printing is on, matching the rule
        // enforced by the listener below.
        binding.forcePrintAsImageLl.isEnabled = PrinterConfig.printAsImage
        binding.forcePrintAsImageCb.isChecked = PrinterConfig.forcePrintAsImage
        binding.forcePrintAsImageCb.isEnabled = PrinterConfig.printAsImage


        binding.infoLl.setOnClickListener(this)
        binding.printerNumLl.setOnClickListener(this)
        binding.paperWidthLl.setOnClickListener(this)
        binding.printerPageSizeLl.setOnClickListener(this)
        binding.printerSpeedLl.setOnClickListener(this)

        // Registered after the initial isChecked values are set, so loading the saved state does
        // not trigger this listener.
        binding.printAsImageCb.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.printAsImageCb.isChecked = isChecked
            // 强制打印，只有在开启图片小票的时候才有用，关闭图片小票时同时关闭强制打印
            if (!isChecked) {
                binding.forcePrintAsImageCb.isChecked = false
            }
            binding.forcePrintAsImageCb.isEnabled = isChecked
            binding.forcePrintAsImageLl.isEnabled = isChecked
        }
        return binding.root
    }

    /**
     * Reports the first connection kind found, checked in order: network IP, cloud receipt
     * printer, Bluetooth, USB. Returns an empty string when none is configured.
     */
    private fun getPrinterName(): String {

        if (PrinterConfig.receiptIp.isNullOrEmpty().not()) {
            return getString(R.string.net_printer)
        }
        val cloudPrinters = PrinterManager.printerDataExt.searchCloudPrinters(arrayOf(SdkCloudPrinter.UID_RECEIPT))
        if (cloudPrinters.isNotEmpty()) {
            return getString(R.string.cloud_printer)
        }
        if (PrinterConfig.bleDeviceExts.isNullOrEmpty().not()) {
            return getString(R.string.bluetooth_printer_str)
        }
        if (PrinterConfig.printerUsbInfos.isNullOrEmpty().not()) {
            return getString(R.string.usb_printer)
        }

        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no reference to the destroyed view hierarchy.
        _binding = null
    }

    override fun onClick(view: View) {
        // Views are compared by identity, and each branch returns once its selector is shown.
        if (view === binding.infoLl) {
            PopPrinterSettingFragment.newInstance(12, SdkCloudPrinter.PRINT_TYPE_RECEIPT, SdkCloudPrinter.UID_RECEIPT)
                .also {
                    // Only the returned name is used, to refresh the label; id and isKds are
                    // ignored.
                    it.backToPrePage = { id, name, isKds ->
                        binding.infoTv.text = name
                    }
                }.also { show(it, this@PopPrinterSettingEntry) }

            return
        }
        if (view === binding.printerNumLl) {
            // The selector opens on the current position, and cancelling leaves every value
            // untouched.
            PopValueSelector.getInstance(SettingEvent.TYPE_RECEIPT_PRINT_TIMES, receiptTimes, receiptTimesPosition)
                .also { it.setTitle(R.string.receipt_print_cnt) }
                .also {
                    it.callBack = object : PopValueSelector.CallBack {
                        override fun onCancel() {}

                        override fun onSelected(position: Int, value: String) {
                            receiptTimesPosition = position
                            // Storage and PrinterConfig both keep the parsed count, so every entry
                            // must parse as an Int.
                            ManagerData.savePrinterNumInfo(Integer.parseInt(receiptTimes[position]))
                            binding.printerNumEt.setText(receiptTimes[receiptTimesPosition])
                            PrinterConfig.receiptPrintCnt = Integer.parseInt(receiptTimes[position])
                        }
                    }
                }.also { show(it, this@PopPrinterSettingEntry) }

            return
        }
        if (view === binding.paperWidthLl) {
            // Keeps the last matching index; the selector starts at 0 when ticketTempSelect is
            // null or not in receiptWidth.
            var paperWidthPosition = 0
            for (i in receiptWidth.indices) {
                if (ticketTempSelect == receiptWidth[i]) {
                    paperWidthPosition = i
                }
            }
            PopValueSelector.getInstance(SettingEvent.TYPE_RECEIPT_PRINT_WIDTH, receiptWidth, paperWidthPosition)
                .also { it.setTitle(R.string.receipt_print_width) }
                .also {
                    it.callBack = object : PopValueSelector.CallBack {
                        override fun onCancel() {}

                        override fun onSelected(position: Int, value: String) {
                            // The field, label, PrinterConfig and storage all receive the same
                            // string, so the next opening finds this entry again.
                            ticketTempSelect = receiptWidth[position]
                            binding.paperWidthTv.text = ticketTempSelect
                            PrinterConfig.ticketTemp = ticketTempSelect
                            ManagerData.saveTicketTempWidth(ticketTempSelect)
                        }
                    }
                }.also { show(it, this@PopPrinterSettingEntry) }

            return
        }

        if (view === binding.printerPageSizeLl) {
            PopValueSelector.getInstance(SettingEvent.TYPE_PRINTER_PAGE_SIZE, printerPageSizeArray, printerPageSizePosition)
                .also { it.setTitle(R.string.printer_page_size) }
                .also {
                    it.callBack = object : PopValueSelector.CallBack {
                        override fun onCancel() {}

                        override fun onSelected(position: Int, value: String) {
                            printerPageSizePosition = position
                            binding.printerPageSizeTv.text = printerPageSizeArray[printerPageSizePosition]
                            // The stored size comes from the position, not the label: position 0
                            // stores 8 and position 3 stores 3. On the next opening, onCreateView
                            // finds the position again by matching "<size>KB" against the labels.
                            PrinterConfig.printerPageSize = if (position == 0) 8 else position
                            // Storage keeps the position, while PrinterConfig keeps the derived
                            // size.
                            ManagerData.savePrinterPageSizePosition(printerPageSizePosition)
                        }
                    }
                }.also { show(it, this@PopPrinterSettingEntry) }

            return
        }


        if (view === binding.printerSpeedLl) {
            PopValueSelector.getInstance(SettingEvent.TYPE_PRINTER_SPEED, printerSpeedsArray, printerSpeedPosition)
                .also { it.setTitle(R.string.printer_speed) }
                .also {
                    it.callBack = object : PopValueSelector.CallBack {
                        override fun onCancel() {}

                        override fun onSelected(position: Int, value: String) {
                            printerSpeedPosition = position
                            binding.printerSpeedTv.text = printerSpeedsArray[printerSpeedPosition]
                            // 最后一项表示不限速
                            val speed = if (position == printerSpeedsArray.size - 1) Integer.MAX_VALUE else Integer.parseInt(printerSpeedsArray[position])
                            PrinterConfig.printerSpeed = speed
                            // As with page size, storage keeps the position, while PrinterConfig
                            // keeps the derived speed value.
                            ManagerData.savePrinterSpeedPosition(printerSpeedPosition)
                        }
                    }
                }.also { show(it, this@PopPrinterSettingEntry) }
            return
        }
    }
}
