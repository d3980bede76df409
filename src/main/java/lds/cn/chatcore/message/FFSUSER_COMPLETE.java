/*
 * Builds a completion notice from a JSON message body. It copies title, content and objectId,
 * stores objectNo as the car id, and then delegates to the parent parse.
 */
package lds.cn.chatcore.message;

import cn.valnoria.im.sdk.bean.SendMessage;

import lds.cn.chatcore.imtp.MsgType;

import org.json.JSONObject;

public class FFSUSER_COMPLETE extends TcloudMessage {

	public FFSUSER_COMPLETE() {
		super();
	}
	@Override
	public MsgType getType() {
		return MsgType.FFSUSER_COMPLETE;
	}
	@Override
	public void parse(MsgType msgType, SendMessage sendMsg) {
		try {
			JSONObject json = new JSONObject(sendMsg.getMessage());
			setMessageType(MsgType.FFSUSER_COMPLETE.name());
			setTitle(json.getString("title"));
			setContent(json.getString("content"));
			setObjectId(json.getString("objectId"));
			setCarId(json.getString("objectNo"));
			super.parse(msgType, sendMsg);
		} catch (Exception e) {
			// Any missing key or malformed body lands here, so the parent parse is skipped and the
			// message is marked as failed.
			setParseError(true);
		}
	}

}
