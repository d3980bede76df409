/*
 * Builds an assignment notice from an incoming SDK message whose body is JSON. It reads title,
 * content, objectId and objectNo, stores objectNo as the car id, and then runs the parent parse.
 */
package lds.cn.chatcore.message;

import cn.valnoria.im.sdk.bean.SendMessage;

import lds.cn.chatcore.imtp.MsgType;

import org.json.JSONObject;

public class FFSUSER_ASSIGN extends TcloudMessage {


    public FFSUSER_ASSIGN() {
        super();
    }

    @Override
    public MsgType getType() {
        return MsgType.FFSUSER_ASSIGN;
    }

    @Override
    public void parse(MsgType msgType, SendMessage sendMsg) {

        try {
            JSONObject json = new JSONObject(sendMsg.getMessage());
            setMessageType(MsgType.FFSUSER_ASSIGN.name());
            setTitle(json.getString("title"));
            setContent(json.getString("content"));
            setObjectId(json.getString("objectId"));
            setCarId(json.getString("objectNo"));
            // The parent parse runs only after all four keys are read. A missing key or bad JSON
            // throws and skips it, and the catch then sets the parse-error flag.
            super.parse(msgType, sendMsg);
        } catch (Exception e) {
            setParseError(true);
        }
    }



}
