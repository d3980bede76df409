/*
 * Event with no data; receivers can distinguish it only by its type.
 */
package lds.cn.chatcore.event;

public class SyncFinishEvent {
	
	public SyncFinishEvent() {
		super();
	}
}
