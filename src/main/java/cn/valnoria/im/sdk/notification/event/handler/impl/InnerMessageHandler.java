/*
 * Hands the acknowledgement list from SEND_COMPLETED events to MessageSender.sendMessageComplete
 * and ignores every other event type. Because onEvent is synchronized, acknowledgements from
 * concurrent event threads reach MessageSender one batch at a time for this instance.
 */
package cn.valnoria.im.sdk.notification.event.handler.impl;

import cn.valnoria.im.sdk.bean.SendAckMessage;
import cn.valnoria.im.sdk.business.MessageSender;
import cn.valnoria.im.sdk.notification.event.core.SdkEventData;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;
import cn.valnoria.im.sdk.notification.event.handler.EventHandler;

import java.util.List;

/**
 * 
 * 事件处理
 * 
 */
public class InnerMessageHandler implements EventHandler {

	@Override
	public synchronized void onEvent(SdkEventData event) {

		if (event.getBusinessData().getEventType() == SdkEventType.SEND_COMPLETED) {

			@SuppressWarnings("unchecked")
			List<SendAckMessage> msgs = (List<SendAckMessage>) event.getBusinessData().getData();

			MessageSender.getInstance().sendMessageComplete(msgs);
		}
	}
}
