package cn.valnoria.im.sdk.message.util;

/**
 * 字符串处理工具类
 * 
 * 
 */
public class StringUtil {
	/**
	 * 判断对象是否为空
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isEmpty(Object obj) {
		// True for null or an empty toString(). Whitespace-only text is not empty.
		return ((obj == null) || ("".equals(obj.toString())));
	}
}
