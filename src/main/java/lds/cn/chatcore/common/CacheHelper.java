/*
 * Static accessors for login state kept in the application's ACache. Each getter and setter pair
 * uses one fixed key. Reads go through get, which turns a missing entry into an empty string, and
 * writes go through put, which deletes the entry when given null. logout clears the token,
 * account, password and user id in one go.
 */
package lds.cn.chatcore.common;

import lds.cn.chatcore.BaseApplication;

/**
 * 登录数据缓存(保存在BaseApplication的ACache中)
 */
public class CacheHelper {

    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_IM_KICKED_TIME = "imKickedTime";

    /**
     * 取缓存，没有时返回""
     */
    private static String get(String key) {
        String value = BaseApplication.getInstance().getCache().getAsString(key);
        // Callers cannot tell a missing entry from a stored empty string, because both read as "".
        return value == null ? "" : value;
    }

    /**
     * 写缓存，null时删除
     */
    private static void put(String key, String value) {
        // Removing instead of writing keeps null out of ACache.put, and a later get returns ""
        // again.
        if (value == null) {
            BaseApplication.getInstance().getCache().remove(key);
        } else {
            BaseApplication.getInstance().getCache().put(key, value);
        }
    }

    public static String getAccessToken() {
        return get(KEY_ACCESS_TOKEN);
    }

    public static void setAccessToken(String accessToken) {
        put(KEY_ACCESS_TOKEN, accessToken);
    }

    public static String getAccount() {
        return get(KEY_ACCOUNT);
    }

    public static void setAccount(String account) {
        put(KEY_ACCOUNT, account);
    }

    public static String getPassword() {
        return get(KEY_PASSWORD);
    }

    public static void setPassword(String password) {
        put(KEY_PASSWORD, password);
    }

    public static String getUserId() {
        return get(KEY_USER_ID);
    }

    /**
     * Also used to hold a phone number before the forgot-password page opens, as WelcomeActivity
     * does.
     */
    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public static String getImKickedTime() {
        return get(KEY_IM_KICKED_TIME);
    }

    public static void setImKickedTime(String imKickedTime) {
        put(KEY_IM_KICKED_TIME, imKickedTime);
    }

    /**
     * 退出登录：清除登录数据(被踢时间保留，退出后据此决定打开哪个界面)
     */
    public static void logout() {
        put(KEY_ACCESS_TOKEN, null);
        put(KEY_ACCOUNT, null);
        put(KEY_PASSWORD, null);
        put(KEY_USER_ID, null);
    }
}
