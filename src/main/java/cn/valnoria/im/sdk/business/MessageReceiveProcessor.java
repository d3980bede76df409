/*
 * Dispatches decoded incoming messages by kind: connection acks become CONNECTED or CONNECT_ERROR
 * events through EventFactory, send acks become SEND_COMPLETED events, and pushed SendMessages are
 * acknowledged and passed to the configured CallbackListener. Ping responses are ignored, and no
 * method reads its ChannelHandlerContext.
 */
package cn.valnoria.im.sdk.business;

import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.bean.ConnAckMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.connection.ConnectionStatusHolder;
import cn.valnoria.im.sdk.enums.ConnAckReturnCode;
import cn.valnoria.im.sdk.enums.OsType;
import cn.valnoria.im.sdk.message.util.JacksonUtil;
import cn.valnoria.im.sdk.notification.CallbackListener;
import cn.valnoria.im.sdk.notification.event.core.BusinessData;
import cn.valnoria.im.sdk.notification.event.core.EventFactory;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;
import cn.valnoria.im.sdk.socketclient.SocketClient;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageReceiveProcessor {

	/**
	 * 接收连接回执信息
	 */
	public static void processConnAck(ChannelHandlerContext ctx, List<BaseMessage> msg) {
		// Only the first element is read and must be a ConnAckMessage or the cast throws; an empty
		// list does nothing.
		if (msg.size() > 0) {
			ConnAckMessage ackMsg = (ConnAckMessage) msg.get(0);
			ConnAckReturnCode rtCode = ackMsg.getConnAckReturnCode();
			switch (rtCode) {
			// The connection-lost flag is cleared before listeners run; the event data is the
			// whole list, while error events carry only the code.
			case CONNECTED:
				// 重置断线事件触发标识为false
				ConnectionStatusHolder.getInstance().setConnectionLostFired(false);
				fireEvent(msg, SdkEventType.CONNECTED);
				break;
			case VERSION_ERROR:
				fireConnectionErrorEvent(ConnAckReturnCode.VERSION_ERROR);
				break;
			case SESSION_KEY_ERROR:
				fireConnectionErrorEvent(ConnAckReturnCode.SESSION_KEY_ERROR);
				break;
			case OS_ERROR:
				fireConnectionErrorEvent(ConnAckReturnCode.OS_ERROR);
				break;
			case OS_VER_ERROR:
				fireConnectionErrorEvent(ConnAckReturnCode.OS_VER_ERROR);
				break;
			case CLIENT_ID_ERROR:
				fireConnectionErrorEvent(ConnAckReturnCode.CLIENT_ID_ERROR);
				break;
			case DEVICE_ID_ERROR:
				fireConnectionErrorEvent(ConnAckReturnCode.DEVICE_ID_ERROR);
				break;
			case NOT_AUTHENTICATED:
				fireConnectionErrorEvent(ConnAckReturnCode.NOT_AUTHENTICATED);
				break;
			// CLIENT_NOT_ALLOCATION_TO_THIS_SERVER, UNKNOWN and CAN_NOT_CONNECT_TO_SERVER end here
			// and fire no event.
			default:
				break;
			}
		}
	}

	/**
	 * 发送消息到接收消息的一端
	 */
	public static void processSend(ChannelHandlerContext ctx, List<BaseMessage> msg) {
		processReceivedMsg(msg);
	}

	private static void processReceivedMsg(final List<BaseMessage> bmsgs) {
		List<SendMessage> msgs = new ArrayList<SendMessage>();
		// A null list skips both the ack and the callback; every element must be a SendMessage or
		// the cast throws.
		if (bmsgs != null) {
			for (BaseMessage bmsg : bmsgs) {
				msgs.add((SendMessage) bmsg);
			}
			// Acks go out before the listener runs, even when no listener is set or the message is
			// a kick notice.
			MessageAckProcessor.doAck(msgs);
			CallbackListener listner = SocketClient.getInstance().getImConnectOptions().getCallback();
			if (listner != null) {
				// The kick check applies only to a batch of exactly one message; a type 101
				// message inside a larger batch reaches messageArrived.
				if (msgs.size() == 1) {
					SendMessage msg = msgs.get(0);
					if (msg.getMessageType() == 101) {// 被踢下线的消息
						// ANDROID stays if parsing fails or the osType key is missing, since
						// unboxing null throws and is caught; an unmatched number such as 9 gives
						// UNKNOWN.
						OsType osType = OsType.ANDROID;
						try {
							osType = OsType.getOsType((Integer) JacksonUtil.getInstance().jsonToPojo(msg.getMessage(), Map.class).get("osType"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						listner.connectionKicked(osType);
						// Returning here keeps the kick notice out of messageArrived.
						return;
					}
				}
				listner.messageArrived(msgs);
			}
		}
	}

	/**
	 * 发送消息后接收到的回执信息
	 */
	public static void processSendAck(ChannelHandlerContext ctx, List<BaseMessage> msg) {
		fireEvent(msg, SdkEventType.SEND_COMPLETED);
	}

	/**
	 * 接收ping回复信息
	 */
	public static void processPingResp(ChannelHandlerContext ctx, List<BaseMessage> msg) {

	}

	private static void fireConnectionErrorEvent(ConnAckReturnCode connAckReturnCode) {
		fireEvent(connAckReturnCode, SdkEventType.CONNECT_ERROR);
	}

	private static void fireEvent(Object evnetData, SdkEventType sdkEventType) {
		EventFactory event = EventFactory.getInstance();
		BusinessData data = new BusinessData();
		data.setData(evnetData);
		data.setEventType(sdkEventType);
		event.fireEvent(data);
	}

}
