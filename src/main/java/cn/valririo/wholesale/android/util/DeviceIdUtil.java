/*
 * Returns the same identifier on every call: the system ANDROID_ID when present, otherwise one
 * random value stored through ManagerConf on first use.
 */
package cn.valririo.wholesale.android.util;

import android.provider.Settings;
import android.text.TextUtils;

import cn.valririo.www.android_printer_setting.data.ManagerConf;
import cn.valririo.www.app.PrinterConfig;

import java.util.UUID;

/**
 * 设备标识：系统的 ANDROID_ID；取不到时生成一个随机标识并保存，以后一直用它。
 */
public class DeviceIdUtil {
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceId() {
        // Reads through PrinterConfig.app, so that must be set before the first call;
        // TextUtils.isEmpty treats both null and "" as missing.
        String deviceId = Settings.Secure.getString(PrinterConfig.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ManagerConf.readFromLocal(KEY_DEVICE_ID, "");
            if (deviceId.isEmpty()) {
                // A UUID without dashes is 32 hex characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                ManagerConf.saveToLocal(KEY_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }
}
