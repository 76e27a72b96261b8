/*
 * Starts the engine on a faked Landi or iMin terminal, checks that the single registered printer
 * is the matching built-in class, then prints a web template job and polls the recorded print
 * events for its final status. The fake device singletons record each step they receive and can be
 * told to fail, so each test drives a success and then failures through the same printAndAwait
 * path. A third test swaps in a shadow whose bitmap callback arrives later on another thread.
 * Status 3 is the outcome these tests expect on success and 4 on failure.
 */
package cn.valririo.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.imin.printer.INeoPrinterCallback;
import com.imin.printer.PrinterHelper;
import com.landicorp.android.eptapi.device.Printer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

import cn.valririo.PrintEventLog;
import cn.valririo.wholesale.android.PrinterStarterKt;
import cn.valririo.wholesale.android.hardware.print.IminInnerPrinter;
import cn.valririo.wholesale.android.hardware.print.LandiInnerPrinter;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.fun.PrinterManager;

import java.nio.charset.Charset;
import java.util.List;

/**
 * E11: on a Landi or iMin terminal the engine's start registers the built-in printer, and a web
 * template job with text, barcode and QR reaches the device and reports its result.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerPrinterJobTest {
    @Rule
    public final PrintEventLog log = new PrintEventLog();
    /**
     * The same list object the rule fills; printAndAwait reads it repeatedly while the job runs on
     * other threads.
     */
    private final List<PrintEvent> events = log.events;

    @Before
    public void setUp() {
        // The tests set print errors, results and statuses on these singletons, so they are reset
        // before each test to keep one test's settings and recorded steps out of the next.
        Printer.getInstance().reset();
        PrinterHelper.getInstance().reset();
    }

    @Test
    public void e11_landiTerminalPrintsJobAsStepsAndReportsResult() {
        // The engine reads the faked brand and model at start, and the instanceof check below
        // confirms which built-in printer class it picked.
        ShadowBuild.setBrand("LANDI");
        ShadowBuild.setModel("APOS A7");
        assertTrue(startAndGetInnerPrinter() instanceof LandiInnerPrinter);

        PrintEvent done = printAndAwait(1);
        assertEquals(3, done.getStatus());
        List<String> printed = Printer.getInstance().getPrinted();
        // With the center and large-font markers, the filled first line arrives as one centered
        // 2x2 text step, while the total line keeps the left 1x1 default.
        assertTrue(printed.toString(), printed.contains("text CENTER 2x2/2x2 测试店"));
        assertTrue(printed.toString(), printed.contains("text LEFT 1x1/1x1 合计：12.50"));
        // The BR### barcode reaches the Landi device as a centered image step rather than as text.
        assertTrue(printed.toString(), printed.stream().anyMatch(step -> step.startsWith("image CENTER ")));
        // The QR size comes from the shared encoder's default dimension, so the expected step
        // follows that value instead of a fixed number.
        assertTrue(printed.toString(), printed.contains("qr CENTER " + PrinterManager.codeEncoder.getDefaultDimension() + " https://shop/q/1"));
        assertEquals("cut", printed.get(printed.size() - 2));
        assertEquals("feed 5", printed.get(printed.size() - 1));

        // out of paper while printing
        Printer.getInstance().setPrintError(0xF0);
        // A new uid per job keeps printAndAwait from returning the earlier job's final event.
        PrintEvent failed = printAndAwait(2);
        assertEquals(4, failed.getStatus());
        assertTrue(failed.getPrintErrorMsg(), failed.getPrintErrorMsg().contains("打印机缺纸"));
    }

    @Test
    public void e11_iminTerminalPrintsJobAndReportsResult() {
        ShadowBuild.setBrand("iMin");
        ShadowBuild.setModel("D4-503");
        assertTrue(startAndGetInnerPrinter() instanceof IminInnerPrinter);

        assertEquals(3, printAndAwait(1).getStatus());
        PrinterHelper helper = PrinterHelper.getInstance();
        List<String> printed = helper.getPrinted();
        // The iMin text goes out as raw bytes, decoded here as GB18030 to find the shop name.
        assertTrue(new String(helper.getRawData(), Charset.forName("GB18030")).contains("测试店"));
        // The barcode arrives as a bitmap call with alignment 1, and the QR as a qr call with the
        // same alignment.
        assertTrue(printed.toString(), printed.stream().anyMatch(call -> call.startsWith("bitmap 1 ")));
        assertTrue(printed.toString(), printed.contains("qr 1 https://shop/q/1"));
        assertEquals("cut", printed.get(printed.size() - 1));

        // the service reports a failed print
        helper.setPrintResult(1, "缺纸");
        assertEquals(4, printAndAwait(2).getStatus());

        // the printer reports it is not ready (out of paper)
        helper.setPrinterStatus(3);
        // A not-ready printer status also ends the job with status 4.
        assertEquals(4, printAndAwait(3).getStatus());
    }

    @Test
    @Config(shadows = LateResult.class, instrumentedPackages = "com.imin.printer")
    public void e11_iminBitmapResultReportedAfterTheCallCounts() {
        ShadowBuild.setBrand("iMin");
        ShadowBuild.setModel("D4-503");
        startAndGetInnerPrinter();
        assertEquals(3, printAndAwait(1).getStatus());
    }

    /** The iMin service reports a printed bitmap from its own thread, after the call has returned. */
    @Implements(PrinterHelper.class)
    public static class LateResult {
        @Implementation
        protected void printBitmapWithAlign(Bitmap bitmap, int align, INeoPrinterCallback callback) {
            // The callback fires 200 ms later on its own thread, after printBitmapWithAlign has
            // returned, so the job only ends with status 3 if the printer waits for this result
            // instead of treating the return as completion.
            new Thread(() -> {
                try {
                    Thread.sleep(200);
                    callback.onPrintResult(0, "");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }).start();
        }
    }

    private static AbstractPrinter startAndGetInnerPrinter() {
        PrinterStarterKt.initAndStartPrinters();
        // Set after initAndStartPrinters, so it replaces any speed the start assigns before jobs
        // are offered.
        PrinterConfig.printerSpeed = Integer.MAX_VALUE;
        List<AbstractPrinter> printers = PrinterConfig.printerManager.getPrinters();
        // Exactly one printer is expected: the built-in one for the faked terminal.
        assertEquals(1, printers.size());
        return printers.get(0);
    }

    /**
     * Prints a job with text, a barcode and a QR code and returns its final PrintEvent.
     */
    private PrintEvent printAndAwait(long uid) {
        // JSON with an escaped template: the first line fills 店名 and is marked centered and large,
        // the second fills 合计 as 12.50, then come a BR### barcode line and a #QRC{} QR line.
        String json = "{\"printAction\":1,\"printCounter\":1,\"printerName\":\"\",\"template\":"
                + "\"[$#{店名}$]-align<center>-font<large>\\n合计：[$#{合计}$]\\nBR###6901234567892###\\n#QRC{https://shop/q/1}\","
                + "\"taskModel\":{\"imageUrlTemplate\":\"\",\"fields\":["
                + "{\"field\":\"店名\",\"value\":\"测试店\"},{\"field\":\"合计\",\"value\":\"12.50\"}]}}";
        WebTemplateJob job = new WebTemplateJob(PrinterConfig.gson.fromJson(json, WebTemplateData.class));
        job.setUid(uid);
        job.setHaveToTrace(true);
        assertTrue(PrinterConfig.printerManager.offerPrintJob(job));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Tasks posted to the main looper run in this Robolectric test only when the looper is
            // idled, so without this call on each pass the events posted there would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            for (PrintEvent event : events) {
                // The first event for this uid with status 3 or higher is taken as final; lower
                // statuses are passed over until then.
                if (event.getUid() == uid && event.getStatus() >= 3) {
                    return event;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After 10 s without a final event, the message lists every recorded event.
        throw new AssertionError("no result for job " + uid + ": " + events);
    }
}
