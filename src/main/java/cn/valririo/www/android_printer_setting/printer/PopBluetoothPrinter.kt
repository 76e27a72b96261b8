/*
 * Shows a dialog that lists bonded and newly scanned Bluetooth printers, lets the user pick one
 * for printing, and lets the user drop the current one. isVersion3 sets the mode: when true,
 * LE-only devices are left out, and an unbonded device must pair before it can be used; when
 * false, classic-only devices are left out. onCreateView builds the header and the bonded list,
 * then starts a scan once location permission is granted. A tap in AdapterBle goes through the
 * replace warning, connectDevice, checkConflict and addPrinter, which dismisses the dialog and
 * passes a new BleDeviceExt to callback. The companion disconnectDevice unregisters the matching
 * printer, clears stored Bluetooth state and closes a matching classic socket.
 */
package cn.valririo.www.android_printer_setting.printer

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.data.ManagerData
import cn.valririo.www.android_printer_setting.databinding.AdapterBleConnectedBinding
import cn.valririo.www.android_printer_setting.databinding.PopPrinterBluetoothBinding
import cn.valririo.www.android_printer_setting.printer.bluetooth_printer.AdapterBle
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.app.REQUEST_CODE_PERMISSION_LOCATION
import cn.valririo.www.hardware.bluetooth.BluetoothHelper
import cn.valririo.www.hardware.printer.PrintByBle
import cn.valririo.www.hardware.printer.PrintByBluetooth
import cn.valririo.www.hardware.printer.PrintLabelByBle
import cn.valririo.www.hardware.printer.PrintLabelByBluetooth
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.isSafe
import cn.valririo.www.utils.show
import cn.valririo.www.utils.showToast
import cn.valririo.www.view.BaseDialogFragment
import cn.valririo.www.view.DialogCallBack
import cn.valririo.www.view.SimpleWarningDialogFragment
import cn.valririo.www.view.WarningDialogFragment

import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice

/**
 * printerUid picks the label or normal titles and is sent in the removal event. currentDevice
 * fills the connected header and is the device replaced or dropped. deviceUid is stored in each
 * new BleDeviceExt and excluded in the conflict query.
 */
