/*
 * Forwards send failures and send acknowledgements to the user's CallbackListener. SEND_ERROR
 * carries one SendMessage and SEND_COMPLETED a list of SendAckMessage; other events are ignored.
 */
package cn.valnoria.im.sdk.notification.event.handler.impl;

import cn.valnoria.im.sdk.bean.SendAckMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.notification.CallbackListener;
import cn.valnoria.im.sdk.notification.event.core.SdkEventData;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;
import cn.valnoria.im.sdk.notification.event.handler.EventHandler;
import cn.valnoria.im.sdk.socketclient.SocketClient;

import java.util.List;

/**
 * 处理消息相关回调事件
 * 
 */
public class BusinessMessageHandler implements EventHandler {

	/**
	 * 处理通知事件
	 * 
	 * @param event
	 */
	@Override
	public synchronized void onEvent(SdkEventData event) {

		// onEvent is synchronized, so callbacks from this instance never overlap even though
		// EventFactory starts a thread per event.
		CallbackListener listner = SocketClient.getInstance().getImConnectOptions().getCallback();

		if (event.getBusinessData().getEventType() == SdkEventType.SEND_ERROR) {

			// The payload type depends on the event type. A mismatched payload throws
			// ClassCastException, which EventFactory's ThreadExecutor catches and prints.
			SendMessage msg = (SendMessage) event.getBusinessData().getData();
			if (listner != null) {
				listner.sendError(msg);
			}

		} else if (event.getBusinessData().getEventType() == SdkEventType.SEND_COMPLETED) {

			@SuppressWarnings("unchecked")
			List<SendAckMessage> msgs = (List<SendAckMessage>) event.getBusinessData().getData();

			if (listner != null) {

				listner.sendComplete(msgs);
			}
		}

	}

}
