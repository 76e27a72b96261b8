/*
 * Robolectric tests for bridge calls from the page that need no printer. Each test starts the
 * activity through startAgreed, then calls a bridge method or fires a system callback. It then
 * checks the JavaScript the page last evaluated, or the intent, toast or download the call
 * produced. The fields android, jsToAndroid, activity and page, and the helper awaitScript, come
 * from AppTestBase. NoParams supplies fixed file chooser parameters, and RealSleep makes the ID
 * card reader's pauses take real time in the one test that needs it.
 */
package cn.valririo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.webkit.WebChromeClient;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.gson.JsonParser;
import com.huashi.otg.sdk.HSIDCardInfo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.huashi.otg.sdk.HsOtgApi;
import com.umeng.message.UmengNotifyClickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.wholesale.android.AppConfig;
import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.ui.MfrMessageActivity;
import cn.valririo.wholesale.android.ui.ScanCodeActivity;
import cn.valririo.wholesale.android.wxapi.WxApi;
import cn.valririo.www.android_printer_setting.data.ManagerData;

/** The page's bridge calls that need no printer: A3-A5, A11-A16. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm") // its classes lack stack map frames: instrumenting rewrites them
public class AppBridgeTest extends AppTestBase {

    @Test
    public void a3_scanReturnsCodeToCallback() throws Exception {
        startAgreed(Manifest.permission.CAMERA);
        // Only the callback name matters to what is asserted; type and content are empty.
        android.scan("{\"callback\":\"onScan\",\"params\":{\"type\":\"\",\"content\":\"\"}}");
        // The bridge must start ScanCodeActivity for a result with request code 1001; the result
        // is routed back under that code further down.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1001, scan.requestCode);

        // Built from the exact intent the bridge sent, so the scanner sees the same extras.
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, scan.intent).setup().get();
        // no sound here (the beep's MediaPlayer shadow needs java.io opened to it)
        Field beep = ScanCodeActivity.class.getDeclaredField("beepManager");
        // Reflection is needed because beepManager is a private field.
        beep.setAccessible(true);
        ((BeepManager) beep.get(scanner)).setBeepEnabled(false);
        // the decoder thread reports a decoded frame to the barcode view
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.barcodeV)).getBarcodeView();
        // resultHandler is private. Posting the decode-succeeded message to it takes the same path
        // as a real decoded frame.
        Field resultHandler = BarcodeView.class.getDeclaredField("resultHandler");
        resultHandler.setAccessible(true);
        // Spaces on both sides of the code check that it is trimmed before it reaches the page:
        // the expected script has none.
        Result decoded = new Result(" 6901234567892 ", null, null, BarcodeFormat.EAN_13);
        Message.obtain((Handler) resultHandler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(decoded, null)).sendToTarget();
        // Runs the queued message and anything it posts, which lets the scanner finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());

        // Hands the scanner's result code and intent back to the main activity, as the framework
        // would.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The code arrives as a quoted JS string argument to the callback that was named.
        assertEquals("javascript:onScan(\"6901234567892\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void a4_scannerBroadcastReachesShowBillProductPop() {
        startAgreed();
        // Sent through the application, so the receiver registered for this action gets the code
        // without the scanner screen being open.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "6901234567892"));
        // Broadcast delivery is queued on the main looper; idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // Here the code is wrapped in a JSON object argument, unlike the plain string in a3.
        assertEquals("javascript:showBillProductPop({\"code\":\"6901234567892\"})", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void a5_shareGoesThroughWxApiToWeChat() throws Exception {
        startAgreed();
        // the API regToWx registers under the app's WeChat id (a build key this tree leaves empty)
        Field api = WxApi.class.getDeclaredField("api");
        api.setAccessible(true);
        // Sets the private static api, so the share has a WeChat API to send through.
        api.set(null, WXAPIFactory.createWXAPI(activity, "wx_test", false));
        try {
            android.share("{\"callback\":\"\",\"params\":{\"type\":\"url\",\"content\":\"https://tms.example/t/1\","
                    + "\"title\":\"门票\",\"description\":\"扫码入园\"}}");
            Intent toWeChat = shadowOf(activity).getNextStartedActivity();
            // The thumbnail must be non-empty even though the page sent no image, so the bridge
            // supplies one itself.
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            assertEquals("https://tms.example/t/1", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertEquals("门票", toWeChat.getStringExtra("_wxobject_title"));
            assertEquals("扫码入园", toWeChat.getStringExtra("_wxobject_description"));
            assertTrue(toWeChat.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        } finally {
            // Cleared even when an assertion fails, so the static api does not carry over into
            // later tests.
            api.set(null, null);
        }
    }

    @Test
    public void a11_paperSizeAndDeviceInfo() {
        // Saved before startAgreed, so the activity reads the 80mm width during startup.
        ManagerData.saveTicketTempWidth("80mm");
        startAgreed();
        assertEquals("80mm", AppConfig.ticketTemp);
        // 80mm maps to paper size 1.
        assertEquals(1, android.getPrinterPaperSize());

        android.getDeviceInfo();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:update_deviceInfo(\""));
        // The argument is JSON escaped inside a JS string literal. Drop the prefix and the closing
        // quote and parenthesis (two characters), then unescape the quotes so the JSON can be
        // parsed.
        String json = script.substring("javascript:update_deviceInfo(\"".length(), script.length() - 2).replace("\\\"", "\"");
        JsonObject info = JsonParser.parseString(json).getAsJsonObject();
        assertEquals("android", info.get("type").getAsString());
        assertEquals(Build.MODEL, info.get("model").getAsString());
        assertEquals("mobile", info.get("deviceRole").getAsString());
        // devId is only checked to be non-empty, because its value depends on the device.
        assertTrue(info.get("devId").getAsString().length() > 0);
    }

    @Test
    public void a12_downloadQueuedAndEmptyFileNameRefused() {
        startAgreed(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.download("{\"callback\":\"\",\"params\":{\"url\":\"http://127.0.0.1:8080/r.xls\",\"fileName\":\"销售单 report.xls\"}}");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request =
                shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(Uri.parse("http://127.0.0.1:8080/r.xls"), request.getUri());
        // The name "销售单 report.xls" ends up as " report.xls": the characters before the space are
        // dropped and the space is kept.
        assertTrue(request.getDestination().getPath().endsWith("/ report.xls"));

        // By the same rule, "销售" leaves an empty name, so the call is refused with a toast.
        android.download("{\"callback\":\"\",\"params\":{\"url\":\"http://127.0.0.1:8080/r.xls\",\"fileName\":\"销售\"}}");
        assertEquals("下载地址未知，无法下载", ShadowToast.getTextOfLatestToast());
        // The count is still 1, so the refused call queued nothing.
        assertEquals(1, shadowOf(dm).getRequestCount());

        // a link in the page, no file name given: the name is guessed from the url (here "100%.xls")
        shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1:8080/100%25.xls", "", null, "", 0);
        // The request keeps the url percent-encoded; only the guessed file name is decoded.
        assertEquals(Uri.parse("http://127.0.0.1:8080/100%25.xls"), shadowOf(shadowOf(dm).getRequest(1)).getUri());
    }

    @Test
    public void a13_notificationSettingsOpened() {
        startAgreed();
        android.tryJumpNotifyPage();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings screen is chosen by its action and by the app's package passed as an extra.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void a14_fileChooserReturnsPickedFile() {
        startAgreed(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A one-slot array lets the lambda store the picked uris for the test to read afterwards.
        Uri[][] picked = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris, new NoParams());
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Uri file = Uri.parse("content://media/external/images/media/7");
        // RESULT_OK with the file's uri as data reaches the callback as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void a14_storageDeniedAnswersChooserWithNothing() {
        startAgreed();
        // Starts as a non-null empty array, so a null at the end proves the callback really ran
        // and received null.
        Uri[][] picked = {{}};
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris, new NoParams());
        // The permission request is posted to the main looper; idle lets it run before it is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // Denies every requested permission, however many were asked for.
        int[] denied = new int[ask.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Delivered straight to the activity, as the framework would after the user refuses.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picked[0]);
    }

    @Test
    public void a15_cardOnTheReaderGoesToCallback_noReaderGivesError() throws Exception {
        startAgreed();
        // The reader is set as attached and given one card before reading starts.
        HsOtgApi.setReaderAttached(true);
        HsOtgApi.setCard(new HSIDCardInfo("110101199003070011", "张三"));
        jsToAndroid.startRead("onCard");
        // awaitScript waits until the page has evaluated a success object carrying status, name
        // and idNumber.
        awaitScript(s -> s.equals("javascript:onCard({\"status\":\"success\",\"name\":\"张三\",\"idNumber\":\"110101199003070011\"})"));
        jsToAndroid.stopRead();

        HsOtgApi.setReaderAttached(false);
        jsToAndroid.startRead("onCard");
        // With no reader, the same callback gets an error object with a message instead of card
        // data.
        awaitScript(s -> s.equals("javascript:onCard({\"msg\":\"华视身份证读卡器-未连接\",\"status\":\"error\"})"));
        jsToAndroid.stopRead();
    }

    @Test
    @Config(shadows = RealSleep.class)
    public void a15_readingAgainAfterStopGivesOneResultPerCard() throws Exception {
        startAgreed();
        HsOtgApi.setReaderAttached(true);
        HsOtgApi.setCard(new HSIDCardInfo("110101199003070011", "张三"));
        jsToAndroid.startRead("onCard");
        awaitScript(s -> s.startsWith("javascript:onCard({\"status\":\"success\""));  // then the loop pauses 2 s
        jsToAndroid.stopRead();
        // The new callback name, right after stopRead, separates results of the stopped read from
        // those of the new one.
        jsToAndroid.startRead("onCard2");
        int[] reads = {0};
        // Waits for the second onCard2 result, which needs one pause of the read loop. The
        // returned list must then hold only onCard2 scripts, so nothing from the stopped read may
        // arrive after the restart.
        List<String> scripts = awaitScript(s -> s.startsWith("javascript:onCard2(") && ++reads[0] == 2);  // read again 2 s on
        jsToAndroid.stopRead();
        assertTrue(scripts.toString(), scripts.stream().allMatch(s -> s.startsWith("javascript:onCard2(")));
    }

    @Test
    public void a16_notificationClickReachesPage() throws Exception {
        startAgreed();
        // The notification body goes in EXTRA_BODY as JSON; its custom value is what the page must
        // receive.
        Intent tap = new Intent(activity, MfrMessageActivity.class).putExtra(UmengNotifyClickActivity.EXTRA_BODY,
                "{\"msg_id\":\"m1\",\"body\":{\"title\":\"订单\",\"text\":\"新订单\",\"custom\":\"order:9\"}}");
        Activity mfr = Robolectric.buildActivity(MfrMessageActivity.class, tap).setup().get();
        awaitScript(s -> s.startsWith("javascript:handle_click_notification({") && s.contains("\"custom\":\"order:9\""));
        // MfrMessageActivity finishes itself once it has passed the click on to the page.
        assertTrue(mfr.isFinishing());
    }

    /**
     * Fixed chooser parameters: open mode, any file type, no capture, no title or hint.
     * createIntent returns null, and a14 still expects the bridge to start an ACTION_CHOOSER
     * intent.
     */
    private static class NoParams extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }

    /** The ID card reader's pauses between polls take real time, as on a device. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Replaces the paused clock's sleep, which only moves the simulated clock forward, with a
         * real Thread.sleep.
         */
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so code that called sleep can still see that the
                // thread was interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }
}
