/*
 * Plain bean with username and device ID fields for JSON serialisation; fields left unset stay
 * null.
 */
package lds.cn.chatcore.data;

/**
 * 请求动态密码：手机号、设备号
 */
public class LoginModel {
    private String username;
    private String deviceId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
