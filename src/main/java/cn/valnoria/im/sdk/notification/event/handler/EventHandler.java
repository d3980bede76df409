/*
 * One-method callback; each call receives a single SdkEventData to act on.
 */
package cn.valnoria.im.sdk.notification.event.handler;

import cn.valnoria.im.sdk.notification.event.core.SdkEventData;

/**
 * 事件处理接口，注册到EventFactory
 */
public interface EventHandler {

	void onEvent(SdkEventData event);
}
