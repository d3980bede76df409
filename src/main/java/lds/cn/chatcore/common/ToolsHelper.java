/*
 * Small UI helpers that build on one another. isNull decides emptiness, and showStatus shows a
 * short Toast and also logs failures. Both the mobile check and the HTTP error display report
 * through showStatus. A null context or a blank message means nothing is shown at all.
 */
package lds.cn.chatcore.common;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

import lds.cn.chatcore.data.HttpResult;

/**
 * 常用工具：空值判断、提示、手机号校验、请求错误提示
 */
public class ToolsHelper {

    // 大陆手机号：1开头的11位数字
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

    /**
     * null或只有空白时为true
     */
    public static boolean isNull(String text) {
        // trim() strips only characters up to U+0020, so "   " counts as empty but a full-width
        // space does not.
        return text == null || text.trim().length() == 0;
    }

    /**
     * null时返回""，否则原样返回
     */
    public static String isNullString(String text) {
        return text == null ? "" : text;
    }

    /**
     * 以Toast提示，ok表示成功或失败
     */
    public static void showStatus(Context context, boolean ok, String text) {
        if (context == null || isNull(text)) {
            return;
        }
        if (!ok) {
            LogHelper.d(text);
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 校验手机号；不合格时自己提示原因并返回false
     */
    public static boolean isMobileNO(Context context, String text) {
        if (isNull(text)) {
            showStatus(context, false, "请输入手机号");
            return false;
        }
        // The text is trimmed before matching, so an 11-digit string starting with 1 passes even
        // with surrounding spaces. A 10-digit string or one starting with 2 fails.
        if (!MOBILE_PATTERN.matcher(text.trim()).matches()) {
            showStatus(context, false, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 关闭加载框，并提示请求的错误信息
     */
    public static void showHttpRequestErrorMsg(Context context, HttpResult httpResult) {
        LoadingDialog.dismissDialog();
        String errorMsg = httpResult == null ? null : httpResult.getErrorMsg();
        // Falls back to a fixed generic message when there is no result or its error text is
        // blank.
        showStatus(context, false, isNull(errorMsg) ? "网络请求失败，请稍后再试" : errorMsg);
    }
}
