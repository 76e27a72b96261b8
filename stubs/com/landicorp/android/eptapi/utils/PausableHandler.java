// Stands in for the Landi terminal SDK's PausableHandler: the Handler a listener's events are
// delivered on.
package com.landicorp.android.eptapi.utils;

import android.os.Handler;

public class PausableHandler extends Handler {
}
