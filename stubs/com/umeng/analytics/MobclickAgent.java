/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not served here): keeps the
 * page collection mode the app sets; nothing is collected or sent.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
