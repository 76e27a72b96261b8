/*
 * Shows the printer currently bound to one printer uid and lets the user edit it, disconnect it,
 * or replace it with a network, KDS, cloud, bake KDS, Bluetooth or USB printer. onCreateView loads
 * each candidate source into its own field, and setCurrentPrinter shows the first one that is set,
 * checking IP, cloud, Bluetooth, bake KDS, then USB. Replacing a printer goes through
 * disconnectPrinter, which asks for confirmation, clears that first source and then opens the
 * matching child dialog. Child dialogs report back through the callback properties, which update
 * the fields and redraw. backToPrePage must be assigned before the close button is tapped.
 */
package cn.valririo.www.android_printer_setting.printer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.data.ManagerData
import cn.valririo.www.android_printer_setting.databinding.PopPrinterSettingNewBinding
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.bluetooth.BluetoothHelper
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.mo.KdsBakeResult
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_CHASE
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_FEIE
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_XP
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_XP_NEW
import cn.valririo.www.mo.SdkCloudPrinter.BRAND_YLY
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.isFastDoubleClick
import cn.valririo.www.utils.show
import cn.valririo.www.utils.showToast
import cn.valririo.www.view.BaseDialogFragment
import cn.valririo.www.view.DialogCallBack
import cn.valririo.www.view.WarningDialogFragment

/**
 * 打印机设置
 */
class PopPrinterSettingFragment : BaseDialogFragment(), View.OnClickListener {
    //打印机uid
    private var printerUid: Long = 0L

    //打印类型
    private var printType = 0

    /**
     * Read from ARG_TYPE. When it equals SettingEvent.TYPE_KITCHEN_PRINTER it reveals the KDS and
     * bake KDS entries, and it is passed unchanged to PopNetPrinter.
     */
    private var type = 0

    /**
     * Title text passed with printerUid to getPrinterSettingName. It is read only once, in
     * onCreateView, so it has to be set before the view is created.
     */
    var showName: String? = null

    /**
     * These four fields each hold one possible current printer and are null when that kind is not
     * bound. setCurrentPrinter, getPrinterName and disconnectPrinter all test them in the same
     * fixed order.
     */
    private var sdkUsbInfo: SdkUsbInfo? = null
    private var cloudPrinter: SdkCloudPrinter? = null
    private var bleDeviceExt: BleDeviceExt? = null
    private var kdsBake: KdsBakeResult? = null
    /**
     * Tells whether currentIp belongs to a KDS rather than a network printer, which picks the
     * label and icon. It is not read from the arguments, so it stays false until a caller or
     * netCallback sets it.
     */
    var isKds = false
    /**
     * Copied from PrinterConfig.receiptIp when the fragment object is built. A non-empty value
     * outranks every other source, so the network or KDS printer is shown even if a cloud printer
     * is also found.
     */
    var currentIp: String? = PrinterConfig.receiptIp
    /**
     * Replaced with the brand of the cloud printer found in onCreateView; otherwise it stays
     * BRAND_FEIE.
     */
    private var printerBrand = BRAND_FEIE

