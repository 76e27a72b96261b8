package cn.valririo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valririo.www.android_printer_setting.data.ManagerData;
import cn.valririo.www.app.PrinterConfig;

/**
 * Starts the app the way the launcher does: App, then the launcher activity of the manifest, and
 * prints what the screen shows. Run: mvn -B test -Dtest=StartApp (add -Dagreed=true to start as
 * a user who has accepted the agreement).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        if (Boolean.getBoolean("agreed")) {
            ManagerData.saveReadUserAgreement(true);
            ((cn.valririo.wholesale.android.App) app).init();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher activity: " + activity.getClass().getName());

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Screen: dialog " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView());
        } else {
            WebView page = findWebView(activity.getWindow().getDecorView());
            System.out.println("Screen: page " + (page == null ? null : shadowOf(page).getLastLoadedUrl()));
        }
        if (PrinterConfig.printerManager != null) {
            PrinterConfig.printerManager.stop();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The page: the WebView shown on top (the last one laid out). */
    private static WebView findWebView(View view) {
        WebView found = null;
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            found = (WebView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView child = findWebView(((ViewGroup) view).getChildAt(i));
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }
}
