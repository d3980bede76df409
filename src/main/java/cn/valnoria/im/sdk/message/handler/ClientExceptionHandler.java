/*
 * Turns any exception reaching this handler into an EXCEPTION event that carries the throwable,
 * publishes it through EventFactory, then closes the channel. The exception is not passed further
 * down the pipeline.
 */
package cn.valnoria.im.sdk.message.handler;

import cn.valnoria.im.sdk.notification.event.core.BusinessData;
import cn.valnoria.im.sdk.notification.event.core.EventFactory;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

@ChannelHandler.Sharable
public class ClientExceptionHandler extends ChannelInboundHandlerAdapter {

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		EventFactory event = EventFactory.getInstance();
		BusinessData  data = new BusinessData();
		data.setEventType(SdkEventType.EXCEPTION);
		data.setData(cause);
		event.fireEvent(data); 
		ctx.close();
	}
	
}
