/*
 * A dialog lets the user pick a USB device and reports the choice through callback: a receipt or
 * label printer, or a USB HID RFID reader when addType is 3. onCreateView inflates the views,
 * calls setViews to set the title and, outside RFID mode, register UsbReceiver, then calls
 * loadDeviceList. loadDeviceList builds the device list, preselects a device that matches saved
 * configuration and wires item clicks. A click on a device that already has permission goes
 * straight to saveChooseDevice. Otherwise the system's permission reply comes back through
 * UsbReceiver, which also rebuilds the list on attach or detach. Bindings are valid only between
 * onCreateView and onDestroyView.
 */
package cn.valririo.www.android_printer_setting.printer

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.data.ManagerData
import cn.valririo.www.android_printer_setting.databinding.AdapterUsbConnectedBinding
import cn.valririo.www.android_printer_setting.databinding.PopPrinterUsbBinding
import cn.valririo.www.android_printer_setting.printer.usb_printer.UsbPrinterAdapter
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.hardware.printer.util.ListUtil
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.UsbUtil
import cn.valririo.www.utils.hasPermission
import cn.valririo.www.utils.show
import cn.valririo.www.utils.showToast
import cn.valririo.www.view.BaseDialogFragment
import cn.valririo.www.view.DialogCallBack
import cn.valririo.www.view.SimpleWarningDialogFragment
import com.gg.reader.api.dal.communication.AndroidUsbHidClient

/**
 * USB打印机设置
 */
class PopUsbPrinter(private val addType: Int, private val printerUid: Long) : BaseDialogFragment(), View.OnClickListener {
    companion object {
        /**
         * The same string is the action of the permission PendingIntent and of the receiver's
         * filter, so the permission reply reaches UsbReceiver only while the two match.
         */
        const val ACTION_USB_PERMISSION = "cn.valririo.www.action.USB_PERMISSION"
    }

    //数据类型定义
    private lateinit var usbDevices: ArrayList<UsbDevice>
    private lateinit var usbManager: UsbManager
    private var usbPrinterAdapter: UsbPrinterAdapter? = null
    /**
     * The current selection, where null means nothing is chosen. createSdkUsbInfo then returns
     * null, and the disconnect confirmation does nothing.
     */
    private var chooseUsbDevice: UsbDevice? = null
    /**
     * This stays null in RFID mode because setViews returns before creating it, and onDestroyView
     * relies on that to skip unregistering.
     */
    private var usbReceiver: UsbReceiver? = null

    private var _binding: PopPrinterUsbBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding.
     */
    private val binding get() = _binding!!
    private var _connectBinding: AdapterUsbConnectedBinding? = null
    private val connectBinding get() = _connectBinding!!

