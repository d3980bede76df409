/*
 * Maps each frame type to the int code carried in the type byte, and Jackson writes and reads that
 * code instead of the name. getPacketType scans the constants and returns UNKNOWN when no code
 * matches, which the decoder rejects.
 */
package cn.valnoria.im.sdk.message.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Describe:  报文类型
 */
public enum PacketType {

    CONNECT(10),
    CONNACK(11),
    SEND(20),
    SENDACK(21),
    PINGREQ(30),
    PINGRESP(31),
    DISCONNECT(40),
    UNKNOWN(-1);

    private final int value;
    
	PacketType(int value) {
		this.value = value;
	}
	
	@JsonValue
	public int getValue() { return value; }
	
	@JsonCreator
	public static PacketType getPacketType(int value) {
		for (PacketType packetType : PacketType.values()) {
			if (packetType.getValue() == value) {
				return packetType;
			}
		}
		return PacketType.UNKNOWN;
	}
	
}
