/*
 * Checks that jobs given to cloud printers reach a local print server and that a failing reply
 * leads to a retry. Each test starts the server and the printer engine in setUp. It then builds a
 * printer from an SdkCloudPrinter through the ESC or TSC cloud factory and registers it with the
 * manager. A job is either offered to the manager or added straight to the printer's printJobs
 * queue. Assertions then read the requests the server recorded in its printed list, the print
 * events and the device events.
 */
package cn.valririo.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudprint.CloudPrintServer;
import cn.valririo.PrintEventLog;
import cn.valririo.wholesale.android.PrinterStarterKt;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.cloud.CloudEscPrinterFactory;
import cn.valririo.www.hardware.printer.cloud.CloudTscPrinterFactory;
import cn.valririo.www.hardware.printer.cloud.XPPrintLabelManager;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.TscJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.fun.PrinterManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * E9/E10: jobs on cloud printers built by the factories and registered with PrinterManager reach
 * the vendors' stand-in; a vendor's failure reply marks the job for retry.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPrinterJobTest {
    @Rule
    public final PrintEventLog log = new PrintEventLog();
    /**
     * Both lists are taken from the rule when the test instance is built, so they are the rule's
     * own list objects and fill up as events arrive.
     */
    private final List<PrintEvent> printEvents = log.events;
    private final List<DeviceEvent> deviceEvents = log.deviceEvents;
    /**
     * A new server for each test, stopped in tearDown; its printers map decides which serials each
     * vendor key knows, and printed holds one field map (content, sn, image) per request it
     * recorded.
     */
    private CloudPrintServer server;
    private PrinterManager manager;

    @Before
    public void setUp() throws Exception {
        server = CloudPrintManagerTest.startServer();
        PrinterStarterKt.initAndStartPrinters();
        // The manager is read from PrinterConfig only after initAndStartPrinters has run.
        manager = PrinterConfig.printerManager;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Offers a receipt template job through the manager and checks the markup it becomes: the
     * centred, bold shop name filled in from the task model's field, the barcode tag with its line
     * break and the QR tag with its line break.
     */
    @Test
    public void e9_receiptJobOnFeieReachesServerWithMarkup() {
        register(CloudEscPrinterFactory.INSTANCE.get(added("feie", 1, 1, "918500001"), 0));
        WebTemplateJob job = receiptJob();
        assertTrue(manager.offerPrintJob(job));

        // Waits for two things: a print event of status 3 from any job, and at least one recorded
        // request. Only the first request is read below.
        await(() -> hasStatus(3) && !server.printed.isEmpty());
        String content = server.printed.get(0).get("content");
        assertTrue(content, content.contains("<C><B>测试店</B></C>"));
        assertTrue(content, content.contains("<BC128_A>6901234567892</BC128_A><BR>"));
        assertTrue(content, content.contains("<QR>https://shop/q/1</QR><BR>"));
        assertEquals("918500001", server.printed.get(0).get("sn"));
        // The accepted reply leaves the retry flag unset.
        assertFalse(job.isRetryPrint());
    }

    @Test
    public void e10_labelJobsOnXprinterReachServer() {
        SdkCloudPrinter p = added("xplabel", 5, 2, "XPL001");
        // The label printer comes from the TSC factory, which takes no second argument, unlike the
        // ESC factory.
        AbstractPrinter printer = register(CloudTscPrinterFactory.INSTANCE.get(p));
        WebTemplateTscJob job = labelJob();
        assertTrue(manager.offerPrintJob(job));
        await(() -> hasStatus(3) && !server.printed.isEmpty());
        // The web label job goes out as a picture, so only a non-empty image field is checked.
        assertFalse(server.printed.get(0).get("image").isEmpty());

        // a job in TSC text lines goes as the vendor's markup, one page a label
        printer.printJobs.add(textLabelJob(40, 30));
        await(() -> server.printed.size() == 2);
        // The 40 by 30 size that textLabelJob gave the job appears as the page's w and l
        // attributes of the second request.
        String label = server.printed.get(1).get("content");
        assertTrue(label, label.startsWith("<PAGE w=\"40\" l=\"30\"><LABEL id=\"1\" d=\"1\"><TEXT "));
        assertTrue(label, label.endsWith("</TEXT></LABEL></PAGE>"));
    }

    /**
     * Each pair is brand and print type. For every pair the test registers a printer the server
     * has no entry for, adds a job to its queue, waits for the retry flag and a new device event,
     * then unregisters the printer before moving to the next pair.
     */
    @Test
    public void e9_e10_failureReplyOfEachBrandMarksJobForRetry() {
        // printers the vendor does not know: each brand answers with its error shape
        int[][] receiptAndLabelBrands = {{1, 1}, {2, 1}, {3, 1}, {4, 1}, {1, 2}, {2, 2}, {4, 2}, {5, 2}};
        for (int[] brandAndType : receiptAndLabelBrands) {
            // The printer is built with cloudPrinter alone, not added, so the server map has no
            // entry for this serial.
            SdkCloudPrinter p = cloudPrinter(brandAndType[0], brandAndType[1], "UNKNOWN" + brandAndType[0]);
            AbstractPrinter printer = register(brandAndType[1] == 1
                    ? CloudEscPrinterFactory.INSTANCE.get(p, 0) : CloudTscPrinterFactory.INSTANCE.get(p));
            PrintJob job = brandAndType[1] == 1 ? receiptJob() : labelJob();
            // Device event count taken before the job, so the wait needs an event raised after
            // this job was queued rather than one left from an earlier pair.
            int failures = deviceEvents.size();
            printer.printJobs.add(job);

            // For the pair {2, 1}: the ESC factory builds the printer, receiptJob is queued, and
            // the loop ends once that job's retry flag is set and one more device event has
            // arrived.
            await(() -> job.isRetryPrint() && deviceEvents.size() > failures);
            String which = "brand " + brandAndType[0] + " type " + brandAndType[1];
            // The same is expected of all eight pairs: job status 0 and a newest device event of
            // type 4.
            assertEquals(which, 0, job.getStatus());
            assertEquals(which, 4, deviceEvents.get(deviceEvents.size() - 1).getType());
            manager.unregistPrinter(printer);
        }
        // None of the eight unknown printers produced a recorded request.
        assertTrue(server.printed.isEmpty());
    }

    @Test
    public void e10_labelJobAfterRestartCarriesItsOwnSize() {
        // after a restart the saved printer says 50x40, the new printer object 40x30
        SdkCloudPrinter p = added("xplabel", 5, 2, "XPL001");
        p.setLabelWidth(50);
        p.setLabelHeight(40);
        // Here the SdkCloudPrinter and the job both say 50 by 40, and the first recorded label
        // must open with a 50 by 40 page.
        register(CloudTscPrinterFactory.INSTANCE.get(p)).printJobs.add(textLabelJob(50, 40));
        await(() -> !server.printed.isEmpty());
        String label = server.printed.get(0).get("content");
        assertTrue(label, label.startsWith("<PAGE w=\"50\" l=\"40\">"));
    }

    @Test
    public void e9_chaseReceiptEndsWithTheCutTag() {
        // Brand 3, print type 1, under vendor key chase: the receipt markup must end with the line
        // feed tag followed by the cut tag.
        register(CloudEscPrinterFactory.INSTANCE.get(added("chase", 3, 1, "CS0001"), 0)).printJobs.add(receiptJob());
        await(() -> !server.printed.isEmpty());
        String content = server.printed.get(0).get("content");
        assertTrue(content, content.endsWith("<LF><CUT>"));
    }

    @Test
    public void e10_qrCodeInXprinterLabelMarkupIsWellFormed() {
        // Brand 4 runs under vendor key xp and brand 5 under xplabel, each with one QR line and
        // its finish line.
        for (int brand = 4; brand <= 5; brand++) {
            SdkCloudPrinter p = added(brand == 4 ? "xp" : "xplabel", brand, 2, "XPL00" + brand);
            register(CloudTscPrinterFactory.INSTANCE.get(p)).printJobs.add(textLabelJob(40, 30, "#QRC{https://q/1}", "finish"));
            // count is 1 for brand 4 and 2 for brand 5, because both printers' requests land in
            // the same printed list.
            int count = brand - 3;
            await(() -> server.printed.size() == count);
            String label = server.printed.get(count - 1).get("content");
            assertTrue(label, label.contains("\">https://q/1</QRC>"));
            // The QR text must follow a quote and bracket directly, and the markup must hold no
            // empty quoted value that closes a tag.
            assertFalse(label, label.contains("\"\">"));
        }
    }

    @Test
    public void e10_emptyReplyMarksImageAndTextLabelsForRetry() throws Exception {
        // A second HTTP server on a free loopback port answers every request with status 200 and
        // no body. baseUrl is pointed at it, so the label printer's calls go there.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 tells the JDK HTTP server that the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        XPPrintLabelManager.baseUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        try {
            AbstractPrinter printer = register(CloudTscPrinterFactory.INSTANCE.get(cloudPrinter(5, 2, "XPL001")));
            // An image job and a text job in turn must both end with the retry flag set and status
            // 0.
            for (PrintJob job : new PrintJob[]{labelJob(), textLabelJob(40, 30)}) {
                int failures = deviceEvents.size();
                printer.printJobs.add(job);
                await(() -> job.isRetryPrint() && deviceEvents.size() > failures);
                assertEquals(0, job.getStatus());
            }
        } finally {
            // Stopped with no delay, also when an assertion above fails.
            empty.stop(0);
        }
    }

    /**
     * Both calls are made for every printer, registration first. The printer is returned so
     * callers can chain printJobs.add.
     */
    private AbstractPrinter register(AbstractPrinter printer) {
        manager.registPrinter(printer);
        manager.attachPrinterPrintTypes(printer);
        return printer;
    }

    /**
     * Gives the server an empty entry for the serial under the vendor key, then builds the
     * printer. put replaces the whole map of that key, so a second call with the same key forgets
     * the first serial.
     */
    private SdkCloudPrinter added(String vendor, int brand, int printType, String sn) {
        Map<String, Map<String, String>> printers = new ConcurrentHashMap<>();
        printers.put(sn, new ConcurrentHashMap<>());
        server.printers.put(vendor, printers);
        return cloudPrinter(brand, printType, sn);
    }

    /**
     * Print type 1 gets the receipt uid and any other type gets the label uid. Key, name and card
     * number are the same for every printer built here.
     */
    private static SdkCloudPrinter cloudPrinter(int brand, int printType, String sn) {
        SdkCloudPrinter p = new SdkCloudPrinter();
        p.setBrand(brand);
        p.setPrintType(printType);
        p.setUid(printType == 1 ? SdkCloudPrinter.UID_RECEIPT : SdkCloudPrinter.UID_LABEL);
        p.setServerId(sn);
        p.setServerSecretKey("k1");
        p.setServerName("收银台");
        p.setCardNo("");
        return p;
    }

    private static WebTemplateJob receiptJob() {
        // The template fills the shop name as a large, centred line, then has one barcode line and
        // one QR line.
        String json = "{\"printAction\":1,\"printCounter\":1,\"printerName\":\"\",\"template\":"
                + "\"[$#{店名}$]-align<center>-font<large>\\nBR###6901234567892###\\n#QRC{https://shop/q/1}\","
                + "\"taskModel\":{\"imageUrlTemplate\":\"\",\"fields\":[{\"field\":\"店名\",\"value\":\"测试店\"}]}}";
        WebTemplateJob job = new WebTemplateJob(PrinterConfig.gson.fromJson(json, WebTemplateData.class));
        job.setHaveToTrace(true);
        return job;
    }

    private static WebTemplateTscJob labelJob() {
        // A 40 by 30 label template with one text element. Offered or queued, it reaches the
        // server as an image.
        String json = "{\"printAction\":1,\"printCounter\":1,\"printerName\":\"\",\"template\":"
                + "\"[{\\\"showText\\\":\\\"#{品名}\\\",\\\"x\\\":2,\\\"y\\\":2,\\\"fontSize\\\":3}]\","
                + "\"labelSpec\":{\"pageWidth\":40,\"pageHeight\":30},"
                + "\"taskModel\":{\"imageUrlTemplate\":\"\",\"fields\":[{\"field\":\"品项\",\"value\":\"苹果\"}]}}";
        WebTemplateTscJob job = new WebTemplateTscJob(PrinterConfig.gson.fromJson(json, WebTemplateData.class));
        job.setHaveToTrace(true);
        return job;
    }

    /**
     * A label in TSC text lines (the web label job is always a picture): the lines given, else one
     * line and its finish.
     */
    private static TscJob textLabelJob(int width, int height, String... lines) {
        TscJob job = new TscJob() {
            @Override
            public List<String> toPrintStrings(AbstractPrinter printer) {
                return lines.length > 0 ? Arrays.asList(lines) : Arrays.asList("苹果", "finish");
            }

            @Override
            public int getLabelWidth() {
                return width;
            }

            @Override
            public int getLabelHeight() {
                return height;
            }
        };
        job.setHaveToTrace(true);
        return job;
    }

    /**
     * True once any recorded print event, from any job of this test, has the status.
     */
    private boolean hasStatus(int status) {
        for (PrintEvent event : printEvents) {
            if (event.getStatus() == status) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls every 20 ms for up to 10 seconds and idles the main looper between checks, so work
     * posted to it can run. It fails with timed out after the deadline, and an interrupt becomes
     * an AssertionError.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
