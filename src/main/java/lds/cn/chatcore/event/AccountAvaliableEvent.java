/*
 * Event type with no fields; receivers can tell it apart only by its class.
 */
package lds.cn.chatcore.event;

public class AccountAvaliableEvent {
	
	public AccountAvaliableEvent() {
		super();
	}
}
