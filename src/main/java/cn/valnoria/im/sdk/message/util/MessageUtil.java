/*
 * Wraps one or more messages into a Packet and writes it to a Netty channel. The chat, connect,
 * ack, ping and disconnect helpers all funnel into sendToServer. The packet type comes from the
 * first message in the list and the version from Constants. Each write gets a SendMessageListener
 * holding the packet, which sees the asynchronous outcome. The boolean return only reports that
 * the write was issued without an exception.
 */
package cn.valnoria.im.sdk.message.util;

import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.bean.ConnectMessage;
import cn.valnoria.im.sdk.bean.DisconnectMessage;
import cn.valnoria.im.sdk.bean.PingReqMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.config.Constants;
import cn.valnoria.im.sdk.message.entity.Packet;
import cn.valnoria.im.sdk.message.listener.SendMessageListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 消息发送辅助类
 * 
 * 
 */
public class MessageUtil {

	private static Packet buildPacket(List<BaseMessage> msg) {
		Packet packet = null;
		// An empty list produces no packet, and null is returned.
		if (msg.size() > 0) {
			BaseMessage firstMsg = msg.get(0);
			// Only the first message decides the packet type, so a list that mixes types is sent
			// under the first one's type.
			packet = new Packet(Constants.PACKET_VERSION, firstMsg.getPacketType(), msg);
		}
		return packet;
	}

	/**
	 * Synchronized on the class, so concurrent callers build and queue packets one at a time.
	 */
	public static synchronized boolean sendToServer(Channel channel, List<BaseMessage> msg) {
		boolean result = false;
		try {
			Packet packet = buildPacket(msg);
			ChannelFuture future = channel.writeAndFlush(packet);
			future.addListener(new SendMessageListener(packet));
			// True means writeAndFlush returned, not that the server received the packet. Any
			// exception thrown before this point leaves the result false.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 发送单聊消息
	 * 
	 * @param channel
	 * @param msg
	 * @return
	 */
	public static boolean sendMessage(Channel channel, SendMessage msg) {
		List<BaseMessage> list = new ArrayList<BaseMessage>();
		list.add(msg);
		return sendToServer(channel, list);
	}

	public static boolean sendConnectMessage(Channel channel, ConnectMessage msg) {
		List<BaseMessage> list = new ArrayList<BaseMessage>();
		list.add(msg);
		return sendToServer(channel, list);
	}

	public static boolean sendAckMessage(Channel channel, List<BaseMessage> ackMsgs) {
		return sendToServer(channel, ackMsgs);
	}

	/**
	 * 发异步送PING心跳消息(PINGREQ)
	 * 
	 * @param channel
	 * @return
	 */
	public static boolean sendPingReqMessage(Channel channel) {
		List<BaseMessage> list = new ArrayList<BaseMessage>();
		list.add(new PingReqMessage());
		return sendToServer(channel, list);
	}

	/**
	 * 发异步送断开连接消息(DISCONNECT)
	 * 
	 * @param channel
	 * @return
	 */
	public static boolean sendDisConnectMessage(Channel channel) {
		List<BaseMessage> list = new ArrayList<BaseMessage>();
		list.add(new DisconnectMessage());
		return sendToServer(channel, list);
	}

	/**
	 * 生成消息id
	 * 
	 * @return
	 */
	public static String generateMessageId() {
		return UUID.randomUUID().toString();
	}

}
