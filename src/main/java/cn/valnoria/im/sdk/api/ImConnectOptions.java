/*
 * Holds the parameters an ImClient passes to SocketClient: host, port, identity fields, session
 * key, OS and device type, plus tunables for ping interval, timeout, connect timeout, callback and
 * ping service. The constructor requires every identity field and throws IllegalStateException
 * naming the first one that StringUtil.isEmpty reports as empty, so a newly built instance starts
 * complete. Setters store values without rechecking them, so later calls can leave a field null or
 * empty.
 */
package cn.valnoria.im.sdk.api;

import cn.valnoria.im.sdk.business.PingService;
import cn.valnoria.im.sdk.enums.DeviceType;
import cn.valnoria.im.sdk.enums.OsType;
import cn.valnoria.im.sdk.message.util.StringUtil;
import cn.valnoria.im.sdk.notification.CallbackListener;

/**
 * IM连接实例的参数，如：host、port、token等
 */
public class ImConnectOptions {

    private String host;
    private int port;
    private String clientId;
    private String deviceId;
    private String token;
    private String osVer;
    private String sessionKey;
    private OsType osType;

    /**
     * connectTimeOutMillis is kept in milliseconds and defaults to 10000, which is 10 seconds.
     * pingInterval and timeOut keep whatever units they are set in.
     */
    private int pingInterval = 10;
    private int timeOut = 60;
    private int connectTimeOutMillis = 10000;
    /**
     * callback and pingService are optional and stay null unless set; checkData does not look at
     * them.
     */
    private CallbackListener callback = null;
    private PingService pingService = null;
    private DeviceType deviceType;

    public ImConnectOptions(String host, int port, String clientId, String deviceId, String token, String sessionKey, OsType osType, String osVer, DeviceType deviceType) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.token = token;
        this.osType = osType;
        this.osVer = osVer;
        this.host = host;
        this.port = port;
        this.deviceType = deviceType;
        this.sessionKey = sessionKey;
        // Validation runs after every field is assigned, and any missing value throws out of the
        // constructor.
        checkData();
    }

    /**
     * The checks run in a fixed order, from clientId to sessionKey, and stop at the first failure,
     * so the message names only one missing field.
     */
    private void checkData() {
        if(StringUtil.isEmpty(clientId)) {
            throw new IllegalStateException("clientId不能为空！");
        }
        if(StringUtil.isEmpty(deviceId)) {
            throw new IllegalStateException("deviceId不能为空！");
        }
        if(StringUtil.isEmpty(token)) {
            throw new IllegalStateException("token不能为空！");
        }
        if(StringUtil.isEmpty(osType)) {
            throw new IllegalStateException("osType不能为空！");
        }
        if(StringUtil.isEmpty(osVer)) {
            throw new IllegalStateException("osVer不能为空！");
        }
        if(StringUtil.isEmpty(host)) {
            throw new IllegalStateException("host不能为空！");
        }
        // port is boxed to Integer for this check.
        if(StringUtil.isEmpty(port)) {
            throw new IllegalStateException("port不能为空！");
        }

        if(StringUtil.isEmpty(deviceType)) {
            throw new IllegalStateException("deviceType不能为空！");
        }
        if(StringUtil.isEmpty(sessionKey)) {
            throw new IllegalStateException("sessionKey不能为空！");
        }
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getSessionKey() { return sessionKey; }

    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }

    public OsType getOsType() {
        return osType;
    }

    public void setOsType(OsType osType) {
        this.osType = osType;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public CallbackListener getCallback() {
        return callback;
    }

    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public PingService getPingService() {
        return pingService;
    }

    public void setPingService(PingService pingService) {
        this.pingService = pingService;
    }

    public int getConnectTimeOutMillis() {
        return connectTimeOutMillis;
    }

    /**
     * Takes seconds but stores milliseconds, so 5 becomes 5000 when read back through
     * getConnectTimeOutMillis. No setter takes milliseconds directly.
     */
    public void setConnectTimeOutSecond(int connectTimeOutSecond) {
        this.connectTimeOutMillis = connectTimeOutSecond * 1000;
    }

}