    private var _binding: PopPrinterSettingNewBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Called on close with the uid, the category label from getPrinterName and isKds. Because it
     * is lateinit, closing before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var backToPrePage: ((printerUid: Long, printerName: String?, isKds: Boolean) -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to 0 and 0L, so a fragment built without newInstance targets uid
        // 0 and type 0.
        arguments?.let {
            type = it.getInt(ARG_TYPE)
            printType = it.getInt(ARG_PRINT_TYPE)
            printerUid = it.getLong(ARG_PRINTER_UID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment attaches the returned root view
        // itself.
        _binding = PopPrinterSettingNewBinding.inflate(inflater, container, false)
        binding.titleRl.setTitleName(getPrinterSettingName(printerUid, showName)) // 标题
        binding.titleRl.closeIv().setOnClickListener(this) // 关闭按钮补充点击事件

        // 获取当前在用云打印机
        val printers = PrinterManager.printerDataExt.searchCloudPrinters(arrayOf(printerUid))
        if (printers.isNotEmpty()) {
            cloudPrinter = printers[0]
            printerBrand  = cloudPrinter!!.brand
        }
        // 获取当前在用蓝牙打印机
        val bleDeviceExts = PrinterConfig.bleDeviceExts
        // Only entries for this uid whose deviceType is DEVICE_TYPE_OTHER count, and the first
        // such entry wins.
        bleDeviceExt = bleDeviceExts.firstOrNull { it.targetUid == printerUid && it.deviceType == DEVICE_TYPE_OTHER }
        //获取当前在用厨打
        val localUserPrinters = PrinterConfig.localUserPrinters
        val kdsPrinter = localUserPrinters.firstOrNull {
            it.userPrinter.uid == printerUid && it.deviceType == LocalUserPrinter.DEVICE_TYPE_BAKE_KDS
        }
        if (kdsPrinter != null) {
            // The bake KDS details are stored as a JSON string on the local printer record and are
            // parsed into KdsBakeResult here.
            kdsBake = PrinterConfig.gson.fromJson(kdsPrinter.bakeKds, KdsBakeResult::class.java)
        }

        //获取当前在用usb
        val printerUsbInfos = PrinterConfig.printerUsbInfos
        // The first stored USB entry is taken without matching printerUid.
        if (printerUsbInfos.isNotEmpty()) {
            sdkUsbInfo = PrinterConfig.printerUsbInfos[0]
        }
        // Must run after all five sources are loaded, because it chooses from them the single
        // printer to display.
        setCurrentPrinter()

        binding.currentPrinterDiscountTv.setOnClickListener(this)
        binding.currentPrinterSettingTv.setOnClickListener(this)
        binding.netPrinterLl.setOnClickListener(this) //网络
        binding.cloudPrinterLl.setOnClickListener(this)//云打印机
        binding.bakKdsPrinterLl.setOnClickListener(this)//厨打
        binding.blePrinterLl.setOnClickListener(this)//蓝牙
        binding.bluetoothPrinterLl.setOnClickListener(this)//蓝牙
        binding.kdsPrinterLl.setOnClickListener(this)//kds
        binding.usbPrinterLl.setOnClickListener(this)//usb打印

        binding.bakKdsPrinterLl.visibility =
            if (type == SettingEvent.TYPE_KITCHEN_PRINTER && PrinterConfig.isPadIndustryBake) View.VISIBLE else View.GONE
        // TYPE_KITCHEN_PRINTER shows the KDS entry. The bake KDS entry also needs the bake
        // industry flag.
        binding.kdsPrinterLl.visibility = if (type == SettingEvent.TYPE_KITCHEN_PRINTER) View.VISIBLE else View.GONE
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setCurrentPrinter() {
        // When no source is set, the whole current-printer block and its switch header are hidden,
        // leaving only the add entries.
        if (currentIp.isNullOrEmpty()
            && cloudPrinter == null
            && kdsBake == null
            && bleDeviceExt == null
            && sdkUsbInfo == null
        ) {
            binding.currentPrinterTitleTv.visibility = View.GONE    //标题
            binding.currentPrinterLl.visibility = View.GONE
            binding.currentPrinterSwitchTitleLl.visibility = View.GONE // 更换打印机调整
        } else {
            binding.currentPrinterTitleTv.visibility = View.VISIBLE
            binding.currentPrinterLl.visibility = View.VISIBLE
            binding.currentPrinterSwitchTitleLl.visibility = View.VISIBLE
            // Each branch is reached only when all earlier sources are empty. For example, with
            // both an IP and a cloud printer set, only the IP is shown.
            if (!currentIp.isNullOrEmpty()) {
                binding.currentPrinterNameTv.text = currentIp
                binding.currentPrinterSubTv.visibility = View.GONE // 无副标题
                if (!isKds) {
                    binding.currentPrinterTitleTv.text =
                        getString(R.string.current_printer_pb, getString(R.string.net_printer))
                    binding.currentPrinterIconIv.setImageResource(R.drawable.printer_wifi)
                } else {
                    binding.currentPrinterTitleTv.text =
                        getString(R.string.current_printer_pb, getString(R.string.printer_kds))
                    binding.currentPrinterIconIv.setImageResource(R.drawable.printer_kds)
                }
            } else if (cloudPrinter != null) {
                binding.currentPrinterTitleTv.text =
                    getString(R.string.current_printer_pb, getString(R.string.cloud_printer))
                binding.currentPrinterIconIv.setImageResource(R.drawable.printer_cloud)
                binding.currentPrinterNameTv.text = cloudPrinter!!.brandName
                if (cloudPrinter!!.serverName.isNullOrEmpty()) {
                    binding.currentPrinterSubTv.visibility = View.GONE // 无副标题
                } else {
                    binding.currentPrinterSubTv.text = cloudPrinter!!.serverName
                    binding.currentPrinterSubTv.visibility = View.VISIBLE //有副标题
                }
            } else if (bleDeviceExt != null) {
                binding.currentPrinterTitleTv.text =
                    getString(R.string.current_printer_pb, getString(R.string.bluetooth_printer_str))
                // isVersion3 changes only the icon; the name and MAC address are shown either way.
                if (!bleDeviceExt!!.isVersion3) {
                    binding.currentPrinterIconIv.setImageResource(R.drawable.printer_ble)
                } else {
                    binding.currentPrinterIconIv.setImageResource(R.drawable.printer_bluetooth)
                }
                binding.currentPrinterNameTv.text = bleDeviceExt!!.name
                binding.currentPrinterSubTv.text = bleDeviceExt!!.macAddress
                binding.currentPrinterSubTv.visibility = View.VISIBLE
            } else if (kdsBake != null) {
                binding.currentPrinterTitleTv.text =
                    getString(R.string.current_printer_pb, getString(R.string.bake_kds))
                binding.currentPrinterIconIv.setImageResource(R.drawable.printer_bak_kds)
                // clientNo is the main line and storeCompany the subtitle.
                binding.currentPrinterNameTv.text = kdsBake!!.clientNo
                binding.currentPrinterSubTv.text = kdsBake!!.storeCompany
                binding.currentPrinterSubTv.visibility = View.VISIBLE
            } else if (sdkUsbInfo != null) {
                binding.currentPrinterTitleTv.text =
                    getString(R.string.current_printer_pb, getString(R.string.usb_printer))
                binding.currentPrinterIconIv.setImageResource(R.drawable.usb_printer_checked)
                binding.currentPrinterNameTv.text = sdkUsbInfo!!.deviceName
                binding.currentPrinterSubTv.visibility = View.GONE
            }

        }


    }

    override fun onClick(v: View) {
        // Rapid repeat taps are ignored, so a second dialog is not stacked on top of the first.
        if (isFastDoubleClick()) {
            return
        }
        // Compares the tapped view with the binding's views by equality; closeIv() is looked up
        // again on each tap.
        when (v) {
            binding.titleRl.closeIv() -> {
                dismissAllowingStateLoss()
                // Label of the category bound at the moment of closing, or an empty string when
                // none is. The caller receives it together with the uid and isKds.
                val printerName = getPrinterName()
                backToPrePage.invoke(printerUid, printerName, isKds)
            }

            binding.currentPrinterDiscountTv -> {   //断开连接
                // Disconnect only: with addNew false no follow-up dialog opens, and if nothing is
                // bound nothing happens at all.
                disconnectPrinter(false)
            }

            binding.currentPrinterSettingTv -> { //打印机设置
                // Opens the editor for the bound source. This chain tests the bake KDS before
                // Bluetooth, so with both set the bake KDS editor opens.
                if (!currentIp.isNullOrEmpty()) {
                    //wifi 用于编辑
                    val popNetPrinter = PopNetPrinter(type, printType, printerUid, currentIp, isKds)
                    popNetPrinter.callback = netCallback
                    popNetPrinter.show(this)
                } else if (cloudPrinter != null) {
                    //云打印机 用于编辑
                    val popCloudPrinter = PopCloudPrinter(printerUid, cloudPrinter, printType)
                    popCloudPrinter.callback = cloudCallback
                    popCloudPrinter.show(this)
                } else if (kdsBake != null) {
                    //厨打机 用于编辑
                    val popBakeKdsPrinter = PopBakeKdsPrinter(printerUid, kdsBake)
                    popBakeKdsPrinter.callback = kdsCallback
                    popBakeKdsPrinter.show(this)
                } else if (bleDeviceExt != null) {
                    //蓝牙 用于编辑
                    val popBluetoothPrinter =
                        PopBluetoothPrinter(
                            printerUid, bleDeviceExt, bleDeviceExt!!.isVersion3,
                            BluetoothDeviceEnum.POS_PRINTER, printerUid
                        )
                    // The edit dialog gets the device's own isVersion3 flag, while the two add
                    // entries fix it to false or true.
                    popBluetoothPrinter.callback = bluetoothCallback
                    popBluetoothPrinter.show(this)
                } else if (sdkUsbInfo != null) {
                    //usb 用于编辑
                    popUsbPrinter()
                }
            }

            binding.netPrinterLl -> {   //wifi 新建网络打印机
                // If something is bound, the new-printer dialog opens only after the user confirms
                // the disconnect; otherwise it opens at once.
                disconnectPrinter(true) {
                    //网络 用于新建
                    val popNetPrinter = PopNetPrinter(type, printType, printerUid, null, false)
                    // A null IP with isKds false opens the dialog for a new network printer,
                    // unlike the kdsPrinterLl entry, which passes true.
                    popNetPrinter.callback = netCallback
                    popNetPrinter.show(this)
                }
            }

            binding.cloudPrinterLl -> { //新建云打印机
                disconnectPrinter(true) {
                    //云打印机 用于新建
                    val popCloudPrinter = PopCloudPrinter(printerUid, null, printType)
                    popCloudPrinter.callback = cloudCallback
                    popCloudPrinter.show(this)
                }

            }

            binding.bakKdsPrinterLl -> {  //新建厨打
                disconnectPrinter(true) {
                    //厨打机 用于新建
                    val popBakeKdsPrinter = PopBakeKdsPrinter(printerUid, kdsBake)
                    // The dialog receives whatever kdsBake holds after disconnectPrinter, which is
                    // null when the bake KDS was the source just cleared.
                    popBakeKdsPrinter.callback = kdsCallback
                    popBakeKdsPrinter.show(this)
                }
            }

            binding.blePrinterLl -> { //新建蓝牙打印机
                //检查蓝牙状态
                // true means Bluetooth is missing or off; a toast has already been shown.
                if (checkBluetooth()) {
                    // Returning here keeps the bound printer, because disconnectPrinter is never
                    // reached.
                    return
                }
                // This entry and bluetoothPrinterLl differ only in the isVersion3 argument, false
                // here and true there.
                disconnectPrinter(true) {
                    //蓝牙 用于新建
                    val popBluetoothPrinter =
                        PopBluetoothPrinter(
                            printerUid, null, false,
                            BluetoothDeviceEnum.POS_PRINTER, printerUid
                        )
                    popBluetoothPrinter.callback = bluetoothCallback
                    popBluetoothPrinter.show(this)
                }
            }

            binding.bluetoothPrinterLl -> {  //新建蓝牙打印机
                //检查蓝牙状态
                if (checkBluetooth()) {
                    return
                }
                disconnectPrinter(true) {
                    //蓝牙 用于新建
                    val popBluetoothPrinter =
                        PopBluetoothPrinter(
                            printerUid, null, true,
                            BluetoothDeviceEnum.POS_PRINTER, printerUid
                        )
                    popBluetoothPrinter.callback = bluetoothCallback
                    popBluetoothPrinter.show(this)
                }
            }

            binding.kdsPrinterLl -> { //新建kds
                disconnectPrinter(true) {
                    // Same dialog as the network entry, but opened with isKds true.
                    val popNetPrinter =
                        PopNetPrinter(type, printType, printerUid, null, true)
                    popNetPrinter.callback = netCallback
                    popNetPrinter.show(this)
                }
            }

            binding.usbPrinterLl->{ //新建USB
                disconnectPrinter(true) {
                    popUsbPrinter()
                }
            }
        }
    }

    private fun popUsbPrinter() {
        // The receipt print type maps to 0 and any other print type to 1. This local type shadows
        // the field of the same name.
        val type = if (printType == SdkCloudPrinter.PRINT_TYPE_RECEIPT) {
            0
        } else {
            1
        }
        val popUsbPrinter = PopUsbPrinter(type, printerUid)
        // Only the in-memory field is updated and redrawn here; this fragment saves nothing for a
        // newly chosen USB printer.
        popUsbPrinter.callback = {
            sdkUsbInfo = it
            setCurrentPrinter()
        }
        popUsbPrinter.show(this)
    }

    private fun getPrinterName(): String {
        // Uses the same source order as setCurrentPrinter. For example, an IP with isKds true
        // yields the KDS label even if a cloud printer is also set.
        return if (!currentIp.isNullOrEmpty()) {
            if (!isKds) {
                getString(R.string.net_printer)
            } else {
                getString(R.string.printer_kds)
            }
        } else if (cloudPrinter != null) {
            getString(R.string.cloud_printer)
        } else if (bleDeviceExt != null) {
            getString(R.string.bluetooth_printer_str)
        } else if (kdsBake != null) {
            getString(R.string.bake_kds)
        } else if (sdkUsbInfo != null) {
            getString(R.string.usb_printer)
        } else {
            ""
        }
    }

    //检查蓝牙状态
    private fun checkBluetooth(): Boolean {
        // Returns true when adding must stop: no adapter means the device has no Bluetooth, and a
        // disabled adapter means it is switched off. Each case shows its own toast.
        val bAdapter = BluetoothHelper.getBAdapter()
        if (bAdapter == null) {
            showToast(this, R.string.has_no_bluetooth)
            return true
        }
        if (!bAdapter.isEnabled) {
            showToast(this, R.string.turn_on_bluetooth_hint)
            return true
        }
        return false
    }

    // 断开连接
    private fun disconnectPrinter(addNew: Boolean, callback: (() -> Unit)? = null) {
        // With nothing bound there is nothing to disconnect, so the follow-up runs directly and no
        // dialog is shown.
        if (currentIp.isNullOrEmpty()
            && cloudPrinter == null
            && bleDeviceExt == null
            && kdsBake == null
            && sdkUsbInfo == null
        ) {
            callback?.invoke()
            return
        }

        // addNew changes only the wording; both branches name the same device, chosen in the same
        // order.
        val msgStr = if (addNew) {
            var current: String
            // Named in the same IP-first order that setCurrentPrinter shows and a confirmation
            // clears.
            if (!currentIp.isNullOrEmpty()) {
                current = currentIp!!
            } else if (cloudPrinter != null) {
                // Unknown brands fall back to the Feie label.
                current = when (cloudPrinter!!.brand) {
                    BRAND_FEIE -> getString(R.string.feie_printer)
                    BRAND_YLY -> getString(R.string.yly_printer)
                    BRAND_CHASE -> getString(R.string.cs_cloud_printer)
                    BRAND_XP -> getString(R.string.xp_cloud_printer)
                    BRAND_XP_NEW -> getString(R.string.xp_cloud_printer_new)
                    else -> getString(R.string.feie_printer)
                }
            } else if (bleDeviceExt != null) {
                current = bleDeviceExt!!.name
            } else if (kdsBake != null) {
                // The bake KDS is named by showClientNo here, while setCurrentPrinter shows
                // clientNo.
                current = kdsBake!!.showClientNo()
            } else {
                // Reached only when the other four sources are null, so the guard above ensures
                // sdkUsbInfo is set.
                current = sdkUsbInfo!!.deviceName
            }
            "添加新的打印机\n需要先断开正在连接的设备\n【$current】"
        } else {
            var current: String
            if (!currentIp.isNullOrEmpty()) {
                current = currentIp!!
            } else if (cloudPrinter != null) {
                current = when (cloudPrinter!!.brand) {
                    BRAND_FEIE -> getString(R.string.feie_printer)
                    BRAND_YLY -> getString(R.string.yly_printer)
                    BRAND_CHASE -> getString(R.string.cs_cloud_printer)
                    BRAND_XP -> getString(R.string.xp_cloud_printer)
                    BRAND_XP_NEW -> getString(R.string.xp_cloud_printer_new)
                    else -> getString(R.string.feie_printer)
                }
            } else if (bleDeviceExt != null) {
                current = bleDeviceExt!!.name
            } else if (kdsBake != null) {
                current = kdsBake!!.showClientNo()
            } else {
                current = sdkUsbInfo!!.deviceName
            }
            "是否断开正在连接的设备\n【$current】"
        }
        // The follow-up callback runs only from the positive button, so cancelling or closing
        // keeps the current printer and skips the new dialog.
        val dialog = WarningDialogFragment.newInstance(msgStr)
        dialog.setDialogCallBack(object : DialogCallBack {
            override fun doNegativeClick() {

            }

            override fun doPositiveClick(data: Intent?) {
                // Clears just the first bound source. With both an IP and a cloud printer set, the
                // cloud printer becomes the current one after the redraw.
                if (!currentIp.isNullOrEmpty()) {
                    // The IP is cleared in storage, in PrinterConfig and in this fragment.
                    // Clearing only the field would bring it back the next time the fragment is
                    // built, since currentIp is copied from PrinterConfig.
                    ManagerData.saveReceiptPrinterIpInfo("")
                    PrinterConfig.receiptIp = ""
                    currentIp = null
                } else if (cloudPrinter != null) {
                    ManagerData.saveSdkCloudPrinter(null)
                    cloudPrinter = null
                } else if (bleDeviceExt != null) {
                    // disconnectDevice runs this completion before it returns, so the field is
                    // already cleared when setCurrentPrinter and callback below run.
                    PopBluetoothPrinter.disconnectDevice(bleDeviceExt!!) {
                        bleDeviceExt = null
                        setCurrentPrinter()
                    }
                } else if (kdsBake != null) {
                    // The record is looked up again by uid, turned back into a plain printer
                    // record without bake data, and saved. If no record matches, kdsBake stays set
                    // and the bake KDS is still shown.
                    val localUserPrinters = PrinterConfig.localUserPrinters
                    val kdsPrinter = localUserPrinters.firstOrNull {
                        it.userPrinter.uid == printerUid && it.deviceType == LocalUserPrinter.DEVICE_TYPE_BAKE_KDS
                    }
                    if (kdsPrinter != null) {
                        kdsPrinter.setBakeKds(null)
                        kdsPrinter.setDeviceType(LocalUserPrinter.DEVICE_TYPE_PRINTER)
                        ManagerData.saveLocalUserPrinter(kdsPrinter)
                        kdsBake = null
                    }
                } else if (sdkUsbInfo != null) {
                    // The entry is also removed from the shared list, which onCreateView would
                    // otherwise pick up again as the first USB entry.
                    PrinterConfig.printerUsbInfos.remove(sdkUsbInfo)
                    ManagerData.saveUsbPrinterInfo(null)
                    sdkUsbInfo = null
                }
                // The redraw comes before the follow-up, so the disconnected printer is already
                // gone from the screen when the next dialog opens.
                setCurrentPrinter()
                callback?.invoke()
            }

            override fun closeClick() {

            }
        });
        dialog.show(this)
    }

    /**
     * wifi 网络 重新设置
     */
    private val netCallback = { ip: String?, isKds: Boolean ->
        currentIp = ip
        this.isKds = isKds
        setCurrentPrinter()
        PrinterConfig.receiptIp = ip
        ManagerData.saveReceiptPrinterIpInfo(ip)
    }

    /**
     * 云打印机 重新设置
     */
    private val cloudCallback = { cloudPrinter: SdkCloudPrinter? ->
        this.cloudPrinter = cloudPrinter
        setCurrentPrinter()
    }

    /**
     * 厨打机 重新设置
     */
    private val kdsCallback = { kdsBakeResult: KdsBakeResult ->
        kdsBake = kdsBakeResult
        setCurrentPrinter()
    }


    /**
     * 蓝牙设置
     */
    private val bluetoothCallback = { addDevice: BleDeviceExt? ->
        bleDeviceExt = addDevice
        if (addDevice != null) {
            // A new device is both saved and added to the shared PrinterConfig.bleDeviceExts list
            // that onCreateView searches; a null result clears the saved entry.
            ManagerData.saveBleDeviceExt(addDevice)
            PrinterConfig.bleDeviceExts.add(bleDeviceExt)
        } else {
            ManagerData.saveBleDeviceExt(null)
        }
        setCurrentPrinter()
    }

    companion object {
        /**
         * Device type that onCreateView requires of a Bluetooth entry before treating it as this
         * printer's device.
         */
        const val DEVICE_TYPE_OTHER = 0  //其他
        const val DEVICE_TYPE_RECEIPT_PRINTER = 1  //小票
        const val DEVICE_TYPE_LABEL_PRINTER = 2  //标签
        private const val ARG_PRINT_TYPE = "printType"

        private const val ARG_TYPE = "type"

        private const val ARG_PRINTER_UID = "printerUid"


        /**
         * 打印机设置页面
         * @param type 类型，17 时显示kds入口
         * @param printType 打印类型
         * @param printerUid 打印机uid
         */
        fun newInstance(type: Int, printType: Int, printerUid: Long) =
            PopPrinterSettingFragment().apply {
                // These values are read back in onCreate; printerUid travels as a Long.
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                    putInt(ARG_PRINT_TYPE, printType)
                    putLong(ARG_PRINTER_UID, printerUid)
                }
            }
    }


}
