/*
 * Shows a dialog where the user types in the details of a cloud printer, picks its brand, and then
 * either registers and test-prints it or registers and saves it. The brand picked in the spinner
 * is kept in printerBrand, and that one field decides which inputs are required, which JSON shape
 * each reply is parsed as, and what test content is sent. A click runs checkCloudPrinterInfo and
 * then addCloudPrinter, which sends the add request through the manager from
 * CloudPrinterManagerFactory. The reply goes back onto the view's queue, where a brand handler
 * either chains into testCloudPrinter or saves the printer, dismisses the dialog and invokes
 * callback. loadingDialog is shared by the add stage and the test stage, so whichever stage
 * finishes last sets the final success or error state.
 */
package cn.valririo.www.android_printer_setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.data.ManagerData
import cn.valririo.www.android_printer_setting.databinding.PopPrinterCloudBinding
import cn.valririo.www.android_printer_setting.databinding.PrinterBottomLlBinding
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.cloud.CloudPrinterManagerFactory
import cn.valririo.www.hardware.printer.cloud.PrintCallback
import cn.valririo.www.hardware.printer.util.SystemUtil
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_CHASE
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_FEIE
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_XP
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_XP_NEW
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_YLY
import cn.valririo.www.mo.SdkCloudPrinter.PRINT_TYPE_LABEL
import cn.valririo.www.mo.SdkCloudPrinter.PRINT_TYPE_RECEIPT
import cn.valririo.www.mo.SdkCloudPrinter.UID_RECEIPT
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.AndroidUtil
import cn.valririo.www.utils.addAsterisk
import cn.valririo.www.utils.removeAsterisk
import cn.valririo.www.utils.show
import cn.valririo.www.utils.showToast
import cn.valririo.www.view.BaseDialogFragment
import cn.valririo.www.view.SimpleWarningDialogWithTitleFragment
import cn.valririo.www.view.StatusLoadingDialog
import cn.valririo.www.vo.cloudPrint.ChaseResponse
import cn.valririo.www.vo.cloudPrint.FeieAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.FeieResponse
import cn.valririo.www.vo.cloudPrint.XPAddLabelPrinterResponse
import cn.valririo.www.vo.cloudPrint.XPAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.XPLabelPrintResponse
import cn.valririo.www.vo.cloudPrint.XPPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyResponse
import com.google.gson.reflect.TypeToken

/**
 * printerUid is written into the saved printer and compared with UID_RECEIPT to decide whether a
 * connect event is posted. sdkCloudPrinter is an existing configuration: when present it pre-fills
 * the form and enables disconnect. printerType picks the label lists and content when it is
 * PRINT_TYPE_LABEL, and the receipt ones otherwise.
 */
class PopCloudPrinter(private val printerUid: Long, private val sdkCloudPrinter: SdkCloudPrinter?, private val printerType: Int) : BaseDialogFragment(), View.OnClickListener {

    /**
     * Receives the saved printer after a successful connect, or null after a disconnect. It is
     * invoked without a check, so the caller must assign it before either can happen, or lateinit
     * throws.
     */
    lateinit var callback: ((SdkCloudPrinter?) -> Unit)

    /**
     * Set in onCreateView and cleared in onDestroyView. The non-null accessor throws if it is read
     * outside that window, which is why the async callbacks go through _binding instead.
     */
    private var _binding: PopPrinterCloudBinding? = null
    private val binding get() = _binding!!

    /**
     * Binds the bottom button bar that is included inside the dialog's root layout, and has the
     * same lifetime as binding.
     */
    private var _printFunBinding: PrinterBottomLlBinding? = null
    private val printFunBinding get() = _printFunBinding!!

    /**
     * The brand code currently selected. It is set by the spinner, by the pre-fill, or falls back
     * to BRAND_FEIE, and it is read again whenever a reply is handled.
     */
    private var printerBrand = BRAND_FEIE

