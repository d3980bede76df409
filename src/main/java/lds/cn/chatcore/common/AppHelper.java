/*
 * Reads the app's own version name and version code from the package manager. The PackageManager
 * and PackageInfo are kept in static fields after the first successful lookup.
 */
package lds.cn.chatcore.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import lds.cn.chatcore.BaseApplication;

public class AppHelper {

    private static PackageManager manager;

    private static PackageInfo info;

    /**
     * 获取包管理器信息
     */
    private static PackageInfo getPackageInfo() {
        try {
            if (manager == null)
                manager = BaseApplication.getInstance().getPackageManager();
            if (info == null)
                info = manager.getPackageInfo(BaseApplication.getInstance()
                        .getPackageName(), 0);
        } catch (Exception e) {
        }
        // A lookup failure is swallowed and leaves info null, so the next call tries the lookup
        // again.
        return info;
    }

    /**
     *  获取版本名字
     */
    public static String getVersionName() {
        String str = "";
        try {
            // If getPackageInfo returned null, this dereference throws and is caught, so "" is
            // returned; getVersionCode falls back to 0 the same way.
            str = getPackageInfo().versionName;
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        int version = 0;
        try {
            version = getPackageInfo().versionCode;
        } catch (Exception e) {
        }
        return version;
    }

  
}
