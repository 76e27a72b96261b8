package cn.valririo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.BytesEscPrinter;
import cn.valririo.BytesTscPrinter;
import cn.valririo.wholesale.android.AppConfig;
import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.ui.dialog.WarningDialogFragment;
import cn.valririo.www.android_printer_setting.PrinterSettingActivity;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.android_printer_setting.printer.usb_printer.UsbPrinterFinderDialog;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.PrintTscByUSB;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.service.fun.PrinterManager;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The page's print calls on local printers (A6-A10) and a USB printer plugged in (A17). */
@RunWith(RobolectricTestRunner.class)
public class AppPrintTest extends AppTestBase {
    private static final String RECEIPT = "{\"printAction\":1,\"printCounter\":1,\"printerName\":\"\","
            + "\"template\":\"[$#{店名}$]-align<center>\\n合计：[$#{合计}$]\",\"taskModel\":{\"imageUrlTemplate\":\"\","
            + "\"fields\":[{\"field\":\"店名\",\"value\":\"测试店\"},{\"field\":\"合计\",\"value\":\"12.50\"}]}}";

    @Test
    public void a6_settingsOpenedAndPrintersRestartedOnReturn() {
        startAgreed();
        BytesEscPrinter printer = new BytesEscPrinter();
        register(printer);
        android.openBluetoothSettings("onSettings");
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PrinterSettingActivity.class.getName(), settings.intent.getComponent().getClassName());

