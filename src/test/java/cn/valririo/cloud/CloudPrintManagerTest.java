package cn.valririo.cloud;

import android.app.Application;
import android.graphics.Bitmap;

import cloudprint.CloudPrintServer;
import cn.valririo.www.hardware.printer.FeiYunBarCode;
import cn.valririo.www.hardware.printer.cloud.ChasePrintManager;
import cn.valririo.www.hardware.printer.cloud.CloudPrinterManagerFactory;
import cn.valririo.www.hardware.printer.cloud.FeiEPrintManager;
import cn.valririo.www.hardware.printer.cloud.ICloudPrinterManager;
import cn.valririo.www.hardware.printer.cloud.PrintCallback;
import cn.valririo.www.hardware.printer.cloud.XPPrintLabelManager;
import cn.valririo.www.hardware.printer.cloud.XPPrintManager;
import cn.valririo.www.hardware.printer.cloud.YlyPrintManager;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.cloudPrint.ChaseResponse;
import cn.valririo.www.vo.cloudPrint.FeieAddPrinterResponse;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPAddLabelPrinterResponse;
import cn.valririo.www.vo.cloudPrint.XPAddPrinterResponse;
import cn.valririo.www.vo.cloudPrint.XPLabelPrintResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cloud printer managers (E9, E10, S6) against the vendors' stand-in on 127.0.0.1; replies are
 * read with the response classes the way the cloud printers and PopCloudPrinter read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPrintManagerTest {
    private static final Type FEIE_ADD = new TypeToken<FeieResponse<FeieAddPrinterResponse>>() {}.getType();
    private static final Type FEIE_PRINT = new TypeToken<FeieResponse<String>>() {}.getType();
    private static final Type YLY_PRINT = new TypeToken<YlyResponse<YlyPrintResponse>>() {}.getType();
    private static final Type YLY_ADD = new TypeToken<YlyResponse<Object>>() {}.getType();

    private final Gson gson = new Gson();
    private CloudPrintServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    /** Starts the vendors' stand-in on a free port of 127.0.0.1 and points every cloud manager at it. */
    static CloudPrintServer startServer() throws Exception {
        CloudPrintServer server = new CloudPrintServer(0);
        FeiEPrintManager.baseUrl = server.url("feie");
        YlyPrintManager.baseUrl = server.url("yly");
        ChasePrintManager.baseUrl = server.url("chase");
        XPPrintManager.baseUrl = server.url("xp");
        XPPrintLabelManager.baseUrl = server.url("xplabel");
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void e9_feieAddsPrinterAndPrintsReceipt() {
        SdkCloudPrinter p = printer(1, 1, "918500001", "k7Fq2x", "收银台");
        ICloudPrinterManager manager = CloudPrinterManagerFactory.INSTANCE.get(p);
        FeieResponse<FeieAddPrinterResponse> add = gson.fromJson(call(cb -> manager.addPrinter(p, null, cb)).response, FEIE_ADD);
        assertEquals(0, add.getRet());
        assertEquals(1, add.getData().getOk().size());
        assertEquals("收银台", server.printers.get("feie").get("918500001").get("name"));

        String content = "<C><B>收银小票</B></C><BR>" + FeiYunBarCode.getDigitBarCode("ab12") + "<BR><PLUGIN>";
        FeieResponse<String> print = gson.fromJson(call(cb -> manager.printReceipt(p, content, cb)).response, FEIE_PRINT);
        assertFalse(print.getData().isEmpty());
        assertEquals(content, server.printed.get(0).get("content"));
        assertTrue(content.contains("\u001Dk\u0049\u0006{Bab12"));
    }

    @Test
    public void e9_ylyAddsPrinterAndPrintsReceipt() {
        SdkCloudPrinter p = printer(2, 1, "4004600001", "m5sign", "");
        ICloudPrinterManager manager = CloudPrinterManagerFactory.INSTANCE.get(p);
        YlyResponse<Object> add = gson.fromJson(call(cb -> manager.addPrinter(p, null, cb)).response, YLY_ADD);
        assertEquals("0", add.getError());
        YlyResponse<YlyPrintResponse> print = gson.fromJson(
                call(cb -> manager.testPrinter(p, "<center>打印测试</center>\r\n", true, cb)).response, YLY_PRINT);
        assertEquals("0", print.getError());
        assertEquals("<center>打印测试</center>\r\n", server.printed.get(0).get("content"));
    }

    @Test
    public void e9_chaseAddsPrinterWithoutKeyAndPrintsReceipt() {
        SdkCloudPrinter p = printer(3, 1, "CS0001", "", "");
        ICloudPrinterManager manager = CloudPrinterManagerFactory.INSTANCE.get(p);
        assertEquals("0", gson.fromJson(call(cb -> manager.addPrinter(p, null, cb)).response, ChaseResponse.class).getCode());
        ChaseResponse print = gson.fromJson(call(cb -> manager.printReceipt(p, "<C>测试</C><LF><CUT>", cb)).response, ChaseResponse.class);
        assertEquals("0", print.getCode());
        assertEquals("<C>测试</C><LF><CUT>", server.printed.get(0).get("content"));
    }

    @Test
    public void e9_xpAddsPrinterAndPrintsReceipt() {
        SdkCloudPrinter p = printer(4, 1, "XP12345", "", "前台");
        ICloudPrinterManager manager = CloudPrinterManagerFactory.INSTANCE.get(p);
        XPAddPrinterResponse add = gson.fromJson(call(cb -> manager.addPrinter(p, null, cb)).response, XPAddPrinterResponse.class);
        assertEquals(0, add.getCode());
        assertEquals("XP12345", add.getData().getSuccess().get(0));
        XPPrintResponse print = gson.fromJson(call(cb -> manager.printReceipt(p, "<C>测试</C><BR><CUT>", cb)).response, XPPrintResponse.class);
        assertEquals(0, print.getCode());
        assertEquals("<C>测试</C><BR><CUT>", server.printed.get(0).get("content"));
    }

    @Test
    public void e10_xpLabelAddsPrinterAndPrintsLabelAndImage() {
        SdkCloudPrinter p = printer(5, 2, "XPL001", "", "标签机");
        ICloudPrinterManager manager = CloudPrinterManagerFactory.INSTANCE.get(p);
        assertTrue(manager instanceof XPPrintLabelManager);
        XPAddLabelPrinterResponse add = gson.fromJson(call(cb -> manager.addPrinter(p, null, cb)).response, XPAddLabelPrinterResponse.class);
        assertEquals(0, add.getCode());
        String label = "<PAGE w=\"40\" l=\"30\"><LABEL id=\"1\" d=\"1\"><TEXT x=\"1\" y=\"1\" xw=\"1\" yh=\"2\" f=\"7\" r=\"0\">苹果</TEXT></LABEL></PAGE>";
        XPLabelPrintResponse print = gson.fromJson(call(cb -> manager.printLabel(p, label, cb)).response, XPLabelPrintResponse.class);
        assertEquals(0, print.getCode());
        XPPrintResponse image = gson.fromJson(call(cb -> manager.printLabelImage(p,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), cb)).response, XPPrintResponse.class);
        assertEquals(0, image.getCode());
        assertEquals("xplabel", server.printed.get(0).get("vendor"));
        assertEquals(label, server.printed.get(0).get("content"));
        assertFalse(server.printed.get(1).get("image").isEmpty());
    }

    @Test
    public void e9_failureRepliesReachTheCallerAsTheVendorsErrors() {
        // Feie: unknown printer gives empty data (the printers' failure test); missing key and a
        // second add go to "no", the second one as "已被添加过" (PopCloudPrinter's success case).
        SdkCloudPrinter feie = printer(1, 1, "918500002", "", "");
        FeiEPrintManager feieManager = new FeiEPrintManager();
        FeieResponse<String> feiePrint = gson.fromJson(call(cb -> feieManager.printReceipt(feie, "x<BR>", cb)).response, FEIE_PRINT);
        assertNull(feiePrint.getData());
        assertNotEquals(0, feiePrint.getRet());
        FeieResponse<FeieAddPrinterResponse> noKey = gson.fromJson(call(cb -> feieManager.addPrinter(feie, null, cb)).response, FEIE_ADD);
        assertTrue(noKey.getData().getOk().isEmpty());
        feie.setServerSecretKey("k1");
        call(cb -> feieManager.addPrinter(feie, "备注", cb));
        FeieResponse<FeieAddPrinterResponse> again = gson.fromJson(call(cb -> feieManager.addPrinter(feie, "备注", cb)).response, FEIE_ADD);
        assertTrue(again.getData().getNo().get(0).contains("已被添加过"));

        // Yilianyun: missing msign, unknown terminal.
        SdkCloudPrinter yly = printer(2, 2, "4004600002", null, "");
        YlyPrintManager ylyManager = new YlyPrintManager();
        YlyResponse<Object> ylyAdd = gson.fromJson(call(cb -> ylyManager.addPrinter(yly, null, cb)).response, YLY_ADD);
        assertNotEquals("0", ylyAdd.getError());
        YlyResponse<YlyPrintResponse> ylyPrint = gson.fromJson(call(cb -> ylyManager.printLabel(yly, "<PW>040</PW>", cb)).response, YLY_PRINT);
        assertNotEquals("0", ylyPrint.getError());
        assertNotNull(ylyPrint.getError_description());

        // Chase: unknown printer; labels are not offered.
        SdkCloudPrinter chase = printer(3, 1, "CS0002", "", "");
        ChasePrintManager chaseManager = new ChasePrintManager();
        ChaseResponse chasePrint = gson.fromJson(call(cb -> chaseManager.printReceipt(chase, "x<LF>", cb)).response, ChaseResponse.class);
        assertNotEquals("0", chasePrint.getCode());
        assertNotNull(call(cb -> chaseManager.printLabel(chase, "x", cb)).error);

        // Xprinter: no name gives ":1010", a second add ":1011", an unknown printer a non-zero code;
        // the label platform answers a bad add with a non-zero code.
        SdkCloudPrinter xp = printer(4, 1, "XP999", "", "");
        XPPrintManager xpManager = new XPPrintManager();
        XPAddPrinterResponse noName = gson.fromJson(call(cb -> xpManager.addPrinter(xp, null, cb)).response, XPAddPrinterResponse.class);
        assertTrue(noName.getData().getFailMsg().get(0).contains(":1010"));
        call(cb -> xpManager.addPrinter(xp, "前台", cb));
        XPAddPrinterResponse twice = gson.fromJson(call(cb -> xpManager.addPrinter(xp, "前台", cb)).response, XPAddPrinterResponse.class);
        assertTrue(twice.getData().getFailMsg().get(0).contains(":1011"));
        xp.setServerId("XP000");
        assertNotEquals(0, gson.fromJson(call(cb -> xpManager.printReceipt(xp, "x", cb)).response, XPPrintResponse.class).getCode());
        XPPrintLabelManager labelManager = new XPPrintLabelManager();
        assertNotEquals(0, gson.fromJson(call(cb -> labelManager.addPrinter(printer(5, 2, "XPL9", "", ""), null, cb)).response,
                XPAddLabelPrinterResponse.class).getCode());

        // No answer from the server (stopped) goes to onErrorResponse with a message.
        server.stop();
        Reply down = call(cb -> xpManager.printReceipt(xp, "x", cb));
        assertNull(down.response);
        assertTrue(down.error.startsWith("云打印请求失败"));
    }

    private static SdkCloudPrinter printer(int brand, int printType, String sn, String key, String name) {
        SdkCloudPrinter p = new SdkCloudPrinter();
        p.setBrand(brand);
        p.setPrintType(printType);
        p.setServerId(sn);
        p.setServerSecretKey(key);
        p.setServerName(name);
        p.setCardNo("");
        return p;
    }

    private static Reply call(Consumer<PrintCallback> request) {
        Reply reply = new Reply();
        request.accept(reply);
        try {
            assertTrue("no callback", reply.latch.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return reply;
    }

    private static class Reply implements PrintCallback {
        final CountDownLatch latch = new CountDownLatch(1);
        String response;
        String error;

        @Override
        public void onResponse(String response) {
            this.response = response;
            latch.countDown();
        }

        @Override
        public void onErrorResponse(Exception e, String msg) {
            error = msg;
            latch.countDown();
        }
    }
}
