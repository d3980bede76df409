/*
 * Keeps one shared map from message id to SendMessage for messages handed to the channel; entries
 * stay until a matching SendAckMessage removes them, so getMessages yields what is still
 * unacknowledged and clearMessages drops everything.
 */
package cn.valnoria.im.sdk.business;

import cn.valnoria.im.sdk.bean.SendAckMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.message.util.MessageUtil;

import io.netty.channel.Channel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageSender {
    private static MessageSender messageSender = null;

    /**
     * 消息管理,存储用户所有待发状态的消息，当发送成功后会自动删除相应消息
     */
    private Map<String, SendMessage> messageMap = null;

    private MessageSender() {
        messageMap = new HashMap<String, SendMessage>();
    }

    public static synchronized MessageSender getInstance() {
        if (messageSender == null) {
            messageSender = new MessageSender();
        }
        return messageSender;
    }

    public boolean sendMessage(Channel channel, SendMessage msg) {
        // The message is recorded before the write and stays even when sendMessage returns false;
        // a repeated id replaces the earlier entry.
        messageMap.put(msg.getMessageId(), msg);
        return MessageUtil.sendMessage(channel, msg);
    }

    public void sendMessageComplete(List<SendAckMessage> msgs) {
        // Ack ids with no stored message are ignored by remove.
        for (SendAckMessage ack : msgs) {
            messageMap.remove(ack.getMessageId());
        }
    }

    public Iterator<SendMessage> getMessages() {
        return messageMap.values().iterator();
    }

    public void clearMessages() {
        messageMap.clear();
    }

}
