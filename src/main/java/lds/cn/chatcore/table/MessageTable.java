/*
 * Row type for stored push messages: the header fields copied from a message, plus a title, a body
 * and a read flag. Only id, title and content can be read back through this class, and
 * NotificationManager uses the latter two.
 */
package lds.cn.chatcore.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 推送消息表
 */
@Table(name = "message")
public class MessageTable {

    /**
     * Integer key filled in by the database on save; it is 0 until the row has been saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    //标题
    @Column(name = "title")
    private String title;
    //内容
    @Column(name = "content")
    private String content;
    //消息ID
    @Column(name = "messageId")
    private String messageId;
    //是否未读
    @Column(name = "isNew")
    private boolean isNew;
    //发送方
    @Column(name = "messageFrom")
    private String messageFrom;
    //接收方
    @Column(name = "messageTo")
    private String messageTo;
    //消息类型（MsgType.value()）
    @Column(name = "messageType")
    private int messageType;
    //收到消息的时间
    @Column(name = "timestamp")
    private long timestamp;
    //消息正文
    @Column(name = "messageContent")
    private String messageContent;

    public int getId() {
        return id;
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

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * The column is named messageFrom, not from, which is an SQL reserved word.
     */
    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    /**
     * Example: 1 for an assignment and -1 for any type that MsgType does not know.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
