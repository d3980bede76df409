/*
 * Supplies the endpoint URL for each CoreHttpApi call, which reads it through
 * Constants.getCoreUrls(), so the implementation decides the actual addresses. It also exposes a
 * list of server hosts, an H5 host, and a download URL built from a file path.
 */
package lds.cn.chatcore.httpapi;

import java.util.List;

public interface ICoreUrls {

	List<String>  LIST_SERVER_HOST();
	String H5_SERVER_HOST();
	/**
	 * A001: 用户登录
	 *
	 */
	String login();

	/**
	 * 注册设备
	 *
	 */
	String registerDevice();

	/**
	 * 注销设备
	 *
	 */
	String unregisterDevice();

	/**
	 * 请求验证码
	 */
	String registerCode();

	/**
	 *	请求登录密码
	 */
	String password();

	/**
	 *注册
	 */
	String registerUser();


	/**
	 * 忘记密码
	 *
	 */
	String registerForgetPassword();

	/**
	 *	 上传文件
	 */
	String registerFile();

	/**
	 * 退出登录
	 *
	 */
	String logout();

	/**
	 * 企业入网
	 *
	 */
	String enrollee();

	/**
	 * 文件下载
	 */
	String getDownloadUrl(String filePath);
	/**
	 * 文件上传
	 *
	 */
	String getUploadUrl();
    /**
     * A017：同步码表
     *
     */
    String syncMasterCode();
}
