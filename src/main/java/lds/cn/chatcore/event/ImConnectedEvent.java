/*
 * Carries no payload; a receiver can react only to this class being delivered.
 */
package lds.cn.chatcore.event;

public class ImConnectedEvent {

    public ImConnectedEvent() {
        super();
    }
}
