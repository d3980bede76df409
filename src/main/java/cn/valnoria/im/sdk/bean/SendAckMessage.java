/*
 * Acknowledgement whose only content is messageId, null until set; the constructor fixes its
 * packet type as SENDACK.
 */
package cn.valnoria.im.sdk.bean;

import cn.valnoria.im.sdk.message.enums.PacketType;

/**
 * 消息回执(SENDACK)
 */
public class SendAckMessage extends BaseMessage {

	private String messageId;

	public SendAckMessage() {
		super(PacketType.SENDACK);
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
