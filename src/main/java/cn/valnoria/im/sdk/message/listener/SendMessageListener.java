/*
 * Runs when a packet write finishes, using the packet given at construction. On success, each
 * PingReqMessage in the packet records the current time in PingProcessor as the last successful
 * ping. On failure, each SendMessage in the packet is reported as a SEND_ERROR event, so listeners
 * learn which messages did not go out.
 */
package cn.valnoria.im.sdk.message.listener;

import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.bean.PingReqMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.business.PingProcessor;
import cn.valnoria.im.sdk.message.entity.Packet;
import cn.valnoria.im.sdk.notification.event.core.BusinessData;
import cn.valnoria.im.sdk.notification.event.core.EventFactory;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.List;

public class SendMessageListener implements ChannelFutureListener {
	Packet packet = null;
	
	public  SendMessageListener(Packet packet){
		this.packet=packet;
	}
	@Override
	public void operationComplete(ChannelFuture future) throws Exception {
		if(future.isSuccess()){
			//心跳发送之后改变下时间
			List<BaseMessage> messages =packet.getMessages();
			for(BaseMessage msg :messages){
				if(msg instanceof PingReqMessage){
					PingProcessor.getInstance().setLastSuccessPingTime(System.currentTimeMillis());
				}
			}
		}else{
			List<BaseMessage> messages =packet.getMessages();
			// Ping requests that fail to send raise no event and leave the last ping time
			// unchanged.
			for(BaseMessage msg :messages){
				if(msg instanceof SendMessage){
					fireSendErrorEvent((SendMessage)msg);
				}
			}
		}
		
	}
	/**
	 * Wraps the failed message in BusinessData with type SEND_ERROR and publishes it through the
	 * EventFactory singleton.
	 */
	private void fireSendErrorEvent(SendMessage sendMessage) {
		EventFactory event = EventFactory.getInstance();
		BusinessData  data = new BusinessData();
		data.setData(sendMessage);
		data.setEventType(SdkEventType.SEND_ERROR);
		event.fireEvent(data); 
	}
}
