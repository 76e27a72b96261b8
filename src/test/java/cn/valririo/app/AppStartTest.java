package cn.valririo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.wholesale.android.ui.WebActivity;
import cn.valririo.wholesale.android.ui.base.PopSingleItemSelectorActivity;
import cn.valririo.wholesale.android.ui.dialog.AgreementDialog;
import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.service.fun.PrinterManager;

/** A1 first start and the agreement, A2 the web shell, A18 the single-item selector. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void a1_agreementOnFirstStart_agreeStartsAppAndPage() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(controller.get().binding.webview).getLastLoadedUrl());

        TextView text = dialog.findViewById(R.id.tvAgreement);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent link = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("URL").startsWith("https://agreement.example/Agreement/"));

        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ManagerData.hasReadUserAgreement());
        assertTrue(PrinterManager.isRunning.get());
        assertEquals(PAGE_URL, shadowOf(controller.get().binding.webview).getLastLoadedUrl());
    }

    @Test
    public void a1_disagreeFinishes() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(controller.get().isFinishing());
        assertFalse(ManagerData.hasReadUserAgreement());
    }

    @Test
    public void a2_pageLoadedBridgeInjectedTelDialsBackGoesBack() {
        startAgreed(Manifest.permission.CALL_PHONE);
        assertEquals(PAGE_URL, shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, PAGE_URL);
        assertEquals(MainActivity.Companion.getValririoStoreJsScript(), shadowOf(page).getLastEvaluatedJavascript());

        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        shadowOf(page).pushEntryToHistory(PAGE_URL);
        shadowOf(page).pushEntryToHistory(PAGE_URL + "/next");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void a18_selectorReturnsChosenIndex() {
        Intent intent = new Intent()
                .putExtra(PopSingleItemSelectorActivity.INTENT_TITLE, "纸宽")
                .putExtra(PopSingleItemSelectorActivity.INTENT_VALUES, new String[]{"58mm", "80mm", "110mm"})
                .putExtra(PopSingleItemSelectorActivity.INTENT_DEFAULT_POSITION, 0);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), PopSingleItemSelectorActivity.class);
        Activity selector = Robolectric.buildActivity(PopSingleItemSelectorActivity.class, intent).setup().get();
        ListView list = selector.findViewById(R.id.item_ls);
        assertEquals(3, list.getCount());
        shadowOf(list).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(2, shadowOf(selector).getResultIntent().getIntExtra(PopSingleItemSelectorActivity.INTENT_DEFAULT_POSITION, -1));
        assertTrue(selector.isFinishing());
    }
}
