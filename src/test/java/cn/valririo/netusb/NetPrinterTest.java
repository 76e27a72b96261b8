package cn.valririo.netusb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.Code128Reader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.PrintEventLog;
import cn.valririo.wholesale.android.PrinterStarterKt;
import cn.valririo.wholesale.android.hardware.print.object.ImagePrintJob;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractPrinter;
import cn.valririo.www.hardware.printer.PrintByNet;
import cn.valririo.www.hardware.printer.PrintKitchenByNet;
import cn.valririo.www.hardware.printer.PrintLabelByNet;
import cn.valririo.www.hardware.printer.XPPrinterByNet;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.h5.Child;
import cn.valririo.www.hardware.printer.oject.h5.Field;
import cn.valririo.www.hardware.printer.oject.h5.GroupStrategy;
import cn.valririo.www.hardware.printer.oject.h5.LabelSpec;
import cn.valririo.www.hardware.printer.oject.h5.ListData;
import cn.valririo.www.hardware.printer.oject.h5.TaskModel;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;
import cn.valririo.www.hardware.printer.util.SystemUtil;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** E2, E3, E4: network printers (a ServerSocket on 127.0.0.1 at SystemUtil.NET_PRINTER_PORT). */
@RunWith(RobolectricTestRunner.class)
public class NetPrinterTest {
    static final Charset GB18030 = Charset.forName("GB18030");

    @Rule
    public final PrintEventLog log = new PrintEventLog();
    private FakePrinter printer;

    @Before
    public void setUp() throws IOException {
        printer = new FakePrinter();
        SystemUtil.NET_PRINTER_PORT = printer.server.getLocalPort();
    }

    @After
    public void tearDown() throws IOException {
        SystemUtil.NET_PRINTER_PORT = 9100;
        printer.server.close();
    }

    private static void register(AbstractPrinter printer) {
        PrinterConfig.printerManager.registPrinter(printer);
        PrinterConfig.printerManager.attachPrinterPrintTypes(printer);
    }

    static WebTemplateJob receiptJob() {
        String json = "{\"printAction\":1,\"printCounter\":1,\"printerName\":\"\",\"template\":"
                + "\"[$#{店名}$]-align<center>\\n合计：[$#{合计}$]\",\"taskModel\":{\"imageUrlTemplate\":\"\",\"fields\":["
                + "{\"field\":\"店名\",\"value\":\"测试店\"},{\"field\":\"合计\",\"value\":\"12.50\"}]}}";
        return new WebTemplateJob(PrinterConfig.gson.fromJson(json, WebTemplateData.class));
    }

    /** One set (双人餐 with 可乐): 套餐汇总 sorts first and keeps the set closed, 套餐 lists its items. */
    static WebTemplateJob comboJob(String template) {
        List<GroupStrategy> strategies = List.of(new GroupStrategy("套餐", true, true), new GroupStrategy("套餐汇总", false, true));
        ListData set = new ListData("双人餐", strategies, List.of(new Field("品项", null, "双人餐")),
                List.of(new Child(List.of(new Field("品项", null, "可乐")))));
        TaskModel model = new TaskModel(List.of(new Field("商品", List.of(set), null)), "");
        return new WebTemplateJob(new WebTemplateData(1, 1, "", model, template, null));
    }

