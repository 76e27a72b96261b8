/*
 * Computes how far to move the page up when the visible frame covers the bottom of the root view,
 * only on the checkout route and only when more than 15 percent of the root is hidden.
 */
package cn.valririo.wholesale.android;

public final class ScenicKeyboardViewportCalculator {
    private static final int KEYBOARD_MIN_PERCENT = 15;

    private ScenicKeyboardViewportCalculator() {
    }

    public static boolean isCheckoutRoute(String url) {
        return url != null && url.contains("#/checkout");
    }

    public static int resolveTranslationY(
            boolean checkoutRoute,
            int rootHeight,
            int rootTopOnScreen,
            int visibleFrameBottom
    ) {
        // The result is no shift when the route is not checkout, when the root has no height, or
        // when the visible frame ends at or above the root's top.
        if (!checkoutRoute || rootHeight <= 0 || visibleFrameBottom <= rootTopOnScreen) {
            return 0;
        }

        // The visible height is capped at rootHeight, so a frame that reaches below the root hides
        // nothing.
        int visibleHeight = Math.min(rootHeight, visibleFrameBottom - rootTopOnScreen);
        int hiddenHeight = rootHeight - visibleHeight;
        // Example: rootHeight 1000, top 0 and frame bottom 600 hide 400, and 40000 > 15000 gives
        // -400. A frame bottom of 900 hides 100, and 10000 <= 15000 gives 0.
        if (hiddenHeight * 100 <= rootHeight * KEYBOARD_MIN_PERCENT) {
            return 0;
        }
        return -hiddenHeight;
    }
}