        AppConfig.btPrintEnable = false;
        ManagerData.saveBtEnable(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppConfig.btPrintEnable);
        assertTrue(PrinterManager.isRunning.get());
        assertFalse(PrinterConfig.printerManager.getPrinters().contains(printer));
    }

    @Test
    public void a7_htmlPrintedAsImage_emptyContentRefused() throws Exception {
        AppConfig.btPrintEnable = true;
        startAgreed();
        BytesEscPrinter printer = new BytesEscPrinter();
        register(printer);
        android.bluetoothPrinting("{\"callback\":\"\",\"params\":{\"type\":\"html\",\"content\":\"\"}}");
        assertEquals("打印失败，打印内容为空！", ShadowToast.getTextOfLatestToast());

        android.bluetoothPrinting("{\"callback\":\"\",\"params\":{\"type\":\"html\",\"content\":\"<p>合计 12.50</p>\"}}");
        WebView printView = activity.binding.printWebview;
        // the page as the WebView engine lays it out
        printView.setMinimumWidth(384);
        printView.setMinimumHeight(120);
        assertEquals("<p>合计 12.50</p>", shadowOf(printView).getLastLoadDataWithBaseURL().data);
        // the print page finishes loading: the first load of the activity is loaded once more
        shadowOf(printView).getWebViewClient().onPageFinished(printView, "about:blank");
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        shadowOf(printView).getWebViewClient().onPageFinished(printView, "about:blank");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        awaitSent(printer.out, "\u001Dv0");
    }

    @Test
    public void a8_doPrintAnswersPage() throws Exception {
        startAgreed();
        jsToAndroid.nativeCall("/print/DoPrint", RECEIPT, "cb_1");
        assertEquals("window.ValriRioStore.onNativeCallFinish('cb_1', '{\"success\":false,\"errorMessage\":\"未连接可用打印机\"}');",
                shadowOf(page).getLastEvaluatedJavascript());

        BytesEscPrinter printer = new BytesEscPrinter();
        register(printer);
        jsToAndroid.nativeCall("/print/DoPrint", "{not json", "cb_2");
        awaitScript(s -> s.equals("window.ValriRioStore.onNativeCallFinish('cb_2', '{\"success\":false,\"errorMessage\":\"打印内容解析失败\"}');"));

        jsToAndroid.nativeCall("/print/DoPrint", RECEIPT, "cb_3");
        awaitScript(s -> s.equals("window.ValriRioStore.onNativeCallFinish('cb_3', '{\"success\":true,\"errorMessage\":\"\"}');"));
        assertTrue(new String(printer.out.toByteArray(), "GB18030").contains("合计：12.50"));

        // a printer whose result never comes: the page is answered after 60 s
        PrinterConfig.printerManager.unregistPrinter(printer);
        register(new BytesEscPrinter() {
            @Override protected boolean completePrint() { return true; }
        });
        jsToAndroid.nativeCall("/print/DoPrint", RECEIPT, "cb_4");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        awaitScript(s -> s.startsWith("window.ValriRioStore.onNativeCallFinish('cb_4', '{\"success\":false,\"errorMessage\":\"打印超时"));
    }

    @Test
    public void a9_printTicketAnswersEachStubCode() throws Exception {
        startAgreed();
        String label = "{\"printAction\":1,\"printCounter\":1,\"printerName\":\"\",\"template\":"
                + "\"[{\\\"showText\\\":\\\"#{景点}\\\",\\\"x\\\":2,\\\"y\\\":2,\\\"fontSize\\\":4}]\","
                + "\"taskModel\":{\"imageUrlTemplate\":\"\",\"fields\":[{\"field\":\"景点\",\"value\":\"古城\"}]},"
                + "\"labelSpec\":{\"pageWidth\":40,\"pageHeight\":30,\"marginLeft\":0,\"marginTop\":2,\"marginRight\":0,\"marginBottom\":0}}";
        String tickets = "[{\"ForStubCode\":\"S1\",\"TicketingMenpiaoPrintParm\":" + label + "},"
                + "{\"ForStubCode\":\"S2\",\"TicketingMenpiaoPrintParm\":" + label + "}]";
        jsToAndroid.printTicket(tickets, "onTicket");
        List<String> scripts = awaitScript(s -> s.contains("\"S2\""));
        assertTrue(scripts.contains("javascript:onTicket({\"forStubCode\":\"S1\",\"status\":\"error\"})"));
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv);
        assertEquals("打印机未连接， 请联系工作人员！", warning.getText().toString());

        BytesTscPrinter printer = new BytesTscPrinter();
        register(printer);
        jsToAndroid.printTicket(tickets, "onTicket");
        scripts = awaitScript(s -> s.equals("javascript:onTicket({\"forStubCode\":\"S2\",\"status\":\"success\"})"));
        assertTrue(scripts.toString(), scripts.contains("javascript:onTicket({\"forStubCode\":\"S1\",\"status\":\"success\"})"));
        String sent = new String(printer.out.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(sent.startsWith("SIZE 40 mm,30 mm") && sent.contains("BITMAP") && sent.endsWith("PRINT 1,1\r\n"));
    }

    @Test
    public void a9_ticketsThatAreNoListCrashNothing() throws Exception {
        startAgreed();
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            jsToAndroid.printTicket("{\"ForStubCode\":\"S1\"}", "onTicket");
            jsToAndroid.printTicket("null", "onTicket");
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void a9_warningWithOkDisabledStaysOnEnter() {
        startAgreed();
        WarningDialogFragment warning = WarningDialogFragment.newInstance("打印机未连接， 请联系工作人员！");
        warning.setOkBtnEnable(false);
        warning.show(activity);
        Dialog dialog = warning.getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void a10_openDrawerKicksTheDrawer() throws Exception {
        startAgreed();
        BytesEscPrinter printer = new BytesEscPrinter();
        register(printer);
        android.openDrawer();
        awaitSent(printer.out, "\u001Bp\u0000\u0019\u00FA");
    }

    @Test
    public void a17_unknownUsbPrinterPluggedInAsksTypeAndIsSaved() throws Exception {
        startAgreed();
        UsbInterface printerClass = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_PRINTER, 0, 0);
        printerClass.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new Parcelable[]{printerClass});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/009", 0x1234, 0x0009, 0, 0, 0, "Acme", "P9", "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String packageName) { return "9"; }
                });
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();

        UsbPrinterFinderDialog dialog = (UsbPrinterFinderDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(UsbPrinterFinderDialog.class.getName());
        dialog.requireView().findViewById(cn.valririo.www.android_printer_setting.R.id.ok_btn).performClick();
        SdkUsbInfo saved = ManagerData.getUsbPrinterInfo();
        assertEquals(0x1234, saved.getVendorId());
        assertEquals(1, saved.getProtocolType());
        assertTrue(PrinterConfig.printerManager.getPrinters().stream().anyMatch(p -> p instanceof PrintTscByUSB));

        cn.valririo.wholesale.android.manager.ManagerData.saveUsbPrinter(device);
        assertEquals(device, cn.valririo.wholesale.android.manager.ManagerData.getUsbPrinter());
    }
}
