/*
 * Treats null, or a value whose toString() is empty, as empty.
 */
package cn.valnoria.im.sdk;

/**
 * 字符串工具类
 */
public class StringUtil {

    public static boolean isEmpty(Object obj){
        if(obj == null || "".equals(obj.toString())){
            return true;
        }
        return false;
    }

}
