/*
 * Ends a signed-in session and opens screens whose activity classes are looked up by name at
 * runtime. logout signs out the account, stops the IM service and timer, signs out on the server,
 * clears the cached token and all notifications, and finishes every activity. It then opens the
 * main or login screen, based on whether a kicked time is cached. Each start method loads its
 * activity class by reflection, falls back to the welcome activity, and launches it in a new task.
 */
package lds.cn.chatcore.common;

import android.content.Context;
import android.content.Intent;

import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.imtp.ImtpManager;
import lds.cn.chatcore.manager.AccountManager;
import lds.cn.chatcore.manager.ActivityStackManager;
import lds.cn.chatcore.manager.NotificationManager;

public class IntentHelper {

	/**
	 * 退出登录
	 *
	 * @param mContext
     */
	public static void logout(Context mContext) {

		AccountManager.getInstance().logout();

		/** 关闭IM服务和定时器 **/
		ImtpManager.getInstance().stopService();
		ImtpManager.getInstance().stopTimer();

		/** 退出服务器用户账号 **/
		unregister();
		/** 清空token**/
		CacheHelper.setAccessToken("");
		CacheHelper.logout();

		/** 清空所有通知 **/
		NotificationManager.getInstance().cancelAll();

		/** 关闭所有Activity **/
		ActivityStackManager.getInstance().finishAllActivity();
		// The kicked time is read only after the cache logout. If ToolsHelper.isNull treats it as
		// empty, the main screen opens; otherwise the account was kicked and the login screen
		// opens.
		String kickedTime = CacheHelper.getImKickedTime();
		if (ToolsHelper.isNull(kickedTime)) {
			startMain(mContext);
		} else {
			/** 被踢账号，跳转登录界面 **/
			startLogin(mContext);
		}
	}




	/**
	 * 重新登录界面
	 *
	 * @param mContext
	 */
	public static void startResetLogin(Context mContext) {
		Intent mIntent = new Intent();
		Class<?> activityClass = null;
		try {
			// A failed lookup is only printed, leaving activityClass null so the check below falls
			// back to the welcome activity.
			activityClass = Class.forName("cn.valnoria.im.view.ResetLoginActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (activityClass == null) {
			try {
				activityClass = Class.forName("cn.valnoria.im.view.WelcomeActivity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		mIntent.setClass(mContext, activityClass);
		// NEW_TASK is required when mContext is not an activity, and after logout has finished
		// every activity.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(mIntent);
	}


	/**
	 * 登录界面
	 *
	 * @param mContext
	 */
	public static void startLogin(Context mContext) {
		Intent mIntent = new Intent();
		Class<?> activityClass = null;
		try {
			activityClass = Class.forName("cn.valnoria.im.view.LoginActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (activityClass == null) {
			try {
				activityClass = Class.forName("cn.valnoria.im.view.WelcomeActivity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		mIntent.setClass(mContext, activityClass);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(mIntent);
	}

	/**
	 * 主界面
	 *
	 * @param mContext
	 */
	public static void startMain(Context mContext) {
		Intent mIntent = new Intent();
		Class<?> activityClass = null;
		try {
			activityClass = Class.forName("cn.valnoria.im.view.MainActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (activityClass == null) {
			try {
				activityClass = Class.forName("cn.valnoria.im.view.WelcomeActivity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		mIntent.setClass(mContext, activityClass);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(mIntent);
	}

	private static void unregister() {
		// Both server calls are made in sequence; their results are not checked here.
		CoreHttpApi.unregister();
		CoreHttpApi.logout();
	}
}
