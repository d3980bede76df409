/*
 * Builds one SendAckMessage per received SendMessage, copying its message id, and sends the whole
 * batch on the current SocketClient channel from a new thread so the caller is not held by the
 * write.
 */
package cn.valnoria.im.sdk.business;

import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.bean.SendAckMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.message.util.MessageUtil;
import cn.valnoria.im.sdk.socketclient.SocketClient;

import java.util.ArrayList;
import java.util.List;

public class MessageAckProcessor {

	public static synchronized void doAck(List<SendMessage> smsgs) {
		final List<BaseMessage> ackMsgs = new ArrayList<BaseMessage>();
		for (SendMessage smsg : smsgs) {
			SendAckMessage msg = new SendAckMessage();
			msg.setMessageId(smsg.getMessageId());
			ackMsgs.add(msg);
		}

		// Each call starts its own thread; the list is filled before start, so the thread sees the
		// complete batch.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendAck(ackMsgs);
			}
		}).start();

	}

	private static void sendAck(List<BaseMessage> msg) {
		MessageUtil.sendAckMessage(SocketClient.getInstance().getChannel(), msg);
	}

}