    /**
     * Time in milliseconds of the last test that passed the throttle. Starting at 0 makes the
     * first test always pass.
     */
    private var lastCloudTestTime: Long = 0L

    /**
     * The progress dialog from the latest addCloudPrinter call. Each call replaces it, and the
     * test stage reports into the same instance.
     */
    private var loadingDialog: StatusLoadingDialog? = null

    private var loadingTag = "addCloudPrinter"

    /**
     * 打印机品牌列表
     */
    private val printerBrands: Array<String> = if (printerType == PRINT_TYPE_LABEL)
        /**
         * Display names shown in the spinner. Their positions must match printerBrandCodes,
         * because a spinner position indexes the codes and setNameTv looks up a name by the code's
         * index.
         */
        AndroidUtil.getStringArray(R.array.label_cloud_printer_brands)
    else
        AndroidUtil.getStringArray(R.array.cloud_printer_brands)

    /**
     * 打印机品牌
     */
    private val printerBrandCodes = if (printerType == PRINT_TYPE_LABEL)
        /**
         * The label list has BRAND_XP_NEW but not BRAND_CHASE, and the receipt list is the other
         * way round. For example, receipt position 2 is BRAND_CHASE, while label position 2 is
         * BRAND_XP.
         */
        arrayOf(BRAND_FEIE, BRAND_YLY, BRAND_XP, BRAND_XP_NEW)
    else
        arrayOf(BRAND_FEIE, BRAND_YLY, BRAND_CHASE, BRAND_XP)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopPrinterCloudBinding.inflate(inflater, container, false)
        // The bottom bar is found by id inside the inflated root, so the layout must contain a
        // view with id printer_bottom_ll.
        _printFunBinding = PrinterBottomLlBinding.bind(binding.root.findViewById(R.id.printer_bottom_ll))

