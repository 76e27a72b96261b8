/*
 * Keeps the printer registry and one worker thread per printer, and fans each offered job out to
 * the queue of every printer whose type list holds the job's class. A worker exists only while the
 * printer is registered and the service is started. unregistPrinter interrupts the worker, clears
 * the queue and shuts the printer down. The host hooks are static, so every instance shares them,
 * and they must be set before start().
 */
package cn.valririo.www.service.fun;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractEscPrinter;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.Constance;
import cn.valririo.www.hardware.printer.PrintEscByUSB;
import cn.valririo.www.hardware.printer.PrintTscByUSB;
import cn.valririo.www.hardware.printer.PrintUtil;
import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.printer.deviceInterface.UsbDeviceInterface;
import cn.valririo.www.hardware.printer.oject.EscTestJob;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.TscTestJob;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.utils.UsbDeviceHandlerKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 打印服务：登记打印机，把每个打印任务交给能打印它的打印机。
 * <p>
 * 每台打印机有自己的线程（{@link AbstractPrinter#run()}），任务排进它的 printJobs 队列。
 * 任务交给哪台打印机由 SupportPrintType(任务类, 0) 是否在打印机的 getSupportPrintTypes() 里决定；
 * 打印机的类型表由 attachPrinterPrintTypes 按 getDefaultSupportTypes 和 getPrinterAddSupportTypes 设置。
 * <p>
 * 宿主通过静态的各个 Ext 提供日志、存储、事件、文件、图片和条码能力，并实现下面的抽象方法。
 * start() 启动服务，stop() 停止并断开所有打印机；停止后用新的 PrinterManager 重新启动。
 */
public abstract class PrinterManager {
    /**
     * start, registPrinter and unregistPrinter dereference these hooks, so they must be assigned
     * first.
     */
    public static PrinterLogExt printerLogExt;
    public static PrinterSystemExt printerSystemExt;
    public static PrinterDataExt printerDataExt;
    public static PrinterFileExt printerFileExt;
    public static PrinterImageExt printerImageExt;
    public static BarEncoder codeEncoder;
    /**
     * 打印服务是否在运行
     */
    public static final AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * CopyOnWriteArrayList lets loops iterate a snapshot while unregistPrinter removes entries, as
     * stop and unregistUsbPrinter do.
     */
    private final List<AbstractPrinter> printers = new CopyOnWriteArrayList<>();
    /**
     * This holds the worker thread of each registered printer that was added while started.
     */
    private final Map<AbstractPrinter, Thread> workers = new ConcurrentHashMap<>();
    /**
     * Unlike the static isRunning, this flag is per instance, and offerPrintJob and startWorker
     * check it.
     */
    private volatile boolean started;

    public abstract ArrayList<BleDeviceExt> findBtPrinters(long ttlSeconds, boolean enableCallback);

    public abstract void deleteBtPrinter(BleDeviceExt bleDeviceExt);

    /**
     * 厨房打印机的设备类型（LocalUserPrinter.DEVICE_TYPE_*）
     */
    public abstract int getKitchenPrinterDeviceType(long uid);

    /**
     * 打印机默认能打印的任务类型
     */
    public abstract List<SupportPrintType> getDefaultSupportTypes(AbstractPrinter printer, long printerUid, int printerDeviceType);

    /**
     * 打印机另外能打印的任务类型
     *
     * @param model        设备类型
     * @param type         2 为 USB 打印机，其他为 0
     * @param protocolType 0 ESC，1 TSC
     */
    public abstract List<SupportPrintType> getPrinterAddSupportTypes(int model, int type, int protocolType, long printerUid);

    /**
     * 小票每份开头的行
     */
    public abstract ArrayList<String> printHeader(PrintUtil pUtil);

    /**
     * 小票每份结尾的行
     */
    public abstract ArrayList<String> printFeet(PrintUtil pUtil, boolean isLeft);

    /**
     * 图片方式打印时文字的书写方向处理
     */
    public abstract String makeLTR(String text);

    public abstract void reloadConfig(int index);

    public static PrinterLogExt getPrinterLogExt() {
        return printerLogExt;
    }

    /**
     * 小票打印机的打印宽度（点）：每行字数 × 12
     */
    public static int getImageWidth(AbstractEscPrinter printer) {
        return printer.lineWidth * Constance.DOTS_PER_CHAR;
    }

    /**
     * 把已插上的 USB 设备逐个交给 UsbDeviceHandler 的 checkUsb(设备, 11)（插入），已知型号的打印机在那里
     * 注册，未知型号发出 DeviceEvent 10 让界面选择。
     */
    public static void registAllUSBPrinters() {
        UsbManager usbManager = (UsbManager) PrinterConfig.app.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbDeviceHandlerKt.checkUsb(device, 11);
        }
    }

    /**
     * 启动打印服务：已登记的打印机开始工作，再由 printerSystemExt.sendInitEvent 注册内置和 USB 打印机
     */
    public void start() {
        // started must be true before the loop, because startWorker returns at once while it is
        // false. sendInitEvent comes last, so printers it registers get a worker straight away.
        started = true;
        isRunning.set(true);
        for (AbstractPrinter printer : printers) {
            startWorker(printer);
        }
        printerSystemExt.sendInitEvent();
    }

    /**
     * 停止打印服务：注销并断开所有打印机，未打印的任务丢弃
     */
    public void stop() {
        // Clearing started first means a registPrinter after this point adds no worker.
        started = false;
        isRunning.set(false);
        for (AbstractPrinter printer : printers) {
            unregistPrinter(printer);
        }
    }

    private void startWorker(AbstractPrinter printer) {
        // This returns while stopped or when this printer already has a thread, so repeated calls
        // start no second worker. The printer itself is the Runnable.
        if (!started || workers.containsKey(printer)) {
            return;
        }
        Thread worker = new Thread(printer, "printer-" + printer.getClass().getSimpleName());
        workers.put(printer, worker);
        worker.start();
    }

    /**
     * 登记打印机，已有同一台时替换它
     */
    public boolean registPrinter(AbstractPrinter printer) {
        return registPrinter(printer, true);
    }

    /**
     * 登记打印机并让它开始工作（服务运行时）。
     *
     * @param replace 已登记同一台（equals）打印机时：true 先注销旧的再登记，false 保留旧的并返回 false
     */
    public synchronized boolean registPrinter(AbstractPrinter printer, boolean replace) {
        // indexOf uses equals, so a different object that equals a registered printer counts as
        // the same one.
        int index = printers.indexOf(printer);
        if (index >= 0) {
            AbstractPrinter registered = printers.get(index);
            // Registering the very same instance again does nothing but still reports success.
            if (registered == printer) {
                return true;
            }
            if (!replace) {
                return false;
            }
            // With replace, the old instance is fully unregistered before the new one is added, so
            // its pending jobs are lost. With replace false, an equal new object returns false and
            // the old one keeps working.
            unregistPrinter(registered);
        }
        printers.add(printer);
        printerLogExt.offerLog("注册打印机：" + printer.getName());
        startWorker(printer);
        return true;
    }

    /**
     * 注销打印机：停止它的线程、丢弃未打印的任务并断开设备
     */
    public synchronized void unregistPrinter(AbstractPrinter printer) {
        // The match is by equals, so the removed instance may differ from the argument; every
        // later step uses the registered instance.
        int index = printers.indexOf(printer);
        if (index < 0) {
            return;
        }
        AbstractPrinter registered = printers.remove(index);
        Thread worker = workers.remove(registered);
        if (worker != null) {
            // Interrupting only signals the worker; nothing here waits for it to end before the
            // queue is cleared and the printer is shut down.
            worker.interrupt();
        }
        registered.printJobs.clear();
        printerLogExt.offerLog("注销打印机：" + registered.getName());
        registered.shutdown();
    }

    /**
     * 注销连在这个 USB 型号上的打印机
     */
    public void unregistUsbPrinter(SdkUsbInfo usbInfo) {
        // The serial-free match removes every registered printer on this vendor and product pair,
        // not just one unit. The loop iterates a snapshot, so the removals do not disturb it.
        for (AbstractPrinter printer : printers) {
            if (printer instanceof UsbDeviceInterface
                    && usbInfo.isSameDeviceWithoutSerial(((UsbDeviceInterface) printer).getTargetUsbDevice())) {
                unregistPrinter(printer);
            }
        }
    }

    /**
     * 设置打印机能打印的任务类型：getDefaultSupportTypes 加上 getPrinterAddSupportTypes
     */
    public void attachPrinterPrintTypes(AbstractPrinter printer) {
        long uid = printer.getIndex();
        int deviceType = getKitchenPrinterDeviceType(uid);
        List<SupportPrintType> types = new ArrayList<>(getDefaultSupportTypes(printer, uid, deviceType));
        // type 2 marks USB printers and 0 marks the rest. Any printer that is not an
        // AbstractEscPrinter is reported as protocol 1.
        int type = printer instanceof UsbDeviceInterface ? 2 : 0;
        int protocolType = printer instanceof AbstractEscPrinter ? 0 : 1;
        // Defaults come first, and each added type is appended only if it is missing: defaults [A,
        // B] plus [B, C] give [A, B, C].
        for (SupportPrintType supportPrintType : getPrinterAddSupportTypes(deviceType, type, protocolType, uid)) {
            if (!types.contains(supportPrintType)) {
                types.add(supportPrintType);
            }
        }
        printer.setSupportPrintTypes(types);
    }

    /**
     * 按打印机是小票机（ESC）还是标签机（TSC）重新设置它的任务类型
     */
    public void updateEscOrTscPrinter(AbstractPrinter printer) {
        attachPrinterPrintTypes(printer);
    }

    /**
     * 把任务交给所有能打印它的打印机，返回是否有打印机接收
     */
    public boolean offerPrintJob(PrintJob printJob) {
        // Nothing is queued while stopped, even if printers are registered.
        if (printJob == null || !started) {
            return false;
        }
        SupportPrintType supportPrintType = new SupportPrintType(printJob.getClass(), 0);
        boolean offered = false;
        for (AbstractPrinter printer : printers) {
            if (printer.getSupportPrintTypes().contains(supportPrintType)) {
                // The same job instance goes into every matching queue, and status is reset to 0
                // each time, so those printers share one status and retry flag.
                printJob.setStatus(0);
                printer.printJobs.add(printJob);
                offered = true;
            }
        }
        if (!offered) {
            printerLogExt.offerLog("没有可以打印" + printJob.getName() + "的打印机");
        }
        return offered;
    }

    public List<AbstractPrinter> getPrinters() {
        // This returns the live list, not a copy; adding to it bypasses registPrinter and starts
        // no worker.
        return printers;
    }

    /**
     * 所有已登记打印机能打印的任务类型
     */
    public List<SupportPrintType> getAllSupportPrintTypes() {
        List<SupportPrintType> types = new ArrayList<>();
        for (AbstractPrinter printer : printers) {
            for (SupportPrintType supportPrintType : printer.getSupportPrintTypes()) {
                if (!types.contains(supportPrintType)) {
                    types.add(supportPrintType);
                }
            }
        }
        return types;
    }

    /**
     * 测试打印：连在这台 USB 设备上的已登记打印机打印测试页；没有时（刚选的还没登记）按协议为这台
     * 设备建一台 USB 打印机打印测试页
     *
     * @param protocolType 0 小票测试页，1 标签测试页
     */
    public void testUsbPrint(UsbDevice usbDevice, int protocolType) {
        for (AbstractPrinter printer : printers) {
            // The first registered printer whose device matches by UsbDevice.equals gets the test
            // job on its own queue.
            if (printer instanceof UsbDeviceInterface && usbDevice.equals(((UsbDeviceInterface) printer).getTargetUsbDevice())) {
                printer.printJobs.add(protocolType == 0 ? new EscTestJob() : new TscTestJob());
                return;
            }
        }
        // Otherwise a temporary printer is built on the calling thread, prints once on the
        // executor, and is always closed in finally. It is never registered, and any protocolType
        // other than 0 gives the TSC printer.
        final AbstractPrinter printer = protocolType == 0 ? new PrintEscByUSB(PrinterConfig.app, usbDevice) : new PrintTscByUSB(PrinterConfig.app, usbDevice);
        printerSystemExt.threadExecute(() -> {
            try {
                printer.print(protocolType == 0 ? new EscTestJob() : new TscTestJob());
            } catch (Exception e) {
                printerLogExt.offerLog("USB打印机测试打印失败：" + e);
            } finally {
                printer.closePrinter();
            }
        });
    }
}
