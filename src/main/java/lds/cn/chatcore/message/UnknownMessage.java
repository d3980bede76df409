/*
 * Holds a message whose type is not recognised. Parsing succeeds only when the body is valid JSON,
 * and the raw text is then kept unchanged. When the message is serialised, that raw text is
 * wrapped under a single key and passed through the shared content header.
 */
package lds.cn.chatcore.message;

import android.util.Log;

import cn.valnoria.im.sdk.bean.SendMessage;

import lds.cn.chatcore.imtp.Message;
import lds.cn.chatcore.imtp.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：未知消息实体类
 */
public class UnknownMessage extends Message {
    private String unkonown;//未知消息的原始内容

    public UnknownMessage() {
        super();
    }

    public String getUnkonown() {
        return unkonown;
    }

    public void setUnkonown(String unkonown) {
        this.unkonown = unkonown;
    }

    @Override
    public MsgType getType() {
        return MsgType.UNKNOWN;
    }

    @Override
    public void parse(MsgType msgType, SendMessage sendMsg) {
        try {
            // 仅校验消息是否为合法JSON
            new JSONObject(sendMsg.getMessage());
            // The parent parse runs before the raw body is stored, so a JSON failure leaves both
            // untouched and sets only the error flag.
            super.parse(msgType, sendMsg);
            setUnkonown(sendMsg.getMessage());
        } catch (JSONException e) {
            setParseError(true);
        }
    }

    @Override
    public String createContentJsonStr() {
        JSONObject json = new JSONObject();
        try {
            // The key written here is "unknow", not the field name. If the stored text is null,
            // org.json drops the key, giving an empty object.
            json.put("unknow", getUnkonown());
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), e.toString());
        }
        // The header is added even if the put failed, since the catch only logs.
        return addContentHeader(json.toString());
    }
}
