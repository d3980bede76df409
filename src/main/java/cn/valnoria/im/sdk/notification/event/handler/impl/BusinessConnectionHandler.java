/*
 * Turns connection events into callbacks on the user's CallbackListener and drives automatic
 * reconnection. On a disconnect, or on a connect error past the retry limit, it clears the
 * connecting flag. It then reports every message still held by MessageSender as a send error and
 * calls the matching listener method. A connect error with a retry count of 3 or less instead
 * sleeps 500 ms and calls connect again, without notifying the listener.
 */
package cn.valnoria.im.sdk.notification.event.handler.impl;

import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.business.MessageSender;
import cn.valnoria.im.sdk.connection.ConnectionStatusHolder;
import cn.valnoria.im.sdk.enums.ConnAckReturnCode;
import cn.valnoria.im.sdk.notification.CallbackListener;
import cn.valnoria.im.sdk.notification.event.core.SdkEventData;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;
import cn.valnoria.im.sdk.notification.event.handler.EventHandler;
import cn.valnoria.im.sdk.socketclient.SocketClient;

import java.util.Iterator;

/**
 * 处理连接相关回调事件
 * 
 */
public class BusinessConnectionHandler implements EventHandler {

	/**
	 * Does nothing when no listener is set; otherwise calls sendError once per pending message, in
	 * MessageSender's iteration order.
	 */
	private void noticeSendMessageError(CallbackListener listner) {
		if (listner != null) {
			Iterator<SendMessage> iterator = MessageSender.getInstance().getMessages();
			while (iterator.hasNext()) {
				listner.sendError(iterator.next());
			}
		}
	}

	@Override
	public void onEvent(SdkEventData event) {

		CallbackListener listner = SocketClient.getInstance().getImConnectOptions().getCallback();

		if (event.getBusinessData().getEventType() == SdkEventType.DISCONNECTION) {

			ConnectionStatusHolder.getInstance().setConnecting(false);
			if (listner != null) {
				noticeSendMessageError(listner);
				listner.connectionLost();
			}

		} else if (event.getBusinessData().getEventType() == SdkEventType.CONNECTED) {

			if (listner != null) {
				listner.connected();
			}

		} else if (event.getBusinessData().getEventType() == SdkEventType.CONNECT_ERROR) {

			ConnAckReturnCode connAckReturnCode = (ConnAckReturnCode) event.getBusinessData().getData();

			// The count is only read here, never changed; counts 0 to 3 retry and 4 reports the
			// error. The sleep blocks only this handler's thread, since EventFactory runs each
			// handler on its own thread.
			if (ConnectionStatusHolder.getInstance().getRetryConnectCount() <= 3) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				System.out.println("CONNECT_ERROR: 无法连接到服务器，重新自动连接！"
						+ ConnectionStatusHolder.getInstance().getRetryConnectCount());
				SocketClient.getInstance().connect();
			} else {
				ConnectionStatusHolder.getInstance().setConnecting(false);
				if (listner != null) {
					noticeSendMessageError(listner);
					listner.connectError(connAckReturnCode);
				}
			}
		}
	}

}
