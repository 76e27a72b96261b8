package cn.valririo.netusb;

import static cn.valririo.netusb.NetPrinterTest.awaitDone;
import static cn.valririo.netusb.NetPrinterTest.labelJob;
import static cn.valririo.netusb.NetPrinterTest.receiptJob;
import static cn.valririo.netusb.NetPrinterTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import cn.valririo.PrintEventLog;
import cn.valririo.wholesale.PrinterConfigManager;
import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.PrinterStarterKt;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.PrintEscByUSB;
import cn.valririo.www.hardware.printer.PrintTscByUsb2Serial;
import cn.valririo.www.hardware.printer.SerialLabelPrinter;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.utils.UsbDeviceHandlerKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** E5, A17 (engine side), E6: USB, USB-serial and serial printers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbSerialPrinterTest.RecordingUsbConnection.class)
public class UsbSerialPrinterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final PrintEventLog log = new PrintEventLog();

    private final List<DeviceEvent> events = log.deviceEvents;

    /** Keeps the bulk OUT data per endpoint address. */
    @Implements(UsbDeviceConnection.class)
    public static class RecordingUsbConnection extends ShadowUsbDeviceConnection {
        static final Map<Integer, ByteArrayOutputStream> written = new ConcurrentHashMap<>();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            written.computeIfAbsent(endpoint.getAddress(), k -> new ByteArrayOutputStream()).write(buffer, offset, length);
            return length;
        }

        /** Control requests sent, and connections claimed but not yet closed. */
        static final List<Integer> requests = new CopyOnWriteArrayList<>();
        static final Set<UsbDeviceConnection> open = ConcurrentHashMap.newKeySet();
        static volatile int controlResult = 0;
        @RealObject
        private UsbDeviceConnection connection;

        @Implementation
        @Override
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            requests.add(request);
            return controlResult < 0 ? controlResult : length;
        }

        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
            open.add(connection);
            return super.claimInterface(usbInterface, force);
        }

        @Implementation
        public void close() {
            open.remove(connection);
        }

        public static String text(int address) {
            ByteArrayOutputStream out = written.get(address);
            return out == null ? "" : new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** The app has set up its printer config before the settings save a USB printer, as App.init does. */
    @Before
    public void setUp() {
        PrinterConfigManager.initPrinterConfig();
    }

    @After
    public void tearDown() {
        RecordingUsbConnection.written.clear();
        RecordingUsbConnection.requests.clear();
        RecordingUsbConnection.open.clear();
        RecordingUsbConnection.controlResult = 0;
    }

    private static UsbDevice attach(String name, int vendorId, int productId, String maker, String product,
                                    int interfaceClass, int outAddress) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, interfaceClass, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(outAddress, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, maker, product, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return name;
                    }
                });
        UsbManager usbManager = (UsbManager) App.instance.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    @Test
    public void e5_usbPrintersAttachedAtStartAreRegisteredAndPrint() throws Exception {
        // a known model, a saved USB-serial label printer, and an unknown printer-class device
        attach("/dev/bus/usb/001/002", 0x0483, 0x5720, "Spirit", "SPRT Printer", UsbConstants.USB_CLASS_PRINTER, 0x01);
        attach("/dev/bus/usb/001/003", 0x1a86, 0x7523, "QinHeng", "USB Serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0x02);
        UsbDevice unknown = attach("/dev/bus/usb/001/004", 0x1234, 0x0001, "Acme", "P1", UsbConstants.USB_CLASS_PRINTER, 0x03);
        ManagerData.saveUsbPrinterInfo(new SdkUsbInfo(0x1a86, 0x7523, "CH340", 1, 2, 1, null, null));
        PrinterStarterKt.initAndStartPrinters();

        List<AbstractPrinter> printers = PrinterConfig.printerManager.getPrinters();
        assertEquals(2, printers.size());
        WebTemplateJob receipt = receiptJob();
        WebTemplateTscJob label = labelJob();
        assertTrue(PrinterConfig.printerManager.offerPrintJob(receipt));
        assertTrue(PrinterConfig.printerManager.offerPrintJob(label));
        awaitDone(receipt);
        awaitDone(label);

        String esc = RecordingUsbConnection.text(0x01);
        assertTrue(esc.startsWith("\u001B@\u001C&"));
        assertTrue(new String(esc.getBytes(StandardCharsets.ISO_8859_1), NetPrinterTest.GB18030).contains("合计：12.50\n"));
        assertTrue(esc.endsWith("\u001DVA\u0000"));
        String tspl = RecordingUsbConnection.text(0x02);
        assertTrue(tspl.startsWith("SIZE 40 mm,30 mm\r\n"));
        assertTrue(tspl.endsWith("PRINT 1,1\r\n"));

        List<String> registered = new ArrayList<>();
        DeviceEvent askType = null;
        for (DeviceEvent event : events) {
            if (event.getType() == 1) {
                registered.add(event.getDeviceName());
            } else if (event.getType() == 10) {
                askType = event;
            }
        }
        assertTrue(registered.contains(PrintEscByUSB.NAME));
        assertTrue(registered.contains(PrintTscByUsb2Serial.NAME));
        assertEquals(unknown, askType.getData().getParcelableExtra("myUsbDevice"));
    }

    @Test
    public void e5_usbSerialReceiptPrinterSetsUpTheLineOnceAndLetsTheDeviceGo() throws Exception {
        attach("/dev/bus/usb/001/003", 0x1a86, 0x7523, "QinHeng", "USB Serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0x02);
        ManagerData.saveUsbPrinterInfo(new SdkUsbInfo(0x1a86, 0x7523, "CH340", 0, 2, 1, null, null));
        PrinterStarterKt.initAndStartPrinters();
        WebTemplateJob receipt = receiptJob();
        assertTrue(PrinterConfig.printerManager.offerPrintJob(receipt));
        awaitDone(receipt);
        assertTrue(RecordingUsbConnection.text(0x02).endsWith("\u001DVA\u0000"));
        assertEquals(List.of(34, 32), RecordingUsbConnection.requests);
        PrinterConfig.printerManager.stop();
        assertTrue(RecordingUsbConnection.open.isEmpty());

        // the adapter refuses the line set-up: the job fails and the device is closed again
        RecordingUsbConnection.controlResult = -1;
        PrinterStarterKt.initAndStartPrinters();
        WebTemplateJob refused = receiptJob();
        refused.setHaveToTrace(true);
        assertTrue(PrinterConfig.printerManager.offerPrintJob(refused));
        awaitDone(refused);
        assertEquals(4, log.events.get(log.events.size() - 1).getStatus());
        assertTrue(RecordingUsbConnection.open.isEmpty());
    }

    @Test
    public void e5_quickReplugDoesNotBlockTheNextUsbPrinter() throws Exception {
        UsbDevice known = attach("/dev/bus/usb/001/002", 0x0483, 0x5720, "Spirit", "SPRT Printer", UsbConstants.USB_CLASS_PRINTER, 0x01);
        ManagerData.saveUsbPrinterInfo(new SdkUsbInfo(0x1a86, 0x7523, "CH340", 1, 2, 1, null, null));
        PrinterStarterKt.initAndStartPrinters();
        // re-plugged within the 2 s: the pending removal is cancelled
        UsbDeviceHandlerKt.checkUsb(known, 12);
        UsbDeviceHandlerKt.checkUsb(known, 11);

        UsbDevice serial = attach("/dev/bus/usb/001/003", 0x1a86, 0x7523, "QinHeng", "USB Serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0x02);
        UsbDeviceHandlerKt.checkUsb(serial, 11);
        assertEquals(2, PrinterConfig.printerManager.getPrinters().size());
        // the serial printer's own thread sets up the line; stopping it before then releases an unclaimed interface
        waitUntil(() -> RecordingUsbConnection.requests.size() == 2);
    }

    @Test
    public void e6_serialLabelPrinterWritesTsplToItsPort() throws Exception {
        File tty = folder.newFile("ttyS3");
        PrinterStarterKt.initAndStartPrinters();
        SerialLabelPrinter printer = new SerialLabelPrinter(tty.getPath());
        PrinterConfig.printerManager.registPrinter(printer);
        PrinterConfig.printerManager.attachPrinterPrintTypes(printer);
        WebTemplateTscJob label = labelJob();
        assertTrue(PrinterConfig.printerManager.offerPrintJob(label));
        awaitDone(label);

        String tspl = new String(Files.readAllBytes(tty.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(tspl.startsWith("SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\nDIRECTION 1\r\nCLS\r\nBITMAP 0,0,40,240,0,"));
        assertTrue(tspl.endsWith("PRINT 1,1\r\n"));
    }
}
