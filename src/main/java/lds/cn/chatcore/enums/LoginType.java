/*
 * Login methods, each carrying a string value equal to its constant name, so name() and value()
 * give the same text.
 */
package lds.cn.chatcore.enums;

/**
 * 登录方式
 */
public enum LoginType {
    //账号密码登录
    password("password"),
    //免密令牌登录
    nonceToken("nonceToken");

    private final String value;

    LoginType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
