// Stand-in for the label printer SDK's StateSwitchCallback (vendor source not in the tree).
package com.zalmenia.sdk.print.bluetooth.callback;

public interface StateSwitchCallback {
    /** @param on true when Bluetooth is on */
    void onStateChange(boolean on);
}
