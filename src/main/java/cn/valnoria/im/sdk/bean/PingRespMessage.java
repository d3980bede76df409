/*
 * Heartbeat reply with no payload; the constructor sets PINGRESP as its type.
 */
package cn.valnoria.im.sdk.bean;

import cn.valnoria.im.sdk.message.enums.PacketType;

/**
 * 心跳回复(PINGRESP)，没有字段
 */
public class PingRespMessage extends BaseMessage {

	public PingRespMessage() {
		super(PacketType.PINGRESP);
	}
}