        binding.titleRl.setTitleName(
            if (printerType == PRINT_TYPE_LABEL) getString(R.string.cloud_label_printer) else getString(
                R.string.cloud_ticket_printer
            )
        )
        // The close button dismisses the dialog without saving anything and without invoking
        // callback.
        binding.titleRl.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.brandSp.adapter = CloudPrinterAdapter(requireActivity(), printerBrands, null)
        // Every selection, including the setSelection call during pre-fill, stores the matching
        // code and refreshes the required-field markers and the model hint.
        binding.brandSp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                printerBrand = printerBrandCodes[position]
                setNameTv()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // With nothing selected, the brand falls back to Feie, which is the same as the
                // field's default.
                printerBrand = BRAND_FEIE
                setNameTv()
            }

        }

        binding.labelHintTv.visibility = if (printerType == PRINT_TYPE_LABEL) View.VISIBLE else View.GONE
        // Pre-fills the form from the existing configuration so the user can edit it and reconnect
        // or test it.
        if (sdkCloudPrinter != null) {
            binding.snEt.setText(sdkCloudPrinter.serverId)
            binding.keyEt.setText(sdkCloudPrinter.serverSecretKey)
            binding.nameEt.setText(sdkCloudPrinter.serverName)
            binding.telEt.setText(sdkCloudPrinter.cardNo)

            printerBrand = sdkCloudPrinter.brand
            // A stored brand that is not in this dialog's list, such as Chase on a label dialog,
            // becomes Feie. This keeps indexOf from returning -1 to setSelection.
            if (printerBrand !in printerBrandCodes) {
                printerBrand = BRAND_FEIE
            }
            binding.brandSp.setSelection(printerBrandCodes.indexOf(printerBrand))
        }

        // All three buttons are routed to onClick, which tells them apart by view identity.
        printFunBinding.disconnectTv.setOnClickListener(this)
        printFunBinding.testTv.setOnClickListener(this)
        printFunBinding.connectTv.setOnClickListener(this)
        return binding.root
    }

    /**
     * For the XP brands the name field is marked as required and the key is not; other brands are
     * marked the other way round. checkCloudPrinterInfo enforces the name for the XP brands and
     * the key for Feie and YLY.
     */
    private fun setNameTv() {
        if (printerBrand == BRAND_XP || printerBrand == BRAND_XP_NEW) {
            removeAsterisk(binding.keyTv)
            addAsterisk(binding.nameTv)
        } else {
            addAsterisk(binding.keyTv)
            removeAsterisk(binding.nameTv)
        }


        // A model hint is set only for label dialogs with one of the XP brands; receipt dialogs
        // and other brands show no dialog.
        var msg: String? = null
        if (printerType == PRINT_TYPE_LABEL) {
            when (printerBrand) {
                BRAND_XP -> {
                    msg = "对应机型：XP-T271U、XP-320"
                }
                BRAND_XP_NEW -> {
                    msg = "对应机型： XP-420B、XP-D81、XP-460B、XP-470E、XP-T451B、XP-T451E"
                }
            }
        }

        // The hint dialog is titled with the brand's display name, found through the code's index,
        // and it has a single button.
        msg?.let {
            show(
                SimpleWarningDialogWithTitleFragment.newInstance(
                    printerBrands[printerBrandCodes.indexOf(printerBrand)],
                    it
                ).apply {
                    setIsSingleBtn(true)
                },
                this
            )
        }
    }

    /**
     * Clearing the bindings lets the view be released. Any network reply that arrives later finds
     * _binding null and is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _printFunBinding = null
        _binding = null
    }

    /**
     * Checks run in order: serial number, then key, then name. The first failure shows a toast and
     * returns false. Example: brand XP with the serial filled in and both key and name empty skips
     * the key check, fails the name check and toasts input_printer_name.
     */
    private fun checkCloudPrinterInfo(): Boolean {
        if (binding.snEt.length() == 0) {
            showToast(this, R.string.input_printer_sn)
            return false
        }
        if (printerBrand != BRAND_CHASE && printerBrand != BRAND_XP && printerBrand != BRAND_XP_NEW && binding.keyEt.length() == 0) {
            showToast(this, R.string.input_printer_key)
            return false
        }

        if ((printerBrand == BRAND_XP || printerBrand == BRAND_XP_NEW)
            && binding.nameEt.length() == 0
        ) {
            showToast(this, R.string.input_printer_name)
            return false
        }
        return true
    }

    /**
     * Both buttons register the printer first. When isTest is true a successful registration goes
     * on to a test print; otherwise the printer is saved.
     */
    private fun addCloudPrinter(isTest: Boolean) {
        if (isTest) {
            //测试添加有调用频率限制
            if (System.currentTimeMillis() - lastCloudTestTime < 3000) {
                showToast(this, R.string.print_test_warning)
                return
            }
            lastCloudTestTime = System.currentTimeMillis()
        }

        // This object has no uid; it is used only for the request. saveCloudPrinter builds the
        // stored copy again from the fields as they are when the reply is handled.
        val sdkCloudPrinter = SdkCloudPrinter().apply {
            serverName = binding.nameEt.text.toString()
            serverId = binding.snEt.text.toString()
            serverSecretKey = binding.keyEt.text.toString()
            brand = printerBrand
            cardNo = binding.telEt.text.toString()
            // Any printerType other than receipt is treated as label.
            printType = if (printerType == PRINT_TYPE_RECEIPT) PRINT_TYPE_RECEIPT else PRINT_TYPE_LABEL
        }

        // A fresh dialog is shown for each attempt. It stays visible until a handler sets success
        // or an error on it.
        loadingDialog = StatusLoadingDialog(requireActivity()).apply {
            show()
        }
        // If the factory returns null for this printer, no request is sent and nothing ever
        // updates the loading dialog.
        CloudPrinterManagerFactory.get(sdkCloudPrinter)?.addPrinter(
            sdkCloudPrinter,
            null,
            object :
                PrintCallback {
                override fun onResponse(response: String) {
                    // The response is handled on the UI thread via the root view, and dropped once
                    // the dialog's view is gone. Each brand returns a different JSON shape, so the
                    // parser is chosen by printerBrand.
                    _binding?.root?.post {
                        // The brand is read from printerBrand when the reply is handled, not from
                        // the request object.
                        when (printerBrand) {
                            BRAND_YLY -> {
                                // Gson needs a TypeToken subclass to keep the generic argument,
                                // which erasure would otherwise lose.
                                val type =
                                    object :
                                        TypeToken<YlyResponse<Any>>() {}.type
                                val resp = PrinterConfig.gson.fromJson<YlyResponse<Any>>(response, type)
                                addYlyPrinterResult(sdkCloudPrinter, resp, isTest)
                            }
                            BRAND_FEIE -> {
                                val type = object :
                                    TypeToken<FeieResponse<FeieAddPrinterResponse>>() {}.type
                                val resp = PrinterConfig.gson.fromJson<FeieResponse<FeieAddPrinterResponse>>(response, type)
                                addFeiePrinterResult(sdkCloudPrinter, resp, isTest)
                            }
                            BRAND_CHASE -> {
                                val type = object :
                                    TypeToken<ChaseResponse>() {}.type
                                val resp = PrinterConfig.gson.fromJson<ChaseResponse>(response, type)
                                addChasePrinterResult(sdkCloudPrinter, resp, isTest)
                            }
                            BRAND_XP -> {
                                val type = object :
                                    TypeToken<XPAddPrinterResponse>() {}.type
                                val resp = PrinterConfig.gson.fromJson<XPAddPrinterResponse>(response, type)
                                addXPPrinterResult(sdkCloudPrinter, resp, isTest)
                            }
                            BRAND_XP_NEW -> {
                                val type = object :
                                    TypeToken<XPAddLabelPrinterResponse>() {}.type
                                val resp = PrinterConfig.gson.fromJson<XPAddLabelPrinterResponse>(response, type)
                                addXPLabelPrinterResult(sdkCloudPrinter, resp, isTest)
                            }
                        }
                    }
                }

                // Network or parsing failures show the message the manager gave, or a generic
                // API-error text when it is null.
                override fun onErrorResponse(error: Exception?, msg: String?) {
                    _binding?.root?.post {
                        loadingDialog?.setError(msg ?: "接口出现错误")
                    }
                }
            })
    }

    /**
     * 添加飞鹅打印机返回
     */
    private fun addFeiePrinterResult(
        sdkCloudPrinter: SdkCloudPrinter,
        resp: FeieResponse<FeieAddPrinterResponse>,
        isTest: Boolean
    ) {
        // Success needs ret == 0 and either a non-empty ok list, or a first no entry that contains
        // the already-added marker. Example: ret 0, ok empty, and a no entry with that marker
        // gives success, so a printer that was added before can still be tested or saved.
        var success = resp.ret == 0 && (!resp.data?.ok.isNullOrEmpty() //没有返回ok，再判断是否是已经添加过了
                || resp.data?.no?.get(0)?.contains("已被添加过") == true)
        var msg = resp.msg
        // When the call failed but the top-level msg is just "ok", the first per-printer no entry
        // is shown instead, so the user sees the actual reason.
        if (!success && !resp.data?.no.isNullOrEmpty() && msg == "ok") {
            msg = resp.data?.no?.get(0) ?: "添加打印机失败 "
        }
        // On a successful test registration, testCloudPrinter runs next and reuses the same
        // loading dialog for the final result.
        if (isTest) {

            if (success) {
                testCloudPrinter(sdkCloudPrinter)
            } else {
                loadingDialog?.setError(msg ?: "接口出现错误")
            }
        } else {
            if (success) {
                // The printer is saved before the dialog is dismissed, because saveCloudPrinter
                // reads the text fields through binding.
                val savedPrinter = saveCloudPrinter()
                loadingDialog?.setSuccess("添加打印机成功")
                // Only the receipt slot posts a cloud-printer-connected SettingEvent to
                // printerSystemExt, carrying the uid and the cloud printer label.
                if (printerUid == UID_RECEIPT) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = SettingEvent.TYPE_CLOUD_PRINTER_CONNECTED
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    PrinterManager.printerSystemExt.postEvent(settingEvent)
                }
                SystemUtil.closeKeyboard(binding.snEt)
                dismissAllowingStateLoss()
                // The caller receives the stored copy, which carries the uid, and not the request
                // object.
                callback.invoke(savedPrinter)
            } else {
                loadingDialog?.setError(msg ?: "接口出现错误")
            }
        }
    }

    /**
     * 添加云印打印机返回
     */
    private fun addYlyPrinterResult(
        sdkCloudPrinter: SdkCloudPrinter,
        resp: YlyResponse<Any>,
        isTest: Boolean
    ) {
        // YLY reports success as the string "0" in error. A failed test shows the whole response
        // serialized back to JSON, while a failed connect shows error_description.
        if (isTest) {
            if (resp.error == "0") {
                testCloudPrinter(sdkCloudPrinter)
            } else {
                loadingDialog?.setError(PrinterConfig.gson.toJson(resp) ?: "接口出现错误")
            }
        } else {
            if (resp.error == "0") {
                val savedPrinter = saveCloudPrinter()
                loadingDialog?.setSuccess("添加打印机成功")
                if (printerUid == UID_RECEIPT) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = SettingEvent.TYPE_CLOUD_PRINTER_CONNECTED
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    PrinterManager.printerSystemExt.postEvent(settingEvent)
                }
                SystemUtil.closeKeyboard(binding.snEt)
                dismissAllowingStateLoss()
                callback.invoke(savedPrinter)
            } else {
                loadingDialog?.setError(resp.error_description ?: "接口出现错误")
            }
        }
    }

    /**
     * Chase success is the string "0" in code. The test path and the connect path show the same
     * msg fallback on failure.
     */
    private fun addChasePrinterResult(
        sdkCloudPrinter: SdkCloudPrinter,
        resp: ChaseResponse,
        isTest: Boolean
    ) {
        if (isTest) {
            if (resp.code == "0") {
                testCloudPrinter(sdkCloudPrinter)
            } else {
                loadingDialog?.setError(resp.msg ?: "接口出现错误")
            }
        } else {
            if (resp.code == "0") {
                val savedPrinter = saveCloudPrinter()
                loadingDialog?.setSuccess("添加打印机成功")
                if (printerUid == UID_RECEIPT) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = SettingEvent.TYPE_CLOUD_PRINTER_CONNECTED
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    PrinterManager.printerSystemExt.postEvent(settingEvent)
                }
                SystemUtil.closeKeyboard(binding.snEt)
                dismissAllowingStateLoss()
                callback.invoke(savedPrinter)
            } else {
                loadingDialog?.setError(resp.msg ?: "接口出现错误")
            }
        }
    }

    /**
     * Returns a flag and a message, where 1 means treat the printer as added and 0 means failure.
     * A non-zero code, or a reply with no success and no failMsg, gives a generic failure. A
     * success list gives (1, null). Otherwise the first failMsg entry decides: ":1010" gives a
     * fixed failure, ":1011" counts as added with the raw text, and anything else fails with the
     * raw text. Example: code 0, empty success, failMsg ["x:1011"] gives (1, message), so the flow
     * continues.
     */
    private fun getAddXPPrinterErrorMsg(response: XPAddPrinterResponse): Pair<Int, String?> {
        if (response.code != 0) return Pair(0, "添加打印设备失败！")
        else {
            if (!response.data?.success.isNullOrEmpty()) {
                return Pair(1, null)
            } else if (!response.data?.failMsg.isNullOrEmpty()) {
                // The non-null assertion relies on the isNullOrEmpty check just above it.
                val errMsg = response.data?.failMsg!![0]
                val msg = when {
                    errMsg.contains(":1010") -> {
                        Pair(0, "打印机设备编号无效!")
                    }
                    errMsg.contains(":1011") -> {
                        Pair(1, "添加打印设备成功！（$errMsg）")
                    }
                    else -> {
                        Pair(0, "添加打印设备失败（$errMsg）")
                    }
                }
                return msg
            }
            return Pair(0, "添加打印设备失败！")
        }
    }

    /**
     * 添加芯烨打印机返回
     */
    private fun addXPPrinterResult(
        sdkCloudPrinter: SdkCloudPrinter,
        resp: XPAddPrinterResponse,
        isTest: Boolean
    ) {
        // Only the flag is used on success; a message returned with flag 1 is not shown.
        if (isTest) {
            val addResult = getAddXPPrinterErrorMsg(resp)
            if (addResult.first == 1) {
                testCloudPrinter(sdkCloudPrinter)
            } else {
                loadingDialog?.setError(addResult.second ?: "接口出现错误")
            }
        } else {
            val addResult = getAddXPPrinterErrorMsg(resp)
            if (addResult.first == 1) {
                val savedPrinter = saveCloudPrinter()
                loadingDialog?.setSuccess("添加打印机成功")
                if (printerUid == UID_RECEIPT) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = SettingEvent.TYPE_CLOUD_PRINTER_CONNECTED
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    PrinterManager.printerSystemExt.postEvent(settingEvent)
                }
                SystemUtil.closeKeyboard(binding.snEt)
                dismissAllowingStateLoss()
                callback.invoke(savedPrinter)
            } else {
                loadingDialog?.setError(addResult.second ?: "接口出现错误")
            }
        }
    }

    /**
     * For XP label printers the only success is code 0, and the failure message includes the
     * returned code.
     */
    private fun getAddXPLabelPrinterErrorMsg(response: XPAddLabelPrinterResponse): Pair<Int, String?> {
        if (response.code == 0) return Pair(1, null)
        else return Pair(0, "添加打印设备失败，code=${response.code}")
    }

    /**
     * 添加芯烨标签打印机返回
     */
    private fun addXPLabelPrinterResult(
        sdkCloudPrinter: SdkCloudPrinter,
        resp: XPAddLabelPrinterResponse,
        isTest: Boolean
    ) {
        if (isTest) {
            val addResult = getAddXPLabelPrinterErrorMsg(resp)
            if (addResult.first == 1) {
                testCloudPrinter(sdkCloudPrinter)
            } else {
                loadingDialog?.setError(addResult.second ?: "接口出现错误")
            }
        } else {
            val addResult = getAddXPLabelPrinterErrorMsg(resp)
            if (addResult.first == 1) {
                val savedPrinter = saveCloudPrinter()
                loadingDialog?.setSuccess("添加打印机成功")
                if (printerUid == UID_RECEIPT) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = SettingEvent.TYPE_CLOUD_PRINTER_CONNECTED
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    PrinterManager.printerSystemExt.postEvent(settingEvent)
                }
                SystemUtil.closeKeyboard(binding.snEt)
                dismissAllowingStateLoss()
                callback.invoke(savedPrinter)
            } else {
                loadingDialog?.setError(addResult.second ?: "接口出现错误")
            }
        }
    }

    /**
     * 发送打印
     */
    private fun testCloudPrinter(sdkCloudPrinter: SdkCloudPrinter) {
        // isOrder chooses receipt content here and is also passed to testPrinter along with the
        // content.
        val isOrder = printerType == PRINT_TYPE_RECEIPT
        var contentStr =
            if (isOrder) {
                // Receipt test content is the test text followed by the brand's own line-break
                // token: <BR> for Feie and XP, <LF> for Chase, and a newline for YLY.
                when (printerBrand) {
                    BRAND_FEIE -> {
                        getString(R.string.printer_test) + "<BR>"
                    }
                    BRAND_CHASE -> {
                        getString(R.string.printer_test) + "<LF>"
                    }
                    BRAND_YLY -> {
                        getString(R.string.printer_test) + "\n"
                    }
                    BRAND_XP -> {
                        getString(R.string.printer_test) + "<BR>"
                    }
                    else -> getString(R.string.printer_test)
                }
            } else {

                // Label test content wraps the test text in each brand's own label markup: Feie
                // with a direction tag and a positioned TEXT, XP in a sized PAGE, YLY centered,
                // and XP_NEW in a PAGE with a LABEL id 1.
                StringBuilder().apply {
                    when (printerBrand) {
                        BRAND_FEIE -> {
                            append("<DIRECTION>1</DIRECTION>")
                                .append("<TEXT x='9' y='10' font='12' w='1' h='2' r='0'>")
                                .append(getString(R.string.printer_test)).append("</TEXT>")
                        }
                        BRAND_XP -> {
                            append("<PAGE l=\"2\"><SIZE>40,30</SIZE><TEXT x=\"9\" y=\"10\" xw=\"1\" yh=\"2\">")
                                .append(getString(R.string.printer_test)).append("</TEXT></PAGE>")
                        }
                        BRAND_YLY -> {
                            append("<center>").append(getString(R.string.printer_test))
                                .append("</center>")
                        }
                        BRAND_XP_NEW -> {
                            append("<PAGE w=\"40\" l=\"30\"><LABEL id=\"1\"><TEXT x=\"9\" y=\"10\" xw=\"1\" yh=\"2\">")
                                .append(getString(R.string.printer_test)).append("</TEXT></LABEL></PAGE>")
                        }
                        else -> {
                            append(getString(R.string.printer_test))
                        }
                    }
                }.toString()
            }


        // As with the add, a null manager means no test is sent and the loading dialog is left
        // showing.
        CloudPrinterManagerFactory.get(sdkCloudPrinter)?.testPrinter(
            sdkCloudPrinter,
            contentStr,
            isOrder,
            object : PrintCallback {
                override fun onResponse(response: String) {
                    // Dropped once the dialog's view is gone, as the add's reply is.
                    _binding?.root?.post {
                        // Test replies use different response types from the add replies, except
                        // Chase, which uses ChaseResponse for both.
                        when (printerBrand) {
                            BRAND_FEIE -> {
                                val type = object :
                                    TypeToken<FeieResponse<String>>() {}.type
                                val resp = PrinterConfig.gson.fromJson<FeieResponse<String>>(response, type)
                                testFeiePrintSuccess(resp)
                            }
                            BRAND_CHASE -> {
                                val type = object :
                                    TypeToken<ChaseResponse>() {}.type
                                val resp = PrinterConfig.gson.fromJson<ChaseResponse>(response, type)
                                testChasePrintSuccess(resp)
                            }
                            BRAND_YLY -> {
                                val type = object :
                                    TypeToken<YlyResponse<YlyPrintResponse>>() {}.type
                                val resp = PrinterConfig.gson.fromJson<YlyResponse<YlyPrintResponse>>(response, type)
                                testYlyPrintSuccess(resp)
                            }
                            BRAND_XP -> {
                                val type = object :
                                    TypeToken<XPPrintResponse>() {}.type
                                val resp = PrinterConfig.gson.fromJson<XPPrintResponse>(response, type)
                                testXPPrintSuccess(resp)
                            }
                            BRAND_XP_NEW -> {
                                val type = object :
                                    TypeToken<XPLabelPrintResponse>() {}.type
                                val resp = PrinterConfig.gson.fromJson<XPLabelPrintResponse>(response, type)
                                testXPLabelPrintSuccess(resp)
                            }
                        }
                    }
                }

                // Failures show the manager's message, or a generic test-failed text when it is
                // null.
                override fun onErrorResponse(error: Exception?, msg: String?) {
                    _binding?.root?.post {
                        loadingDialog?.setError(msg ?: "打印机测试失败")
                    }
                }
            })
    }

    /**
     * A Feie test succeeds on ret == 0. Otherwise the server's msg is shown, or a fallback when it
     * is null.
     */
    private fun testFeiePrintSuccess(resp: FeieResponse<String>) {
        if (resp.ret == 0) {
            loadingDialog?.setSuccess("打印机测试成功")
        } else {
            loadingDialog?.setError(resp.msg ?: "打印机测试失败")
        }
    }

    /**
     * YLY test success is the string "0" in error; failures show error_description.
     */
    private fun testYlyPrintSuccess(resp: YlyResponse<YlyPrintResponse>) {
        if (resp.error == "0") {
            loadingDialog?.setSuccess("打印机测试成功")
        } else {
            loadingDialog?.setError(resp.error_description ?: "打印机测试失败")
        }
    }

    /**
     * A Chase test succeeds when code is the string "0"; otherwise its msg or a fallback is shown.
     */
    private fun testChasePrintSuccess(resp: ChaseResponse) {
        if (resp.code == "0") {
            loadingDialog?.setSuccess("打印机测试成功")
        } else {
            loadingDialog?.setError(resp.msg ?: "打印机测试失败")
        }
    }

    /**
     * Code 0 with msg PRINTER_OFFLINE still goes through setSuccess, but with offline text instead
     * of the test-success text.
     */
    private fun testXPPrintSuccess(resp: XPPrintResponse) {
        if (resp.code == 0) {
            val msg: String = if ("PRINTER_OFFLINE" == resp.msg) {
                "打印机离线"
            } else {
                "打印机测试成功"
            }
            loadingDialog?.setSuccess(msg)
        } else {
            loadingDialog?.setError(resp.msg ?: "打印机测试失败")
        }
    }

    /**
     * Uses the same rules as the XP receipt test, including the PRINTER_OFFLINE case, applied to
     * the label response type.
     */
    private fun testXPLabelPrintSuccess(resp: XPLabelPrintResponse) {
        if (resp.code == 0) {
            val msg: String = if ("PRINTER_OFFLINE" == resp.msg) {
                "打印机离线"
            } else {
                "打印机测试成功"
            }
            loadingDialog?.setSuccess(msg)
        } else {
            loadingDialog?.setError(resp.msg ?: "打印机测试失败")
        }
    }

    /**
     * Reads the current field values, adds printerUid, and persists the result through
     * ManagerData.saveSdkCloudPrinter. It is called only after a successful non-test add.
     */
    private fun saveCloudPrinter(): SdkCloudPrinter {
        val sdkCloudPrinter = SdkCloudPrinter().apply {
            serverName = binding.nameEt.text.toString()
            serverId = binding.snEt.text.toString()
            serverSecretKey = binding.keyEt.text.toString()
            brand = printerBrand
            cardNo = binding.telEt.text.toString()
            printType = if (printerType == PRINT_TYPE_RECEIPT) PRINT_TYPE_RECEIPT else PRINT_TYPE_LABEL
            uid = printerUid
        }

        ManagerData.saveSdkCloudPrinter(sdkCloudPrinter)
        return sdkCloudPrinter
    }

    override fun onClick(v: View?) {
        // Disconnect does something only when the dialog was opened with an existing printer: it
        // persists null, dismisses, and passes null to callback.
        if (v == printFunBinding.disconnectTv) {
            //断开连接
            if (sdkCloudPrinter != null) {
                ManagerData.saveSdkCloudPrinter(null)
                dismissAllowingStateLoss()
                callback.invoke(null)
            }
        } else if (v == printFunBinding.testTv) {
            // Test and connect both validate the form first; nothing is sent when a required field
            // is empty.
            if (checkCloudPrinterInfo()) {
                addCloudPrinter(true)
            }
        } else if (v == printFunBinding.connectTv) {
            //连接打印机
            if (checkCloudPrinterInfo()) {
                addCloudPrinter(false)
            }
        }
    }
}
