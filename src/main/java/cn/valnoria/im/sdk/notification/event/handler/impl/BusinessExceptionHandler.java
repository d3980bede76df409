/*
 * Forwards EXCEPTION events to the user's CallbackListener, passing the event data as a Throwable;
 * other event types and a missing listener are ignored.
 */
package cn.valnoria.im.sdk.notification.event.handler.impl;

import cn.valnoria.im.sdk.notification.CallbackListener;
import cn.valnoria.im.sdk.notification.event.core.SdkEventData;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;
import cn.valnoria.im.sdk.notification.event.handler.EventHandler;
import cn.valnoria.im.sdk.socketclient.SocketClient;

/**
 * 处理异常相关回调事件
 * 
 */
public class BusinessExceptionHandler implements EventHandler {

	@Override
	public void onEvent(SdkEventData event) {

		CallbackListener listner = SocketClient.getInstance().getImConnectOptions().getCallback();

		if (event.getBusinessData().getEventType() == SdkEventType.EXCEPTION) {
			if (listner != null) {
				// The data must be a Throwable for this event type, or the cast throws
				// ClassCastException.
				listner.exceptionCause((Throwable) event.getBusinessData().getData());
			}
		}

	}

}
