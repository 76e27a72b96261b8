/*
 * Base activity for the app's screens. Whenever onCreate receives saved state, it sets
 * hasKilledBySystem and calls onKillBySystem, which by default finishes the activity and restarts
 * the app at MainActivity; it then returns early, so this_ and tag stay null. Otherwise it locks
 * the screen to landscape on tablets and portrait elsewhere. isActive follows onResume/onPause,
 * and delayInit runs once on the first window focus. A single reusable full-screen loading
 * PopupWindow is guarded by isLoading and shown only while the activity is resumed and not
 * finishing.
 */
package cn.valririo.wholesale.android.ui.base;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.wholesale.android.util.SystemUtil;

import java.util.Locale;

/**
 * 界面基本逻辑基类
 *
 */
public class BaseActivity extends AppCompatActivity {
    protected boolean isFirstResume = true;
    /**
     * Created lazily on the first showSystemLoading call and reused afterwards; only the text
     * changes between shows.
     */
    private PopupWindow loadingPopupWindow;
    protected String tag;
    /**
     * True from a successful show until dismissLoading; while it is true, further show calls are
     * ignored.
     */
    protected boolean isLoading;
    protected BaseActivity this_;
    protected boolean isActive;

    /**
     * Static, so it is shared by all activities, and each new instance overwrites it with the
     * current default locale.
     */
    protected static Locale lastLocale;

    protected static int lastLayoutDirection = -999;
    protected boolean hasKilledBySystem = false;
    /**
     * Set after the first delayInit call, so later focus changes do not run it again.
     */
    protected boolean hasIninted = false;

    public BaseActivity() {
        // Runs on every construction, so lastLocale reflects the locale in effect when the newest
        // activity was created.
        lastLocale = Locale.getDefault();
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * 当被系统杀死后恢复的时候的回调
     * 如果希望纯粹的阻断则直接finish自己
     * 如果希望重启则调用SystemUtil.Companion.restartApp()
     */
    protected void onKillBySystem() {
        this.finish();
        SystemUtil.Companion.restartApp(MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets vector drawables be loaded from resources on compat widgets.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Saved state is present only when the system is recreating this activity. The method
        // returns here, so subclasses that continue after super.onCreate should check
        // hasKilledBySystem first.
        if (savedInstanceState != null) {
            hasKilledBySystem = true;
            onKillBySystem();
            return;
        }
        this_ = this;
        // For example, a subclass named MainActivity gets the tag "MainActivity-".
        tag = getClass().getSimpleName() + "-";

        boolean isTablet = SystemUtil.Companion.isTablet(this);
        if (isTablet) {
            // 强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive gates showSystemLoading, so a loading request made while paused is silently
        // dropped.
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // dismissLoading skips the popup once finishing, so one still showing is dismissed here.
        if (loadingPopupWindow != null) {
            loadingPopupWindow.dismiss();
        }
        super.onDestroy();
        // Cleared after super.onDestroy so this_ does not hold the destroyed activity.
        this_ = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is treated as cancel: doExit sets RESULT_CANCELED and finishes, and the key event
        // is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doExit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onTitleLeftClick(View view) {
        doExit();
    }

    public void onTitleRightClick(View view) {
    }

    /**
     * Hook for work that needs the window to have focus; onWindowFocusChanged ignores the return
     * value.
     */
    protected boolean delayInit() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasIninted) {
            delayInit();
            hasIninted = true;
        }
    }

    /**
     * 显示加载对话框
     *
     * @param loadingStr 要显示的字符串
     */
    public void showSystemLoading(String loadingStr) {
        // Three guards in order: not finishing, not already showing, and resumed. Any failed guard
        // returns without showing or updating text.
        if (isFinishing()) {
            return;
        }

        if (isLoading) {
            return;
        }

        if (!isActive) {
            return;
        }

        if (loadingPopupWindow == null) {
            View contentView = View.inflate(this, R.layout.pop_loading, null);
            TextView loadingTv = contentView.findViewById(R.id.load_str);
            loadingTv.setText(loadingStr);
            loadingPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            View contentView = loadingPopupWindow.getContentView();
            TextView loadingTv = contentView.findViewById(R.id.load_str);
            loadingTv.setText(loadingStr);
        }
        // The background is set again on each show, for both new and reused popups.
        loadingPopupWindow.setBackgroundDrawable(new ColorDrawable());

        // Anchored at the top of the decor view, and MATCH_PARENT in both directions, so it covers
        // the whole window.
        loadingPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        isLoading = true;
    }

    /**
     * 显示正在加载对话框，默认内容（加载中）
     */
    public void showLoading() {
        showLoading(R.string.loading);
    }

    /**
     * 显示正在加载对话框
     *
     * @param loadingStr 显示内容
     */
    public void showLoading(String loadingStr) {
        showSystemLoading(loadingStr);
    }

    /**
     * 显示正在加载对话框
     *
     * @param stringId 显示内容
     */
    public void showLoading(int stringId) {
        showSystemLoading(getString(stringId));
    }

    /**
     * 停止显示加载
     */
    public void dismissLoading() {
        // Once finishing, this returns before resetting isLoading; onDestroy dismisses any popup
        // still showing.
        if (isFinishing()) {
            return;
        }
        // The isLoading check skips dismissing a popup that was created but is not currently
        // shown.
        if (loadingPopupWindow != null && isLoading) {
            loadingPopupWindow.dismiss();
        }
        isLoading = false;
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode and lays content out under
     * them. The decor view is returned so callers can adjust it further.
     */
    protected View enterFullScreenMode() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN // hide statusBar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide navigationBar
        return decorView;
    }
}
