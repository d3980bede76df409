/*
 * Keeps the internal connection status and heartbeat in step with connection events. A disconnect
 * marks the connection offline and stops PingProcessor, while a connect marks it online and starts
 * the heartbeat. Other events are ignored.
 */
package cn.valnoria.im.sdk.notification.event.handler.impl;

import cn.valnoria.im.sdk.business.PingProcessor;
import cn.valnoria.im.sdk.connection.ConnectionStatusHolder;
import cn.valnoria.im.sdk.notification.event.core.SdkEventData;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;
import cn.valnoria.im.sdk.notification.event.handler.EventHandler;

/**
 * 
 * 事件处理
 * 
 */
public class InnerConnectionHandler implements EventHandler {

	@Override
	public void onEvent(SdkEventData event) {

		if (event.getBusinessData().getEventType() == SdkEventType.DISCONNECTION) {

			ConnectionStatusHolder.getInstance().offline();

			PingProcessor.getInstance().stop();

		} else if (event.getBusinessData().getEventType() == SdkEventType.CONNECTED) {

			ConnectionStatusHolder.getInstance().online();

			// 启动心跳
			PingProcessor.getInstance().start();

		}
	}
}