class PopBluetoothPrinter(
    private val printerUid: Long,
    var currentDevice: BleDeviceExt?,
    private val isVersion3: Boolean,
    private val bluetoothDeviceEnum: BluetoothDeviceEnum,
    private val deviceUid: Long,
) : BaseDialogFragment(), View.OnClickListener {
    private var _binding: PopPrinterBluetoothBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * IllegalStateException from checkNotNull.
     */
    private val binding get() = checkNotNull(_binding)

    private var _connectBinding: AdapterBleConnectedBinding? = null
    /**
     * Bound to the connected_ll view inside the main layout, so it lives and dies with _binding.
     */
    private val connectBinding get() = checkNotNull(_connectBinding)

    /**
     * Must be assigned before the user picks or disconnects a device, or calling it throws
     * UninitializedPropertyAccessException. It receives the new device after a pick and null after
     * a disconnect.
     */
    lateinit var callback: (BleDeviceExt?) -> Unit
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PopPrinterBluetoothBinding.inflate(inflater, container, false)

        _connectBinding = AdapterBleConnectedBinding.bind(binding.root.findViewById(R.id.connected_ll))

        // The title depends on two flags. For example, isVersion3 false with printerUid equal to
        // UID_LABEL gives label_printer_name_ble, while isVersion3 true with any other uid gives
        // printer_name_old_bt.
        binding.titleRl.setTitleName(
            if (!isVersion3) {
                if (printerUid == SdkCloudPrinter.UID_LABEL) {
                    getString(R.string.label_printer_name_ble)
                } else {
                    getString(R.string.printer_name_ble)
                }
            } else {
                if (printerUid == SdkCloudPrinter.UID_LABEL) {
                    getString(R.string.label_printer_name_old_bt)
                } else {
                    getString(R.string.printer_name_old_bt)
                }
            }
        )

        binding.titleRl.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.scannedBluetoothTitleTv.text =
            if (!isVersion3) {
                Html.fromHtml(getString(R.string.scanned_ble_printer))
            } else {
                Html.fromHtml(getString(R.string.scanned_bluetooth_printer))
            }

        // INVISIBLE rather than GONE keeps the hint's space in the layout in BLE mode.
        binding.bluetoothHintTv.visibility = if (isVersion3) View.VISIBLE else View.INVISIBLE

        setConnectedBt()

        binding.scanLl.setOnClickListener(this)
        // bluetoothHelper and bondDevices must be set before setList and startScan, because the
        // adapter and the scan callbacks read both.
        bluetoothHelper = BluetoothHelper.getInstance(requireActivity())
        // In classic mode, only LE-only bonded devices are dropped, so classic, dual and unknown
        // types stay. In BLE mode, only classic-only devices are dropped.
        bondDevices = bluetoothHelper.bondedDevices.filter {
            if (isVersion3) {
                it.type != BluetoothDevice.DEVICE_TYPE_LE
            } else {
                it.type != BluetoothDevice.DEVICE_TYPE_CLASSIC
            }
        }.map { BleDevice(it) }

        bluetoothList.addAll(bondDevices)
        setList(bluetoothList)
        // The scan starts right away only if the permission is already granted; otherwise it
        // starts from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                PrinterConfig.app,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startScan()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_PERMISSION_LOCATION)
        }

        PrinterManager.printerLogExt.out("PopBluetoothPrinter onCreateView")
        return binding.root
    }

    override fun onPause() {
        // Posted on every pause of the dialog, before the superclass handles the pause.
        val event = SettingEvent()
        event.type = 41
        PrinterManager.printerSystemExt.postEvent(event)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so later view access fails fast; onScanFinished checks isSafe before
        // touching the views for this reason.
        _connectBinding = null
        _binding = null
    }

    /**
     * Heading and icon follow the stored device's own isVersion3, not the dialog's mode. The
     * disconnect listener is attached even when the header is hidden.
     */
    private fun setConnectedBt() {
        currentDevice?.let {
            if (!it.isVersion3) {
                binding.hasConnectedPrinterTv.text = Html.fromHtml(getString(R.string.current_ble_printer))
                connectBinding.iconIv.setImageResource(R.drawable.printer_ble)
            } else {
                binding.hasConnectedPrinterTv.text = Html.fromHtml(getString(R.string.current_bluetooth_printer))
                connectBinding.iconIv.setImageResource(R.drawable.printer_bluetooth)
            }
            connectBinding.nameTv.text = it.name
            connectBinding.macTv.text = it.macAddress
            binding.hasConnectedPrinterTv.visibility = View.VISIBLE
            binding.hasConnectedPrinterLl.visibility = View.VISIBLE
        } ?: run {
            binding.hasConnectedPrinterTv.visibility = View.GONE
            binding.hasConnectedPrinterLl.visibility = View.GONE
        }
        connectBinding.disconnectBtn.setOnClickListener(this)
    }

    /**
     * Handed to AdapterBle in setList. The scan callbacks change it in place and then call
     * notifyDataSetChanged on the adapter.
     */
    private val bluetoothList = ArrayList<BleDevice>(32)
    private lateinit var adapterBle: AdapterBle
    private lateinit var bluetoothHelper: BluetoothHelper
    /**
     * Never reassigned in this class. It is passed to the adapter, stored in each new
     * BleDeviceExt, and used as the removal event's type.
     */
    private var deviceType = PopPrinterSettingFragment.DEVICE_TYPE_OTHER
    private lateinit var bondDevices: List<BleDevice>

    private fun setList(data: ArrayList<BleDevice>) {
        // The adapter gets !isVersion3 as its flag, so true means BLE mode there.
        adapterBle = AdapterBle(this, data, bondDevices, bluetoothDeviceEnum, !isVersion3, deviceType)
        // If a device is already connected, the user must confirm. Confirming disconnects it as the
        // disconnect button does before connecting to the new one, and cancelling changes nothing.
        adapterBle.setCallback { bleDevice ->
            currentDevice?.let {
                WarningDialogFragment.newInstance("添加新的打印机\n需要先断开正在连接的设备\n【${it.name}】")
                    .apply {
                        setDialogCallBack(object : DialogCallBack {
                            override fun doNegativeClick() {
                            }

                            // Disconnecting first unregisters the old printer and clears stored
                            // state. currentDevice is then nulled before connectDevice runs the
                            // normal conflict and pairing checks.
                            override fun doPositiveClick(data: Intent?) {
                                disconnectDevice(it) { delBlePrinter() }
                                currentDevice = null
                                connectDevice(bleDevice!!)
                            }

                            override fun closeClick() {

                            }

                        })
                    }.show(this@PopBluetoothPrinter)
            } ?: run {
                connectDevice(bleDevice!!)
            }

        }
        binding.lv.adapter = adapterBle
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One permission is requested, so at most one granted entry starts a scan.
        when (requestCode) {
            REQUEST_CODE_PERMISSION_LOCATION -> {
                if (grantResults.isNotEmpty()) {
                    for (grantResult in grantResults) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            startScan()
                        }
                    }
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Stops the scan and its receiver when the dialog closes, so no callback keeps updating
        // the list afterwards.
        bluetoothHelper.unRegisterBScanReceiver()
        bluetoothHelper.cancelScan()
        super.onDismiss(dialog)
    }

    private fun startScan() {
        bluetoothHelper.startScan(30, object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                PrinterManager.printerLogExt.out("bleManager onScanStarted")
                binding.progressBar.visibility = View.VISIBLE
                binding.scanTv.setText(R.string.scan_ing)
                // Each scan, rescans included, resets the list to the bonded devices, so earlier
                // scan results disappear while bonded ones stay.
                bluetoothList.clear()
                bluetoothList.addAll(bondDevices)
                adapterBle.notifyDataSetChanged()
            }

            override fun onScanning(bleDevice: BleDevice) {
                PrinterManager.printerLogExt.out("bleManager onScanning bleDevice = ${bleDevice.name}, type = ${bleDevice.device.type}, rssi = ${bleDevice.rssi}")
                // Devices without a name are ignored. Dual-mode devices are accepted in both
                // modes. Others are accepted only if their type matches the mode (classic for
                // isVersion3, LE otherwise), so unknown types are dropped.
                if (!bleDevice.name.isNullOrEmpty()) {
                    // 双模  double mode
                    when (bleDevice.device.type) {
                        BluetoothDevice.DEVICE_TYPE_DUAL -> {
                            addBluetooth(bleDevice)
                        }
                        else -> {
                            if (isVersion3) {
                                if (bleDevice.device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                                    addBluetooth(bleDevice)
                                }
                            } else {
                                if (bleDevice.device.type == BluetoothDevice.DEVICE_TYPE_LE) {
                                    addBluetooth(bleDevice)
                                }
                            }
                        }
                    }
                }
            }

            override fun onLeScan(bleDevice: BleDevice) {
                super.onLeScan(bleDevice)
                PrinterManager.printerLogExt.out("bleManager onLeScan")
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                PrinterManager.printerLogExt.out("bleManager onScanFinished")
                // The scan can end after the view is destroyed, and the guard keeps this from
                // touching cleared bindings.
                if (isSafe()) {
                    binding.progressBar.visibility = View.GONE
                    binding.scanTv.setText(R.string.rescan)
                }
            }
        })
    }

    /**
     * Duplicates are found by BluetoothDevice equality, which compares addresses, so a bonded
     * device seen again in the scan is not added twice.
     */
    private fun addBluetooth(bleDevice: BleDevice) {
        var hasAdd = false
        for (bluetoothDevice in bluetoothList) {
            if (bluetoothDevice.device == bleDevice.device) {
                hasAdd = true
                break
            }
        }
        if (!hasAdd) {
            bluetoothList.add(bleDevice)
            adapterBle.notifyDataSetChanged()
        }
    }

    /**
     * The scan is cancelled first so it does not run during connecting. In classic mode, an
     * unbonded device only starts bonding and returns, so the user must tap it again once pairing
     * finishes.
     */
    fun connectDevice(bleDevice: BleDevice) {
        PrinterManager.printerLogExt.out("BluetoothFinderFragment connectDevice: $bleDevice")
        bluetoothHelper.cancelScan()
        if (checkConflict(bleDevice)) {
            return
        }
        if (isVersion3) {
            if (bleDevice.device.bondState == BluetoothDevice.BOND_NONE) {
                showToast("请先配对")
                bleDevice.device.createBond()
                return
            }
        }
        addPrinter(bleDevice)

    }

    /**
     * Returns true when the connection must be refused. In BLE mode only names starting with
     * "InnerPrinter" (any case) are checked; every other BLE device, a nameless one included,
     * passes. In classic mode every device is checked.
     */
    private fun checkConflict(bleDevice: BleDevice): Boolean {
        if (!isVersion3) {
            if (bleDevice.device.name?.startsWith("InnerPrinter", true) == true) {
                // 内置蓝牙只能选择版本3
            } else {
                return false
            }
        }
        // Refuses the pick when a stored version-3 device belongs to another target. For example,
        // with deviceUid 1 and a stored classic device whose targetUid is 3, the toast names that
        // device and true is returned.
        PrinterManager.printerDataExt.searchBleDeviceExts("targetUid<>$deviceUid AND isVersion3=1", null).let {
            if (it.isNotEmpty()) {
                showToast(getString(R.string.bt_hint_only_one_3_ph, it[0].name))
                return true
            }
        }
        return false
    }

    /**
     * A device with no name, or with a null or empty MAC, is silently ignored. The dialog is
     * dismissed before callback runs, and saving the chosen device is left to callback.
     */
    private fun addPrinter(bleDevice: BleDevice) {
        bleDevice.name?.let {
            val mac = bleDevice.mac
            if (!mac.isNullOrEmpty()) {
                val deviceName = bleDevice.name
                val bleDeviceExt = BleDeviceExt(deviceName, mac, deviceType, deviceUid, isVersion3)
                // 开启蓝牙打印（页面的蓝牙打印看这个开关）
                bluetoothDeviceEnum.saveBtEnable(true)
                dismissAllowingStateLoss()
                callback(bleDeviceExt)
                PrinterManager.printerLogExt.out("BleFragment addPrinter")

            }
        }
    }

    /**
     * valueInt is always DEVICE_TYPE_BLE, in classic mode too; uid identifies which printer
     * setting the event concerns.
     */
    private fun delBlePrinter() {
        val event = SettingEvent()
        event.type = deviceType
        event.uid = printerUid
        event.valueInt = LocalUserPrinter.DEVICE_TYPE_BLE
        PrinterManager.printerSystemExt.postEvent(event)
    }

    override fun onClick(v: View) {
        // Clicks are dispatched by view identity. Both the disconnect button and scanLl use this
        // fragment as their listener.
        if (v == connectBinding.disconnectBtn) {
            SimpleWarningDialogFragment.newInstance(R.string.disconnect_warning)
                .apply {
                    setDialogCallBack(object : DialogCallBack {
                        override fun doNegativeClick() {
                        }

                        override fun doPositiveClick(data: Intent?) {
                            // If no device is current, confirming does nothing and the dialog
                            // stays open.
                            currentDevice?.let {
                                disconnectDevice(it) { delBlePrinter() }
                                this@PopBluetoothPrinter.dismissAllowingStateLoss()
                                this@PopBluetoothPrinter.callback(null)
                            }
                        }

                        override fun closeClick() {

                        }

                    })
                    show(this@PopBluetoothPrinter)
                }



        } else if (v == binding.scanLl) {
            // The progress bar's visibility stands in for the scanning state: onScanStarted shows
            // it and onScanFinished hides it.
            if (binding.progressBar.visibility == View.GONE) {
                startScan()
            } else {
                showToast("正在扫描中")
            }

        }
    }

    companion object {
        /**
         * Walks the registered printers and derives a MAC for each. BLE printers carry their own
         * MAC, while classic ones take the MAC of the stored version-3 device found by the fixed
         * targetUid in the query. The first printer whose MAC equals the given device's is
         * unregistered, and the loop stops.
         */
        fun disconnectDevice(bleDeviceExt: BleDeviceExt, delBlePrinter: () -> Unit) {
            PrinterManager.printerLogExt.out("Bluetooth disconnectDevice")

            for (printer in PrinterConfig.printerManager.printers) {
                var mac: String? = null
                if (printer is PrintByBle) {
                    mac = printer.mac
                } else if (printer is PrintLabelByBle) {
                    mac = printer.mac
                } else if (printer is PrintByBluetooth) {
                    PrinterManager.printerDataExt.searchBleDeviceExts("targetUid=? AND isVersion3=1", arrayOf("1"))
                        .let {
                            if (it.isNotEmpty()) {
                                mac = it[0].macAddress
                            }
                        }
                } else if (printer is PrintLabelByBluetooth) {
                    PrinterManager.printerDataExt.searchBleDeviceExts("targetUid=? AND isVersion3=1", arrayOf("3"))
                        .let {
                            if (it.isNotEmpty()) {
                                mac = it[0].macAddress
                            }
                        }
                }
                if (mac != null && bleDeviceExt.macAddress == mac!!) {
                    PrinterConfig.printerManager.unregistPrinter(printer)
                    break
                }

            }

            // These steps run whether or not a registered printer matched. They clear the saved
            // device and the Bluetooth-enabled flag, drop the device from
            // PrinterConfig.bleDeviceExts, and then run the caller's delBlePrinter.
            ManagerData.saveBleDeviceExt(null)
            ManagerData.saveBtEnable(false)

            PrinterConfig.bleDeviceExts.remove(bleDeviceExt)
            delBlePrinter()

            // Only a classic device can own PrinterConfig.bluetoothSocket here. The socket is
            // closed and nulled only when its remote address equals this device's MAC, so a socket
            // held by another device stays open.
            if (bleDeviceExt.isVersion3) {
                if (PrinterConfig.bluetoothSocket != null) {
                    if (PrinterConfig.bluetoothSocket.remoteDevice.address == bleDeviceExt.macAddress) {
                        PrinterConfig.bluetoothSocket.close()
                        PrinterConfig.bluetoothSocket = null
                    }
                }
            }
        }

    }
}
