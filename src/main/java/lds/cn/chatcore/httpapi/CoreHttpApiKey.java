/*
 * String constants that CoreHttpApi passes to HttpHelper to identify each request; every value
 * equals its field name. The device unregister call uses a literal instead and has no entry here.
 */
package lds.cn.chatcore.httpapi;

public class CoreHttpApiKey {

	/**
	 * A001: 用户登录
	 *
	 */
	public static final String login = "login";

	/**
	 * 请求动态密码
	 */
	public static final String password = "password";
	/**
	 * 请求验证码
	 */
	public static final String registerCode = "registerCode";
	/**
	 * 注册
	 */
	public static final String registerUser = "registerUser";

	/**
	 *
	 * 忘记密码
	 */
	public static final String registerForgetPassword = "registerForgetPassword";
	/**
	 * 注册设备
	 */
	public static final String registerDevice = "registerDevice";

	/**
	 * 退出登录
	 */
	public static final String logout = "logout";

	/**
	 * 企业入网
	 */
	public static final String enrollee = "enrollee";

	/**
	 * A017：同步码表
	 */
	public static final String syncMasterCode = "syncMasterCode";


}
