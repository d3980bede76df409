/*
 * Reacts to idle events and to channel closing on the client side. A reader-idle event closes the
 * channel, and a writer-idle event flushes it. When a channel goes inactive, the connection is
 * marked offline. SocketClient's disconnect fires only if the closed channel matches the client's
 * current channel by remote host and port.
 */
package cn.valnoria.im.sdk.message.handler;

import cn.valnoria.im.sdk.connection.ConnectionStatusHolder;
import cn.valnoria.im.sdk.socketclient.SocketClient;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.InetSocketAddress;

@ChannelHandler.Sharable
public class ClientChannelStatusHandler  extends ChannelDuplexHandler{

	
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
			throws Exception {
		
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent e = (IdleStateEvent) evt;
			if (e.state() == IdleState.READER_IDLE) {
				ctx.close();
			} else if (e.state() == IdleState.WRITER_IDLE) {
				ctx.flush();

			}
		}
		// Passing the event on lets later handlers see idle events too.
		super.userEventTriggered(ctx, evt);
	}
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		ConnectionStatusHolder.getInstance().offline();

		Channel  currentChannel   = SocketClient.getInstance().getChannel();
		Channel  inactiveChannel   =ctx.channel();
		InetSocketAddress currentSocketAddress  =(InetSocketAddress)currentChannel.remoteAddress();
		InetSocketAddress inactiveSocketAddress   =(InetSocketAddress)inactiveChannel.remoteAddress();
		// A null current address also counts as a match, so disconnect fires then too. A differing
		// host or port means some other channel closed, and the current one is left alone.
		if(null==currentSocketAddress
				||(currentSocketAddress.getAddress().getHostAddress().equals(inactiveSocketAddress.getAddress().getHostAddress())
				&&currentSocketAddress.getPort() ==inactiveSocketAddress.getPort()  )){
			SocketClient.getInstance().fireDisconnect();
		}
		super.channelInactive(ctx);
	}
	
}