    static WebTemplateTscJob labelJob() {
        String json = "{\"printAction\":1,\"printCounter\":1,\"printerName\":\"\",\"labelSpec\":{\"pageWidth\":40,"
                + "\"pageHeight\":30},\"template\":\"[{\\\"showText\\\":\\\"#{名称}\\\",\\\"x\\\":2,\\\"y\\\":2}]\","
                + "\"taskModel\":{\"imageUrlTemplate\":\"\",\"fields\":[{\"field\":\"名称\",\"value\":\"苹果\"}]}}";
        return new WebTemplateTscJob(PrinterConfig.gson.fromJson(json, WebTemplateData.class));
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitDone(PrintJob job) throws InterruptedException {
        waitUntil(() -> job.getStatus() == 2);
        assertEquals(2, job.getStatus());
    }

    private int lastDeviceEventType() {
        int type = -1;
        for (DeviceEvent event : log.deviceEvents) {
            type = event.getType();
        }
        return type;
    }

    @Test
    public void e2_savedNetworkPrinterPrintsTextImageAndCut() throws Exception {
        ManagerData.saveReceiptPrinterIpInfo("127.0.0.1");
        PrinterStarterKt.initAndStartPrinters();
        assertTrue(PrinterConfig.printerManager.getPrinters().get(0) instanceof PrintByNet);

        WebTemplateJob receipt = receiptJob();
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        ImagePrintJob image = new ImagePrintJob(bitmap);
        assertTrue(PrinterConfig.printerManager.offerPrintJob(receipt));
        assertTrue(PrinterConfig.printerManager.offerPrintJob(image));
        awaitDone(receipt);
        awaitDone(image);
        String raster = "\u001Dv0\u0000\u0002\u0000\u0002\u0000\u00FF\u00FF\u00FF\u00FF";
        waitUntil(() -> printer.received(StandardCharsets.ISO_8859_1).contains(raster)
                && printer.received(StandardCharsets.ISO_8859_1).endsWith("\u001DVA\u0000"));

        String text = printer.received(GB18030);
        assertTrue(text.contains("\u001B@\u001C&"));
        assertTrue(text.contains("测试店"));
        assertTrue(text.contains("合计：12.50\n"));
        assertTrue(printer.received(StandardCharsets.ISO_8859_1).contains(raster));
        assertEquals(1, lastDeviceEventType());
    }

    @Test
    public void a8_comboReceiptTakesTheStrategyOfTheTemplatesComboSection() throws Exception {
        ManagerData.saveReceiptPrinterIpInfo("127.0.0.1");
        PrinterStarterKt.initAndStartPrinters();
        WebTemplateJob withSection = comboJob("#item\n#{品项}\n#item1-套餐\n套餐：#{品项}\n#item1\n#item\n");
        WebTemplateJob withoutSection = comboJob("无套餐\n#item\n#{品项}\n#item\n");
        PrinterConfig.printerManager.offerPrintJob(withSection);
        PrinterConfig.printerManager.offerPrintJob(withoutSection);
        awaitDone(withSection);
        awaitDone(withoutSection);
        waitUntil(() -> printer.received(GB18030).contains("无套餐\n"));

        String text = printer.received(GB18030);
        assertTrue(text.contains("套餐：双人餐\n套餐：可乐\n"));
        assertTrue(text.contains("无套餐\n双人餐\n"));
    }

    @Test
    public void a8_orderWithoutItemsPrintsNoItemBlock() throws Exception {
        ManagerData.saveReceiptPrinterIpInfo("127.0.0.1");
        PrinterStarterKt.initAndStartPrinters();
        TaskModel model = new TaskModel(List.of(new Field("商品", List.of(), null)), "");
        WebTemplateJob job = new WebTemplateJob(new WebTemplateData(1, 1, "", model, "无商品\n#item\n#{品项}\n#item\n合计\n", null));
        PrinterConfig.printerManager.offerPrintJob(job);
        awaitDone(job);
        waitUntil(() -> printer.received(GB18030).contains("合计\n"));
        assertTrue(printer.received(GB18030).contains("无商品\n合计\n"));
    }

    @Test
    public void e2_unreachablePrinterReportsErrorAndFailsTheJob() throws Exception {
        printer.server.close();
        ManagerData.saveReceiptPrinterIpInfo("127.0.0.1");
        PrinterStarterKt.initAndStartPrinters();
        WebTemplateJob receipt = receiptJob();
        receipt.setHaveToTrace(true);
        PrinterConfig.printerManager.offerPrintJob(receipt);
        awaitDone(receipt);

        DeviceEvent error = null;
        int jobStatus = -1;
        for (DeviceEvent event : log.deviceEvents) {
            if (event.getType() == 4) {
                error = event;
            }
        }
        for (PrintEvent event : log.events) {
            jobStatus = event.getStatus();
        }
        assertEquals("小票打印机", error.getDeviceName());
        assertEquals(4, jobStatus);
    }

    @Test
    public void e3_kdsOrderIsAnsweredReceiveSuccessElseError() throws Exception {
        printer.reply = PrintKitchenByNet.RECEIVE_SUCCESS;
        PrinterConfig.kitchenPrinterIp = "127.0.0.1";
        PrinterStarterKt.initAndStartPrinters();
        PrintKitchenByNet kitchen = new PrintKitchenByNet(0);
        register(kitchen);

        PrintJob order = new KdsJob("{\"order\":\"A12\"}");
        kitchen.printJobs.add(order);
        awaitDone(order);
        assertTrue(printer.received(GB18030).endsWith("{\"order\":\"A12\"}\n"));
        assertEquals(1, lastDeviceEventType());

        printer.reply = "receiveFailed!";
        PrintJob refused = new KdsJob("{\"order\":\"A13\"}");
        kitchen.printJobs.add(refused);
        awaitDone(refused);
        assertTrue(printer.received(GB18030).endsWith("{\"order\":\"A13\"}\n"));
        assertEquals(4, lastDeviceEventType());
    }

    @Test
    public void e4_labelJobReachesNetworkLabelPrinterAsTspl() throws Exception {
        PrinterConfig.receiptLabelIp = "127.0.0.1";
        PrinterStarterKt.initAndStartPrinters();
        register(new PrintLabelByNet(3));
        WebTemplateTscJob label = labelJob();
        assertTrue(PrinterConfig.printerManager.offerPrintJob(label));
        awaitDone(label);
        waitUntil(() -> printer.received(StandardCharsets.ISO_8859_1).endsWith("PRINT 1,1\r\n"));

        String tspl = printer.received(StandardCharsets.ISO_8859_1);
        assertTrue(tspl.contains("SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\nDIRECTION 1\r\nCLS\r\nBITMAP 0,0,40,240,0,"));
        assertTrue(tspl.endsWith("\r\nPRINT 1,1\r\n"));
    }

    @Test
    public void a9_longCodeInANarrowLabelItemScansBack() throws Exception {
        PrinterConfig.receiptLabelIp = "127.0.0.1";
        PrinterStarterKt.initAndStartPrinters();
        register(new PrintLabelByNet(3));
        // 20 characters of Code 128 are 255 modules, wider than the item's 25 mm (200 dots)
        String template = "[{\"showText\":\"LABEL-CODE-ABCDEFGHI\",\"type\":1,\"x\":2,\"y\":2,\"width\":25,\"height\":8}]";
        WebTemplateTscJob label = new WebTemplateTscJob(new WebTemplateData(1, 1, "",
                new TaskModel(List.of(), ""), template, new LabelSpec(40, 30, 0, 0, 0, 0)));
        assertTrue(PrinterConfig.printerManager.offerPrintJob(label));
        awaitDone(label);
        waitUntil(() -> printer.received(StandardCharsets.ISO_8859_1).endsWith("PRINT 1,1\r\n"));

        String tspl = printer.received(StandardCharsets.ISO_8859_1);
        int rowStart = tspl.indexOf("BITMAP 0,0,40,240,0,") + 20 + 40 * 48; // dot row 48, inside the code
        BitArray row = new BitArray(320);
        for (int x = 0; x < 320; x++) {
            if ((tspl.charAt(rowStart + x / 8) & (0x80 >> (x % 8))) == 0) { // a 0 bit prints
                row.set(x);
            }
        }
        assertEquals("LABEL-CODE-ABCDEFGHI", new Code128Reader().decodeRow(48, row, null).getText());
    }

    @Test
    public void e3_xpPrinterThatHangsUpFailsTheJob() throws Exception {
        PrinterStarterKt.initAndStartPrinters();
        PrinterConfig.kitchenPrinterIp = "127.0.0.1";
        printer.hangUp = true;
        // busy, busy with an error, ready: then the connection ends before the printer answers
        for (byte[] status : new byte[][]{{0, 0, 0, 0x40}, {0x20, 0, 0, 0x40}, {0, 0, 0, 0}}) {
            printer.status = status;
            assertFalse(Arrays.toString(status), printXp(receiptJob()));
        }
    }

    @Test
    public void e3_xpPrinterThatRefusesTheDataGetsItThreeTimes() throws Exception {
        PrinterStarterKt.initAndStartPrinters();
        PrinterConfig.kitchenPrinterIp = "127.0.0.1";
        printer.status = new byte[]{0, 0, 0x20, 0};
        assertFalse(printXp(receiptJob()));
        assertEquals(3, printer.received(GB18030).split("测试店", -1).length - 1);
    }

    private static boolean printXp(PrintJob job) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> new XPPrinterByNet(0).print(job)).get(15, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    /** A kitchen-display order: its first line goes to the KDS. */
    static class KdsJob extends PrintJob {
        private final String order;

        KdsJob(String order) {
            this.order = order;
        }

        @Override
        public List<String> toPrintStrings(AbstractPrinter printer) {
            return Collections.singletonList(order);
        }

        @Override
        public boolean getIsKdsJob() {
            return true;
        }
    }

    /**
     * A network printer on 127.0.0.1 serving one connection at a time: keeps what each sends; with a reply set, answers each
     * line; with a status set, sends it on connecting and every 50 ms after, or once before hanging up.
     */
    static class FakePrinter {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        volatile String reply;
        volatile byte[] status;
        volatile boolean hangUp;

        FakePrinter() throws IOException {
            Thread acceptor = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        serve(server.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
        }

        private void serve(Socket socket) {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                if (status != null) {
                    out.write(status);
                    if (hangUp) {
                        return;
                    }
                    Thread sender = new Thread(() -> {
                        try {
                            while (true) {
                                Thread.sleep(50);
                                out.write(status);
                            }
                        } catch (Exception ended) {
                            // the connection is closed
                        }
                    });
                    sender.setDaemon(true);
                    sender.start();
                }
                int b;
                while ((b = in.read()) >= 0) {
                    synchronized (received) {
                        received.write(b);
                    }
                    if (b == '\n' && reply != null) {
                        out.write(reply.getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    }
                }
            } catch (IOException ignored) {
            }
        }

        String received(Charset charset) {
            synchronized (received) {
                return new String(received.toByteArray(), charset);
            }
        }
    }
}
