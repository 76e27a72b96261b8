package cn.valririo.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.BytesEscPrinter;
import cn.valririo.BytesTscPrinter;
import cn.valririo.PrintEventLog;
import cn.valririo.wholesale.android.PrinterStarterKt;
import cn.valririo.wholesale.android.hardware.print.object.ImagePrintJob;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.EscTestJob;
import cn.valririo.www.hardware.printer.oject.OpenDrawnJob;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.RePrintJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** E1: the manager routes a job by SupportPrintType, the printer's worker prints it, PrintEvents reach the bus in order. */
@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {
    private static final Charset GB18030 = Charset.forName("GB18030");

    @Rule
    public final PrintEventLog log = new PrintEventLog();
    private final List<PrintEvent> events = log.events;
    private final BytesEscPrinter escPrinter = new BytesEscPrinter();
    private final BytesTscPrinter tscPrinter = new BytesTscPrinter();
    private PrinterManager manager;

    @Before
    public void setUp() {
        PrinterStarterKt.initAndStartPrinters();
        PrinterConfig.printerSpeed = Integer.MAX_VALUE;
        manager = PrinterConfig.printerManager;
        manager.registPrinter(escPrinter);
        manager.attachPrinterPrintTypes(escPrinter);
        manager.registPrinter(tscPrinter);
        manager.attachPrinterPrintTypes(tscPrinter);
    }

    private static WebTemplateJob receiptJob() {
        String json = "{\"printAction\":1,\"printCounter\":1,\"printerName\":\"\",\"template\":"
                + "\"[$#{店名}$]-align<center>-font<large>\\n合计：[$#{合计}$]\","
                + "\"taskModel\":{\"imageUrlTemplate\":\"\",\"fields\":["
                + "{\"field\":\"店名\",\"value\":\"测试店\"},{\"field\":\"合计\",\"value\":\"12.50\"}]}}";
        WebTemplateJob job = new WebTemplateJob(PrinterConfig.gson.fromJson(json, WebTemplateData.class));
        job.setUid(7);
        job.setHaveToTrace(true);
        return job;
    }

    @Test
    public void e1_webTemplateJobPrintsOnTheEscPrinterOnly() throws Exception {
        WebTemplateJob job = receiptJob();
        assertTrue(manager.offerPrintJob(job));
        awaitDone(job);

        byte[] out = escPrinter.out.toByteArray();
        String text = new String(out, GB18030);
        assertTrue(text.startsWith("\u001B@"));
        assertTrue(text.contains("\u001Ba\u0001\u001D!\u0011测试店\u001D!\u0000"));
        assertTrue(text.contains("合计：12.50\n"));
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x41, 0x00}, Arrays.copyOfRange(out, out.length - 4, out.length));
        assertEquals(0, tscPrinter.out.size());

        List<Integer> statuses = new ArrayList<>();
        for (PrintEvent event : events) {
            assertEquals(7, event.getUid());
            assertEquals(WebTemplateJob.class, event.getClazz());
            statuses.add(event.getStatus());
        }
        assertEquals(Arrays.asList(1, 2, 3), statuses);
    }

    @Test
    public void e1_jobMarkedForRetryAfterPrintingIsPrintedAgain() throws Exception {
        WebTemplateJob job = receiptJob();
        manager.offerPrintJob(job);
        awaitDone(job);
        int once = escPrinter.out.size();

        // a cloud printer's failed reply arrives after the job was printed
        job.setStatus(0);
        job.setRetryPrint(true);
        SystemClock.sleep(6000);
        long end = System.currentTimeMillis() + 5000;
        while (escPrinter.out.size() < 2 * once && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2 * once, escPrinter.out.size());
    }

    @Test
    public void e1_imageIsRasterAndDrawerJobOnlyKicksTheDrawer() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        ImagePrintJob imageJob = new ImagePrintJob(bitmap);
        manager.offerPrintJob(imageJob);
        awaitDone(imageJob);
        String image = new String(escPrinter.out.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(image.contains("\u001Ba\u0001\u001Dv0\u0000\u0002\u0000\u0002\u0000\u00FF\u00FF\u00FF\u00FF\u001Ba\u0000"));

        escPrinter.out.reset();
        manager.offerPrintJob(OpenDrawnJob.getInstance());
        awaitDone(OpenDrawnJob.getInstance());
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1C, 0x26, 0x1B, 0x32, 0x1B, 0x70, 0x00, 0x19, (byte) 0xFA},
                escPrinter.out.toByteArray());
    }

    @Test
    public void e1_jobNoPrinterSupportsIsNotPrinted() throws Exception {
        EscTestJob job = new EscTestJob();
        job.setHaveToTrace(true);

        assertFalse(manager.offerPrintJob(job));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, escPrinter.out.size());
        assertEquals(0, tscPrinter.out.size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void e1_reprintOfAnEmptyJobPrintsNothingAndDoesNotFail() throws Exception {
        RePrintJob job = new RePrintJob(WebTemplateJob.class, new ArrayList<>());
        job.setHaveToTrace(true);
        escPrinter.printJobs.add(job);
        awaitDone(job);
        assertEquals(0, escPrinter.out.size());
        for (PrintEvent event : events) {
            assertNotEquals(4, event.getStatus());
        }
    }

    @Test
    public void e1_storedPrinterEntryReadsBackFromItsStream() throws Exception {
        LocalUserPrinter stored = LocalUserPrinter.createGeneralKitchenPrinter();
        stored.setIp("127.0.0.1");
        stored.setDeviceType(LocalUserPrinter.DEVICE_TYPE_BLE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(stored);
        }
        LocalUserPrinter read = (LocalUserPrinter) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("127.0.0.1", read.getIp());
        assertEquals(LocalUserPrinter.DEVICE_TYPE_BLE, read.getDeviceType());
        assertEquals(10000L, read.getUserPrinter().getUid());
    }

    private void awaitDone(PrintJob job) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (job.getStatus() != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, job.getStatus());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
