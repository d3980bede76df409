/*
 * Six internal event kinds, read by handlers from BusinessData.eventType.
 */
package cn.valnoria.im.sdk.notification.event.core;

/**
 * SDK内部事件类型
 */
public enum SdkEventType {
	CONNECTED, DISCONNECTION, CONNECT_ERROR, EXCEPTION, SEND_ERROR, SEND_COMPLETED
}
