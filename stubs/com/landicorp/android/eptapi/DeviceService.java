// Stands in for the Landi terminal SDK's DeviceService: the app's login to the terminal's device
// service. The login names the package whose requests the service takes by default.
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.service.MasterController;

public class DeviceService {

    public static void login(Context context) {
        MasterController.getInstance().setDefaultAppName(context.getPackageName());
    }
}
