/*
 * Target class for parsing a login response; it has no setter, so data is filled only by
 * reflective JSON parsing.
 */
package lds.cn.chatcore.data;

/**
 * 登录应答：data为访问令牌
 */
public class LoginResponseModel {
    private String data;

    public String getData() {
        return data;
    }
}
