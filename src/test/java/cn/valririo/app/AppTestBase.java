package cn.valririo.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.AbstractPrinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Starts the app as a user who accepted the agreement and plays the page through its bridges. */
abstract class AppTestBase {
    static final String PAGE_URL = "https://tms.example/TMSH5/Account/SignIn#/login";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView page;
    MainActivity.JsCall android;
    MainActivity.JsToAndroid jsToAndroid;

    void startAgreed(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ManagerData.saveReadUserAgreement(true);
        App.instance.init();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = activity.binding.webview;
        android = (MainActivity.JsCall) shadowOf(page).getJavascriptInterface("android");
        jsToAndroid = (MainActivity.JsToAndroid) shadowOf(page).getJavascriptInterface("JsToAndroid");
    }

    @After
    public void stopApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (PrinterConfig.printerManager != null) {
            PrinterConfig.printerManager.stop();
        }
    }

    /** Runs the main looper until the page has been sent a script that matches; returns all scripts sent meanwhile. */
    List<String> awaitScript(Predicate<String> wanted) throws InterruptedException {
        List<String> scripts = new ArrayList<>();
        String last = shadowOf(page).getLastEvaluatedJavascript();
        if (last != null && wanted.test(last)) {
            scripts.add(last);
            return scripts;
        }
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            String script = shadowOf(page).getLastEvaluatedJavascript();
            if (script != null && script != last) {
                last = script;
                scripts.add(script);
                if (wanted.test(script)) {
                    return scripts;
                }
            }
        }
        fail("no script like that, got " + scripts);
        return scripts;
    }

    /** Waits until the printer has been sent the bytes (ISO-8859-1 text). */
    static void awaitSent(ByteArrayOutputStream out, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!new String(out.toByteArray(), StandardCharsets.ISO_8859_1).contains(expected)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not sent: " + expected, new String(out.toByteArray(), StandardCharsets.ISO_8859_1).contains(expected));
    }

    static void register(AbstractPrinter printer) {
        PrinterConfig.printerSpeed = Integer.MAX_VALUE;
        PrinterConfig.printerManager.registPrinter(printer);
        PrinterConfig.printerManager.attachPrinterPrintTypes(printer);
    }
}
