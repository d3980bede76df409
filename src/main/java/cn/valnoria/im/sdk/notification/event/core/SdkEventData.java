/*
 * Event envelope whose only content is one BusinessData, null until set; handlers reach the type
 * and payload through it.
 */
package cn.valnoria.im.sdk.notification.event.core;

/**
 * 交给每个EventHandler的事件
 */
public class SdkEventData {

	private BusinessData businessData;

	public BusinessData getBusinessData() {
		return businessData;
	}

	public void setBusinessData(BusinessData businessData) {
		this.businessData = businessData;
	}
}
