/*
 * Holds app-wide values: an interface-address object, created on first request by looking up a
 * class by name at runtime, and a phone number string in a static field.
 */
package lds.cn.chatcore.constants;

import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.httpapi.ICoreUrls;

/**
 * 共通常量
 */
public class Constants {

    //应用提供的接口地址类(按类名查找)
    private static final String CORE_URLS_CLASS = "cn.valnoria.im.common.CoreUrls";

    private static ICoreUrls coreUrls;

    //司机电话
    private static String phoneNo = "";

    /**
     * 应用的接口地址
     */
    public static synchronized ICoreUrls getCoreUrls() {
        if (coreUrls == null) {
            try {
                // The named class must be present, implement ICoreUrls and have an accessible
                // no-argument constructor. Otherwise the failure is logged, null is returned and
                // the lookup is tried again on the next call.
                coreUrls = (ICoreUrls) Class.forName(CORE_URLS_CLASS).newInstance();
            } catch (Exception e) {
                LogHelper.e("获取接口地址失败", e);
            }
        }
        return coreUrls;
    }

    public static String getPhoneNo() {
        return phoneNo;
    }

    public static void setPhoneNo(String phoneNo) {
        Constants.phoneNo = phoneNo;
    }
}
