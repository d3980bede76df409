/*
 * Sends debug and error messages to the Android log under one shared tag; String.valueOf turns a
 * null message into the text "null" rather than passing null on.
 */
package lds.cn.chatcore.common;

import android.util.Log;

/**
 * 日志输出
 */
public class LogHelper {

    private static final String TAG = "chatcore";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
