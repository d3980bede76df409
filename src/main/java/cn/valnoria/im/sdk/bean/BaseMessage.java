/*
 * Base of the protocol message beans: each instance carries a fixed PacketType that is kept out of
 * JSON, and getClassz maps a packet type to its concrete message class.
 */
package cn.valnoria.im.sdk.bean;

import cn.valnoria.im.sdk.message.enums.PacketType;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class BaseMessage {
	@JsonIgnore
	private final PacketType packetType;

	protected BaseMessage(PacketType packetType) {
		this.packetType = packetType;
	}

	public PacketType getPacketType() {
		return packetType;
	}

	@JsonIgnore
	public Class<?> getClassz() {
		return getClassz(packetType);
	}

	/**
	 * Covers seven packet types; any other value throws IllegalStateException, and a null type
	 * throws NullPointerException from the switch.
	 */
	@JsonIgnore
	public static Class<?> getClassz(PacketType packetType) {
		Class c;
		switch (packetType) {
		case CONNECT:
			c = ConnectMessage.class;
			break;
		case CONNACK:
			c = ConnAckMessage.class;
			break;
		case SEND:
			c = SendMessage.class;
			break;
		case SENDACK:
			c = SendAckMessage.class;
			break;
		case PINGREQ:
			c = PingReqMessage.class;
			break;
		case PINGRESP:
			c = PingRespMessage.class;
			break;
		case DISCONNECT:
			c = DisconnectMessage.class;
			break;
		default:
			throw new IllegalStateException("协议类型不正确！");
		}
		return c;
	}
}
