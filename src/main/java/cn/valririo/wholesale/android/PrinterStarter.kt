/*
 * Starts printing from saved settings in a fixed order: apply the configuration, start the printer
 * manager (built-in and USB printers), then build the other configured printers.
 */
package cn.valririo.wholesale.android

import cn.valririo.wholesale.PrinterConfigManager
import cn.valririo.www.app.PrinterConfig

/**
 * 按保存的设置启动打印服务：装好 PrinterConfig 和 PrinterManager 的各个接口，启动服务（注册内置和 USB
 * 打印机），再建立设置里的其他打印机。打印机设置页返回后先 stop() 再调用它重新启动。
 */
fun initAndStartPrinters() {
    PrinterConfigManager.initPrinterConfig()
    PrinterConfig.printerManager.start()
    PrinterConfigManager.initAllPrinter()
}
