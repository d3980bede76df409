/*
 * Carries no data beyond its DISCONNECT type; the annotation makes decoding skip any JSON keys it
 * receives.
 */
package cn.valnoria.im.sdk.bean;

import cn.valnoria.im.sdk.message.enums.PacketType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 断开连接(DISCONNECT)，没有字段；类上的Jackson注解让它可以编码为空对象{}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DisconnectMessage extends BaseMessage {

	public DisconnectMessage() {
		super(PacketType.DISCONNECT);
	}
}
