package cn.valnoria.im.sdk.notification;

import cn.valnoria.im.sdk.bean.SendAckMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.enums.ConnAckReturnCode;
import cn.valnoria.im.sdk.enums.OsType;

import java.util.List;

/**
 * SDK回调接口，由使用SDK的应用实现
 */
public interface CallbackListener {

	/** 连接成功 */
	void connected();

	/** 连接断开 */
	void connectionLost();

	/** 连接失败(重试之后) */
	void connectError(ConnAckReturnCode connAckReturnCode);

	/** 连接异常 */
	void exceptionCause(Throwable cause);

	/** 消息发送失败 */
	void sendError(SendMessage message);

	/** 消息发送成功(收到回执) */
	void sendComplete(List<SendAckMessage> messages);

	/** 收到消息 */
	void messageArrived(List<SendMessage> messages);

	/** 被其他设备踢下线，osType为新登录设备的系统类型 */
	void connectionKicked(OsType osType);
}
