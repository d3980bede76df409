/*
 * Pairs an SdkEventType with an untyped payload; a handler has to cast data according to
 * eventType, and both fields start as null.
 */
package cn.valnoria.im.sdk.notification.event.core;

/**
 * 事件数据：事件类型和随事件传递的对象
 */
public class BusinessData {

	private Object data;
	private SdkEventType eventType;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public SdkEventType getEventType() {
		return eventType;
	}

	public void setEventType(SdkEventType eventType) {
		this.eventType = eventType;
	}
}
