/*
 * Builds a rescue notice from a JSON message body. It copies title, content and objectId, stores
 * objectNo as the car id, and then runs the parent parse.
 */
package lds.cn.chatcore.message;

import cn.valnoria.im.sdk.bean.SendMessage;

import lds.cn.chatcore.imtp.MsgType;

import org.json.JSONObject;

public class FFSUSER_RESCUE extends TcloudMessage {
	
	public FFSUSER_RESCUE() {
		super();
	}

	@Override
	public MsgType getType() {
		return MsgType.FFSUSER_RESCUE;
	}

	@Override
	public void parse(MsgType msgType, SendMessage sendMsg) {
		try {
			JSONObject json = new JSONObject(sendMsg.getMessage());
			setMessageType(MsgType.FFSUSER_RESCUE.name());
			setTitle(json.getString("title"));
			setContent(json.getString("content"));
			setObjectId(json.getString("objectId"));
			setCarId(json.getString("objectNo"));
			// The parent parse is reached only when every getString call above has succeeded.
			super.parse(msgType, sendMsg);
		} catch (Exception e) {
			setParseError(true);
		}
	}
	
}
