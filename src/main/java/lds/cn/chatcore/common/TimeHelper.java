/*
 * Parses date text into epoch milliseconds with a new SimpleDateFormat on every call, so no
 * formatter is shared between threads. Any exception, including a bad pattern, ends in the 0
 * result.
 */
package lds.cn.chatcore.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeHelper {

    /**
     * 按format解析text，返回毫秒数；解析失败返回0
     */
    public static long getTime(String format, String text) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(text).getTime();
        } catch (Exception e) {
            LogHelper.e("时间格式错误:" + text, e);
            return 0;
        }
    }
}
