/*
 * Builds every server address the module uses from one of three base hosts: an inner one, an outer
 * one and one configurable through system properties. Each getter rebuilds the host list, picks
 * the entry at the index held by the application instance and appends a fixed path, so changing
 * that index redirects all later requests. The base strings are fixed once, when the class loads.
 */
package cn.valnoria.im.common;

import java.util.ArrayList;
import java.util.List;

import lds.cn.chatcore.BaseApplication;

/**
 * 模块链接地址
 */
public class ModuleUrls {
    private static String SERVER_IP_TEMP_INNER = "192.168.0.66";//内网地址
    private static String SERVER_HOST_TEMP_INNER = "http://" + SERVER_IP_TEMP_INNER + ":8900";

    private static String SERVER_IP_TEMP_OUTER = "203.0.113.10";//外网地址
    private static String SERVER_HOST_TEMP_OUTER = "http://" + SERVER_IP_TEMP_OUTER + ":22049";

    //服务器地址，可由系统属性 valnoria.server.ip / valnoria.server.port 指向本机
    private static String SERVER_IP_TEMP = System.getProperty("valnoria.server.ip", "203.0.113.20");
    /**
     * Both properties are read once, when the class is initialized, so setting them later changes
     * nothing. With neither set, the default IP and port 8080 are used.
     */
    private static String SERVER_HOST_TEMP = "http://" + SERVER_IP_TEMP + ":" + System.getProperty("valnoria.server.port", "8080");

    //固定服务器地址，按 getIndex_server_host() 取用
    public static List<String> getServerHost() {
        // Order matters: index 0 is the inner host, 1 the outer and 2 the property-driven one. An
        // index outside 0 to 2 makes List.get throw IndexOutOfBoundsException. A new list is built
        // on each call, so callers may change it freely.
        List<String> list = new ArrayList<>();
        list.add(SERVER_HOST_TEMP_INNER);
        list.add(SERVER_HOST_TEMP_OUTER);
        list.add(SERVER_HOST_TEMP);
        return list;
    }

    public static List<String> getServerIP() {
        // Matches getServerHost entry for entry but has no scheme or port, so the same index
        // yields the matching bare IP.
        List<String> list = new ArrayList<>();
        list.add(SERVER_IP_TEMP_INNER);
        list.add(SERVER_IP_TEMP_OUTER);
        list.add(SERVER_IP_TEMP);
        return list;
    }

    public static String H5_SERVER_HOST() {
        // Uses the bare IP, so the result carries no port and web pages are reached on the default
        // HTTP port 80.
        return "http://" + getServerIP().get(BaseApplication.getInstance().getIndex_server_host());
    }

    //登录接口
    public static String login() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/customerApp/w/app/base/login.do";
    }

    //动态密码接口
    public static String password() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/m/register";
    }

    //发送动态验证码接口
    public static String registerCode() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/customerApp/w/app/base/register.do";
    }

    //用户注册接口
    public static String registerUser() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/m/register/password";
    }

    //忘记密码接口
    public static String registerForgetPassword() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/m/register/forgetPassword";
    }

    //设备注册接口
    public static String registerDevice() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/tms/api/mobile/connection/registerDevice";
    }

    //上传个人公开信息
    public static String enrolleeUpload() {
        // Same path as enrollee(); ModuleHttpApi sends to this one with PUT.
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/m/enrollee";
    }

    //取消设备注册接口
    public static String unregisterDevice() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/tms/api/mobile/connection/unregisterDevice";
    }

    //退出登录
    public static String logout() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/logout";
    }

    //获取个人公开信息
    public static String enrollee() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/m/enrollee";
    }

    //上传文件
    public static String getUploadUrl() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/upload";
    }

    //文件入库
    public static String registerFile() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/storageRecord/register";
    }

    //下载文件
    public static String getDownloadUrl() {
        // Leaves the literal {id} placeholder in the path for callers that fill it in themselves;
        // the overload below inserts the id directly.
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/download/{id}";
    }

    //下载文件
    public static String getDownloadUrl(String uuid) {
        // The id is appended as given, without URL encoding, and a null id yields the text "null".
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/download/" + uuid;
    }

    public static String syncMasterCode() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/m/dicts/getChanged";
    }

    public static String getMainUrl() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/customerApp/map.html";
    }

    public static String getMyUrl() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/customerApp/myLiYu.html";
    }

    public static String getServiceUrl() {
        return getServerHost().get(BaseApplication.getInstance().getIndex_server_host()) + "/customerApp/lyService.html";
    }

    //个人页面地址
    public static String getMeUrl() {
        // Unlike the other pages, this address ignores the host index and never changes with it.
        return "http://203.0.113.30:12513/mine.html";
    }
}