    //返回回调函数
    lateinit var callback: (SdkUsbInfo?) -> Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = PopPrinterUsbBinding.inflate(inflater, container, false)
        // The connected-device section is part of the pop layout's tree, so it is bound from the
        // already inflated root instead of being inflated again.
        _connectBinding = AdapterUsbConnectedBinding.bind(binding.root.findViewById<LinearLayout>(R.id.connected_ll))
        binding.titleRl.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
            // Closing reports whatever is selected at that moment, which is null if nothing was
            // picked.
            callback.invoke(createSdkUsbInfo())
        }

        //获取服务
        usbManager = PrinterConfig.app.getSystemService(Context.USB_SERVICE) as UsbManager

        // usbManager is assigned just above because loadDeviceList reads usbManager.deviceList in
        // printer mode.
        setViews()
        //载入设备列表
        loadDeviceList()
        // The RFID message is shown for an empty list in mode 3 and the printer message in any
        // other mode. No toast appears when at least one device was found.
        if (ListUtil.listIsNullOrEmpty(usbDevices) && addType == 3) {
            showToast(R.string.usb_rfid_not_found)
        } else if (ListUtil.listIsNullOrEmpty(usbDevices)) {
            showToast(R.string.usb_printer_not_found)
        }
        PrinterManager.printerLogExt.out("PopUsbPrinter onCreateView")
        return binding.root
    }

    fun setViews() {
        // Mode 0 gets the receipt title and 3 the RFID title. Every other value, such as 1, gets
        // the label title.
        when (addType) {
            0 -> {
                binding.titleRl.setTitleName(R.string.add_receipt_printer_title)
            }

            3 -> {
                binding.titleRl.setTitleName(R.string.usb_rfid_title)
            }

            else -> {
                binding.titleRl.setTitleName(R.string.label_printer_title)
            }
        }
        connectBinding.disconnectBtn.setOnClickListener(this)
        if (addType == 3) {
            return
        }
        usbReceiver = UsbReceiver()
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        // The receiver is registered on the activity, not the fragment, so onDestroyView must
        // unregister it.
        requireActivity().registerReceiver(usbReceiver, filter)
    }

    /**
     * Each HID entry with a non-null device is appended to usbDevices. The device whose
     * productName equals the saved RFID product name becomes the selection. If several match, the
     * last one wins, and TextUtils.equals treats two null names as equal.
     */
    private fun getUsbHidList() {
        val usbHidList = AndroidUsbHidClient.getUsbHidList(PrinterConfig.app)
        if (ListUtil.listIsNotNull(usbHidList)) {
            usbHidList?.forEach {
                if (it?.usbDevice != null) {
                    usbDevices.add(it.usbDevice)
                    if (TextUtils.equals(ManagerData.getUsbRfidProductName(), it.usbDevice.productName)) {
                        chooseUsbDevice = it.usbDevice
                    }
                }
            }
        }
    }

    /**
     * 载入设备列表
     */
    private fun loadDeviceList() {
        // Each call starts from an empty list and no selection, so a hotplug refresh recomputes
        // the preselection from saved data alone.
        chooseUsbDevice = null
        usbDevices = ArrayList()

        if (addType == 3) {
            getUsbHidList()
        } else {
            val deviceList = usbManager.deviceList
            val iterator = deviceList.keys.iterator()
            //遍历设备
            while (iterator.hasNext()) {
                val deviceName = iterator.next()
                // The key was taken from the same map, so the lookup cannot miss.
                val usbDevice = deviceList[deviceName]!!
                if (UsbUtil.isUsbPrinter(usbDevice)) {
                    val excludePrinterIterator = PrinterConfig.excludePrinters.iterator()
                    while (excludePrinterIterator.hasNext()) {
                        val excludePrinter = excludePrinterIterator.next()
                        if (excludePrinter.isSameDeviceWithoutSerial(usbDevice)) {
                        }
                    }
                    // Every device that UsbUtil classifies as a printer is listed.
                    usbDevices.add(usbDevice)
                    val infoIterator = PrinterConfig.printerUsbInfos.iterator()
                    while (infoIterator.hasNext()) {
                        val printer = infoIterator.next()
                        if (printer != null) {
                            // A saved entry preselects this device only when it has type 2, which
                            // is the type createSdkUsbInfo writes, and its product id, vendor id,
                            // serial and product name all equal the device's.
                            if (printer.type == 2) {
                                if (printer.productId == usbDevice.productId
                                    && printer.vendorId == usbDevice.vendorId
                                    && printer.serialNumber == usbDevice.serialNumber
                                    && printer.productName == usbDevice.productName
                                ) {
                                    // The saved protocolType must also equal the dialog mode. For
                                    // example, an entry saved with protocolType 1 preselects only
                                    // when the dialog was opened with addType 1. If several
                                    // entries match, the last one wins.
                                    if (printer.protocolType == 0 && addType == 0) {
                                        chooseUsbDevice = usbDevice
                                    } else if (printer.protocolType == 1 && addType == 1) {
                                        chooseUsbDevice = usbDevice
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        val activity = requireActivity()
        // The adapter's per-item action test-prints with the protocol matching addType. In any
        // other mode, including 3, it does nothing.
        usbPrinterAdapter = UsbPrinterAdapter(activity, usbDevices) {
            when (addType) {
                0 -> {
                    PrinterConfig.printerManager.testUsbPrint(it, 0)
                }

                1 -> {
                    PrinterConfig.printerManager.testUsbPrint(it, 1)
                }
            }
        }
        // The adapter receives the preselection so it can mark that row, and the adapter is
        // replaced on every reload.
        usbPrinterAdapter!!.setChooseDevice(chooseUsbDevice)

        binding.lv.adapter = usbPrinterAdapter
        //列表的点击事件
        binding.lv.setOnItemClickListener { adapterView, view, i, l ->
            //点击之后判断是否有权限
            val usbDevice = usbDevices[i]
            // Uses the project's UsbManager.hasPermission extension. Without permission, the grant
            // is handled later in UsbReceiver, not here.
            if (usbManager.hasPermission(usbDevice)) {
                //有权限，保存对象直接使用
                saveChooseDevice(usbDevice)
            } else {
                //没有权限，获取权限（发送广播给系统）
                try {
                    // The system replies with an ACTION_USB_PERMISSION broadcast; setViews
                    // registers UsbReceiver for it only when addType is not 3. An immutable
                    // intent gets no extras from the system, so it carries the device itself.
                    val pi = PendingIntent.getBroadcast(
                        PrinterConfig.app, 0,
                        Intent(ACTION_USB_PERMISSION).putExtra(UsbManager.EXTRA_DEVICE, usbDevice),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    usbManager.requestPermission(usbDevice, pi)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // Only an exception thrown while building or sending the request lands here. A
                    // refusal by the user arrives as a broadcast instead.
                    showToast("USB授权失败！")
                }
            }
        }
        //如果已有已选中的设备,显示为已选已配置
        if (chooseUsbDevice != null) {
            // The connected section shows the device name when loadDeviceList found a saved match.
            // A reload in which nothing matches hides it again.
            connectBinding.nameTv.text = chooseUsbDevice!!.deviceName
            binding.hasConnectedPrinterTv.visibility = View.VISIBLE
            binding.hasConnectedPrinterLl.visibility = View.VISIBLE
        } else {
            binding.hasConnectedPrinterTv.visibility = View.GONE
            binding.hasConnectedPrinterLl.visibility = View.GONE
        }
    }

    /**
     * Marks the device as chosen, refreshes the list and persists it through ManagerData. The
     * caller's callback is invoked only later, when the dialog is closed.
     */
    private fun saveChooseDevice(usbDevice: UsbDevice) {
        showToast(R.string.printer_connect_success)
        chooseUsbDevice = usbDevice
        usbPrinterAdapter!!.setChooseDevice(chooseUsbDevice)
        usbPrinterAdapter!!.notifyDataSetChanged()
        // chooseUsbDevice was set just above, so this is never null here.
        val sdkUsbInfo = createSdkUsbInfo()
        ManagerData.saveUsbPrinterInfo(sdkUsbInfo)
    }

    /**
     * Returns a snapshot of the chosen device with type 2 and protocolType equal to addType. That
     * pairing lets loadDeviceList later recognise the device in the same mode.
     */
    private fun createSdkUsbInfo(): SdkUsbInfo? {
        val usbDevice = chooseUsbDevice ?: return null
        val sdkUsbInfo = SdkUsbInfo()
        sdkUsbInfo.vendorId = usbDevice.vendorId
        sdkUsbInfo.productId = usbDevice.productId
        sdkUsbInfo.deviceName = usbDevice.deviceName
        sdkUsbInfo.protocolType = addType
        sdkUsbInfo.type = 2
        sdkUsbInfo.extraType = 0
        sdkUsbInfo.vendorName = usbDevice.manufacturerName
        sdkUsbInfo.productName = usbDevice.productName
        sdkUsbInfo.serialNumber = usbDevice.serialNumber
        return sdkUsbInfo
    }

    /**
     * USB热插拔监听
     */
    inner class UsbReceiver : BroadcastReceiver() {
        /**
         * The extra device may be absent, and in that case a permission broadcast is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
            PrinterManager.printerLogExt.out("jcs---->" + action)
            PrinterManager.printerLogExt.out("jcs---->$usbDevice")
            if (ACTION_USB_PERMISSION == action) {//获取USB设备权限
                if (usbDevice != null) {
                    synchronized(this) {
                        // A toast is shown only if the reply says not granted and the manager also
                        // reports no permission. Otherwise the device is saved.
                        if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && !hasPermission(usbDevice)) {
                            this@PopUsbPrinter.showToast("找不到打印机设备！")
                        } else {//有设备权限
                            saveChooseDevice(usbDevice)
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action || UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
                // Attach and detach both trigger a full reload, which resets the selection to
                // whatever saved data matches.
                loadDeviceList()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // RFID模式下未注册广播
        if (usbReceiver != null) {
            requireActivity().unregisterReceiver(usbReceiver)
        }
        // Both bindings are dropped after super so later access fails fast instead of touching a
        // destroyed view.
        _connectBinding = null
        _binding = null
    }

    override fun onClick(v: View?) {
        // Confirming disconnect only acts when a device is chosen: it forgets the saved USB printer,
        // as the settings' own disconnect does, closes the dialog and reports null to the caller.
        if (v == connectBinding.disconnectBtn) {
            //处理断开连接事件
            SimpleWarningDialogFragment.newInstance(R.string.disconnect_warning).apply {
                setDialogCallBack(object : DialogCallBack {
                    override fun doPositiveClick(data: Intent?) {
                        if (chooseUsbDevice != null) {
                            // The entry to remove is rebuilt from the current device. The saved
                            // USB printer is then cleared before the dialog closes.
                            PrinterConfig.printerUsbInfos.remove(createSdkUsbInfo())
                            ManagerData.saveUsbPrinterInfo(null)
                            this@PopUsbPrinter.dismissAllowingStateLoss()
                            this@PopUsbPrinter.callback.invoke(null)
                        }
                    }

                    override fun doNegativeClick() {
                    }

                    override fun closeClick() {
                    }
                })
            }.show(this@PopUsbPrinter)
        }
    }
}
