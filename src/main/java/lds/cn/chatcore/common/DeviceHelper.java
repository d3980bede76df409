/*
 * Returns a device identifier. It uses the system ANDROID_ID, or, when that is null or blank, a
 * random value generated once and kept in the application cache so that later calls return the
 * same string.
 */
package lds.cn.chatcore.common;

import android.provider.Settings;

import java.util.UUID;

import lds.cn.chatcore.BaseApplication;

/**
 * 设备信息
 */
public class DeviceHelper {

    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * 设备号(ANDROID_ID)；取不到时用一次生成并缓存的编号，不会为空
     */
    public static String getDeviceId() {
        String deviceId = Settings.Secure.getString(
                BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.trim().isEmpty()) {
            deviceId = BaseApplication.getInstance().getCache().getAsString(KEY_DEVICE_ID);
            if (deviceId == null || deviceId.isEmpty()) {
                // A UUID without its four hyphens leaves 32 hex characters; storing it keeps the
                // fallback stable across calls.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                BaseApplication.getInstance().getCache().put(KEY_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }
}
