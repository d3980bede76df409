/*
 * Server reply to a connect attempt; the constructor fixes the packet type as CONNACK, and the
 * return code stays null until setConnAckReturnCode is called.
 */
package cn.valnoria.im.sdk.bean;

import cn.valnoria.im.sdk.enums.ConnAckReturnCode;
import cn.valnoria.im.sdk.message.enums.PacketType;

/**
 * 连接回执(CONNACK)
 */
public class ConnAckMessage extends BaseMessage {

	private ConnAckReturnCode connAckReturnCode;

	public ConnAckMessage() {
		super(PacketType.CONNACK);
	}

	public ConnAckReturnCode getConnAckReturnCode() {
		return connAckReturnCode;
	}

	public void setConnAckReturnCode(ConnAckReturnCode connAckReturnCode) {
		this.connAckReturnCode = connAckReturnCode;
	}
}
