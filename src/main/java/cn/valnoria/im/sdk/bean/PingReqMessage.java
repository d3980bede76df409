/*
 * Heartbeat request with no payload; only its PINGREQ packet type matters.
 */
package cn.valnoria.im.sdk.bean;

import cn.valnoria.im.sdk.message.enums.PacketType;

/**
 * 心跳请求(PINGREQ)，没有字段
 */
public class PingReqMessage extends BaseMessage {

	public PingReqMessage() {
		super(PacketType.PINGREQ);
	}
}
