/*
 * Event type with no fields; its class alone is the information a receiver gets.
 */
package lds.cn.chatcore.event;

public class MessageAvaliableEvent {

    public MessageAvaliableEvent() {
        super();
    }
}
