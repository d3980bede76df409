/*
 * Login request body as a plain bean: username and password for password login, or a nonce token
 * for token login, together with the login type and a login ID. It is filled only through setters,
 * and nothing here checks that the fields set match the chosen type.
 */
package lds.cn.chatcore.data;

import lds.cn.chatcore.enums.LoginType;

/**
 * 登录请求
 */
public class LoginRequestModel {
    //账号
    private String username;
    //密码
    private String password;
    //登录方式
    private LoginType loginType;
    //登录编号
    private String loginId;
    //免密登录令牌
    private String nonceToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Gson writes an enum as its constant name, and for LoginType that name equals value(), so
     * either reading gives the same text.
     */
    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getNonceToken() {
        return nonceToken;
    }

    public void setNonceToken(String nonceToken) {
        this.nonceToken = nonceToken;
    }
}
