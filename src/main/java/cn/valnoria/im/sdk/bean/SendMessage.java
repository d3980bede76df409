/*
 * One-to-one chat packet of type SEND. It carries ids for the message, the sender and the
 * recipient, the body text, and an int messageType that defaults to 0. isValid decides whether it
 * may be sent, based on the four strings.
 */
package cn.valnoria.im.sdk.bean;

import cn.valnoria.im.sdk.message.enums.PacketType;
import cn.valnoria.im.sdk.message.util.StringUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 单聊消息(SEND)，message为JSON格式的消息体文本
 */
public class SendMessage extends BaseMessage {

	private String messageId;
	private String fromClientId;
	private String toClientId;
	private String message;
	private int messageType;

	public SendMessage() {
		super(PacketType.SEND);
	}

	/**
	 * messageId、fromClientId、toClientId、message都不为空时才可发送
	 */
	@JsonIgnore
	public boolean isValid() {
		// messageType is not checked, so a packet left at the default type 0 can still be valid;
		// @JsonIgnore keeps this boolean getter from being serialized as a "valid" property.
		return !StringUtil.isEmpty(messageId) && !StringUtil.isEmpty(fromClientId)
				&& !StringUtil.isEmpty(toClientId) && !StringUtil.isEmpty(message);
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFromClientId() {
		return fromClientId;
	}

	public void setFromClientId(String fromClientId) {
		this.fromClientId = fromClientId;
	}

	public String getToClientId() {
		return toClientId;
	}

	public void setToClientId(String toClientId) {
		this.toClientId = toClientId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	@Override
	public String toString() {
		// Prints all five fields including the full body, with message placed last.
		return "SendMessage [messageId=" + messageId + ", fromClientId=" + fromClientId + ", toClientId="
				+ toClientId + ", messageType=" + messageType + ", message=" + message + "]";
	}
}
