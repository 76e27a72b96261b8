/*
 * The host implements this storage and installs it in PrinterManager.printerDataExt. The printer
 * library reads and writes stored printers, USB models, saved jobs and history through it.
 */
package cn.valririo.www.service.fun;

import android.hardware.usb.UsbDevice;

import cn.valririo.www.hardware.printer.oject.PrintTask;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage hooks of the printer library: cloud printers, Bluetooth and USB printers, saved jobs and
 * print history. selection / args follow the SQL where-clause form, e.g. "targetUid=? AND isVersion3=1".
 */
public abstract class PrinterDataExt {

    /**
     * This takes boxed Long uids, one per cloud printer to look up.
     */
    public abstract ArrayList<SdkCloudPrinter> searchCloudPrinters(Long[] printUids);

    public abstract void editCloudPrinter(SdkCloudPrinter cloudPrinter);

    /**
     * Each '?' in selection is bound to the next entry of args, in order, as in the other search
     * methods.
     */
    public abstract List<BleDeviceExt> searchBleDeviceExts(String selection, String[] args);

    public abstract List<PrintTask> searchPrintHistory(String selection, String[] args);

    public abstract void insertOrUpdatePrintHistory(PrintTask history);

    /**
     * The saved jobs returned here are what RePrintJob hands back to a printer unchanged.
     */
    public abstract List<SdkPrinterJob> searchPrinterJob(String selection, String[] args);

    public abstract void insertPrinterJob(SdkPrinterJob printerJob);

    public abstract void deletePrinterJob(SdkPrinterJob printerJob);

    public abstract void deleteAllPrinterJob();

    /**
     * 额外的串口设备路径
     */
    public abstract List<String> getExtraTtys();

    public abstract String getUsbDeviceIdentify(UsbDevice device);

    public abstract ArrayList<SdkUsbInfo> searchSdkUsbInfos(String selection, String[] selectionArgs);

    /**
     * 这台设备保存过的打印机类型，没有时返回 null
     */
    public abstract SdkUsbInfo searchSdkUsbInfo(UsbDevice usbDevice);

    /**
     * This stores a chosen model so that later lookups for the same device can find it.
     */
    public abstract void saveUsbPrinterInfo(SdkUsbInfo usbInfo);
}
