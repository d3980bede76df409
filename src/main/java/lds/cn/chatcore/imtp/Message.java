/*
 * Holds the header that every push message shares (id, sender, receiver, creation time and a
 * parse-failure flag) and builds its JSON form. A message object comes from MsgType.newMessage,
 * which sets the time. parse then copies the header from a SendMessage. A subclass's
 * createContentJsonStr writes its own fields and passes them to addContentHeader, which adds the
 * header keys.
 */
package lds.cn.chatcore.imtp;

import cn.valnoria.im.sdk.bean.SendMessage;

import lds.cn.chatcore.common.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息实体的基类
 */
public abstract class Message {
    //消息ID
    private String messageId;
    //发送方
    private String from;
    //接收方
    private String to;
    //收到消息的时间
    private long timestamp;
    //解析是否出错
    private boolean parseError = false;

    public Message() {
        super();
        // This is the only place timestamp is set, and there is no setter, so it is always the
        // moment this object was created.
        timestamp = System.currentTimeMillis();
    }

    public abstract MsgType getType();

    /**
     * 从SendMessage中取出消息头（子类先解析内容，再调用）
     */
    public void parse(MsgType msgType, SendMessage sendMsg) {
        setMessageId(sendMsg.getMessageId());
        setFrom(sendMsg.getFromClientId());
        setTo(sendMsg.getToClientId());
    }

    /**
     * 消息内容的JSON（含消息头）
     */
    public abstract String createContentJsonStr();

    /**
     * 在内容JSON中加入消息头：type、messageId、from、to、timestamp
     */
    protected String addContentHeader(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Keys already present in json are overwritten. type is the enum name, for example
            // FFSUSER_ASSIGN, not the number from value().
            object.put("type", getType().name());
            object.put("messageId", getMessageId());
            object.put("from", getFrom());
            object.put("to", getTo());
            object.put("timestamp", getTimestamp());
            return object.toString();
        } catch (JSONException e) {
            LogHelper.e("消息内容加入消息头失败", e);
            // If json is not a valid JSON object, it comes back unchanged and without any header.
            return json;
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isParseError() {
        return parseError;
    }

    public void setParseError(boolean parseError) {
        this.parseError = parseError;
    }
}
