/*
 * Posted by ImtpManager for each incoming message that parsed without error as a TcloudMessage.
 */
package lds.cn.chatcore.event;

import lds.cn.chatcore.imtp.Message;

public class MessageArrivedEvent {

    public final Message message;

    public MessageArrivedEvent(Message message) {
        super();
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
