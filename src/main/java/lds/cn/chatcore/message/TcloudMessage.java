/*
 * Adds the business fields shared by push messages and serialises them. createContentJsonStr
 * writes title, content, objectId, carId and messageType into a JSON object, then passes it to the
 * base class, which adds the header.
 */
package lds.cn.chatcore.message;

import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.imtp.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：业务推送消息（派单、救援、完成）的实体基类
 */
public abstract class TcloudMessage extends Message {
    //标题
    private String title;
    //内容
    private String content;
    //业务对象ID
    private String objectId;
    //车辆（消息的objectNo）
    private String carId;
    //消息类型名
    private String messageType;

    public TcloudMessage() {
        super();
    }

    @Override
    public String createContentJsonStr() {
        // With org.json, putting a null value leaves that key out, so unset fields do not appear.
        JSONObject json = new JSONObject();
        try {
            json.put("title", getTitle());
            json.put("content", getContent());
            json.put("objectId", getObjectId());
            json.put("carId", getCarId());
            json.put("messageType", getMessageType());
        } catch (JSONException e) {
            // A failure is logged, and the fields put so far are still used.
            LogHelper.e(this.getClass().getSimpleName(), e);
        }
        // The result holds the five fields above plus type, messageId, from, to and timestamp.
        return addContentHeader(json.toString());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
