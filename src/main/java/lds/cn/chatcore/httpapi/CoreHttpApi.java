/*
 * Builds request bodies or query maps for login, registration, device, session, upload and
 * code-table calls, and passes each to HttpHelper with a request key, mostly from CoreHttpApiKey.
 * Every endpoint URL comes from Constants.getCoreUrls(). None of the methods returns a response,
 * so results must be picked up from whatever HttpHelper produces for that key. Login is guarded by
 * the application's login-in-progress flag, which login sets to true and never clears here. Most
 * methods catch exceptions from building the request and log them instead of throwing.
 */
package lds.cn.chatcore.httpapi;

import cn.valnoria.im.sdk.enums.DeviceType;
import cn.valnoria.im.sdk.enums.OsType;

import java.util.HashMap;
import java.util.Map;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.DeviceHelper;
import lds.cn.chatcore.common.HttpHelper;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.constants.Constants;
import lds.cn.chatcore.data.LoginModel;
import lds.cn.chatcore.data.LoginRequestModel;
import lds.cn.chatcore.enums.MasterType;
import lds.cn.chatcore.enums.TimestampType;
import lds.cn.chatcore.manager.TimestampManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreHttpApi {

	public static final boolean IS_ONLINE = true;

	/**
	 * A001: 用户登录
	 *
	 */
	public static void login(LoginRequestModel model, boolean runInBackground) {
		// Returns without sending while the flag is set, so a second call made before the flag is
		// cleared sends nothing.
		if (BaseApplication.getInstance().isLogin_ing()) {
			return;
		}
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("loginAccount",model.getUsername());
			jsonObject.put("password",model.getPassword());
			jsonObject.put("nonceToken",model.getNonceToken());

			// The extras map goes to HttpHelper alongside the body; background holds
			// runInBackground as the string "true" or "false".
			Map<String, String> extras = new HashMap<>();
			extras.put("loginType", model.getLoginType().value());
			extras.put("loginId", model.getLoginId());
			extras.put("background", String.valueOf(runInBackground));
			extras.put("loginAccount", model.getUsername());
			extras.put("password", model.getPassword());

			// The flag is set only after the body and extras are built, so an exception above
			// leaves it false and a later call can still proceed.
			BaseApplication.getInstance().setLogin_ing(true);
			HttpHelper.post(Constants.getCoreUrls().login(), CoreHttpApiKey.login, jsonObject.toString(), null, extras);
		} catch (Exception ex) {
			LogHelper.e("A001: 登录", ex);
		}
	}
	/**
	 * 获取动态密码
	 *
	 */
	public static void password(LoginModel model) {
		try {
			JSONObject jsonObject=new JSONObject();
			// The username is sent under the key mobile here, not loginAccount as in login.
			jsonObject.put("mobile",model.getUsername());
			jsonObject.put("deviceId", model.getDeviceId());
			HttpHelper.post(Constants.getCoreUrls().password(), CoreHttpApiKey.password, jsonObject.toString(),null);
		} catch (Exception ex) {
			LogHelper.e("请求动态密码", ex);
		}
	}
	/**
	 * 注册 验证码
	 *
	 */
	public static void registerCode(String mobile,String password) {
		try {
			// These values are sent as parameters of a GET request rather than as a JSON body.
			Map<String ,String> params = new HashMap<>();
			params.put("loginAccount",mobile);
			params.put("password",password);
			HttpHelper.get(Constants.getCoreUrls().registerCode(), CoreHttpApiKey.registerCode, params, null);
		} catch (Exception ex) {
			LogHelper.e("请求动态密码", ex);
		}
	}
	/**
	 * 注册
	 *
	 */
	public static void registerUser(String phone,String password) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("phone",phone);
			jsonObject.put("password", password);
			HttpHelper.post(Constants.getCoreUrls().registerUser(), CoreHttpApiKey.registerUser, jsonObject.toString(),null);
		} catch (Exception ex) {
			LogHelper.e("请求动态密码", ex);
		}
	}
	/**
	 * 忘记密码
	 *
	 */
	public static void registerForgetPassword(String phone,String password) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("phone",phone);
			jsonObject.put("password", password);
			// Sends the same phone and password body that registerUser posts, but with PUT.
			HttpHelper.put(Constants.getCoreUrls().registerForgetPassword(), CoreHttpApiKey.registerForgetPassword, jsonObject.toString(),null);
		} catch (Exception ex) {
			LogHelper.e("请求动态密码", ex);
		}
	}
	/**
	 * 注册设备
	 *
	 */
	public static void registerDevice() {
		String url = Constants.getCoreUrls().registerDevice();

		// String values are quoted, while deviceType and osType are written as bare numbers;
		// nothing in this method catches exceptions.
		String strJSON = "{";
		strJSON += "\"clientId\":\"" + CacheHelper.getAccount() + "\"";
		strJSON += ",\"deviceId\":\"" + DeviceHelper.getDeviceId() + "\"";
		strJSON += ",\"deviceType\":" + DeviceType.PHONE.getValue();
		strJSON += ",\"osType\":" + OsType.ANDROID.getValue();
		strJSON += "}";

		HttpHelper.post(url, CoreHttpApiKey.registerDevice, strJSON);
	}
    /**
     * 注销设备
     *
     */
    public static void unregister() {
        String url = Constants.getCoreUrls().unregisterDevice();
        String strJSON = "{";
		// The body matches registerDevice with the cached access token added first; the request
		// key is the literal "unregister", which has no CoreHttpApiKey constant.
		strJSON += "\"token\":\"" + CacheHelper.getAccessToken() + "\"";
        strJSON += ",\"clientId\":\"" + CacheHelper.getAccount() + "\"";
        strJSON += ",\"deviceId\":\"" + DeviceHelper.getDeviceId() + "\"";
        strJSON += ",\"deviceType\":" + DeviceType.PHONE.getValue();
        strJSON += ",\"osType\":" + OsType.ANDROID.getValue();
        strJSON += "}";

        HttpHelper.post(url, "unregister", strJSON);
    }
	/**
	 * 退出登录
	 *
	 */
	public static void logout() {
		// Only the URL and key are passed; this method adds no body or parameters.
		HttpHelper.get(Constants.getCoreUrls().logout(), CoreHttpApiKey.logout);
	}

    /**
     * 企业入网
     */
    public static void enrollee() {
        HttpHelper.get(Constants.getCoreUrls().enrollee(), CoreHttpApiKey.enrollee);
    }
	/**
	 * 文件上传
	 *
	 */
	public static void fileUpload(String filePath,Map<String,String> extras){
		LogHelper.d("upload>>>> invoke fileUpload api");
		String url= Constants.getCoreUrls().getUploadUrl();
		// The extras are passed on unchanged, and no request key is given, unlike the other calls.
		HttpHelper.upload(url,filePath,extras);
	}
    
    /**
     * A017：同步码表
     */
	public static void syncMasterCode() {
		try {
			String url =  Constants.getCoreUrls().syncMasterCode();
			// headParam stays empty; it is passed in the position where the other posts pass null.
			Map<String ,String> headParam = new HashMap<>();
			JSONArray jsonArray=new JSONArray();
			// Adds one entry per MasterType constant; for constants A and B the body is
			// [{"category":"A","updatedTime":...},{"category":"B","updatedTime":...}], each
			// timestamp being looked up by passing the constant's name to TimestampType.getValue.
			for (MasterType type:MasterType.values()){
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("category",type.name());
				jsonObject.put("updatedTime",TimestampManager.getInstance().getTimestamp(TimestampType.getValue(type.name())));
				jsonArray.put(jsonObject);
			}

			HttpHelper.post(url, CoreHttpApiKey.syncMasterCode,jsonArray.toString(),headParam);
		} catch (Exception ex) {
			LogHelper.e("017同步码表：", ex);
		}
	}

}
