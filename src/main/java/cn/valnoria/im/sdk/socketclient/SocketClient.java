/*
 * Holds one process-wide Netty client connection and the options used to open it.
 * setImConnectOptions must be called before any connect: it stores the options and builds the
 * Bootstrap, whose pipeline adds idle detection, length-field framing, the protocol codec and the
 * message handlers. connect opens a socket only when there is no active channel, blocks until the
 * attempt finishes, and then sends a connect message built from the options. Failures and
 * disconnects reach listeners as events through EventFactory, and ConnectionStatusHolder tracks
 * retry counts and whether a disconnect was already reported.
 */
package cn.valnoria.im.sdk.socketclient;

import cn.valnoria.im.sdk.api.ImConnectOptions;
import cn.valnoria.im.sdk.bean.ConnectMessage;
import cn.valnoria.im.sdk.connection.ConnectionStatusHolder;
import cn.valnoria.im.sdk.enums.ConnAckReturnCode;
import cn.valnoria.im.sdk.message.codec.ProtocalDecoder;
import cn.valnoria.im.sdk.message.codec.ProtocalEncoder;
import cn.valnoria.im.sdk.message.handler.ClientChannelStatusHandler;
import cn.valnoria.im.sdk.message.handler.ClientExceptionHandler;
import cn.valnoria.im.sdk.message.handler.MessageHandler;
import cn.valnoria.im.sdk.message.util.MessageUtil;
import cn.valnoria.im.sdk.notification.event.core.BusinessData;
import cn.valnoria.im.sdk.notification.event.core.EventFactory;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;

public class SocketClient {
	/**
	 * Created lazily by getInstance; connect sends the connect message through this instance's
	 * channel.
	 */
	private static SocketClient socketClient = null;
	private Bootstrap bootStrap=null;
	private Channel channel;
	/**
	 * Null until setImConnectOptions runs; init and connect read host, port and timeouts from it.
	 */
	private ImConnectOptions imConnectOptions = null;

	/**
	 * Synchronized so that concurrent first calls still create just one instance.
	 */
	public static synchronized SocketClient getInstance() {
		if (socketClient == null) {
			socketClient = new SocketClient();
		}
		return socketClient;
	}
	
	private SocketClient() {
	}
	/**
	 * The disconnect message is sent before the channel is closed; any exception from either step
	 * is caught and dropped, so this never throws.
	 */
	public void disConnect() {
		try {
			MessageUtil.sendDisConnectMessage(channel);
			if (channel != null) channel.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the stored host and port, and returns true without doing anything if the channel is
	 * still active.
	 */
	public boolean reConnect() {
		return connect();
	}

	/**
	 * Writes host and port into the shared options, so later reConnect calls also use them.
	 */
	public boolean connect(String host, int port) {
		imConnectOptions.setHost(host);
		imConnectOptions.setPort(port);
		return connect();
	}

	/**
	 * Blocks the calling thread until the attempt completes or CONNECT_TIMEOUT_MILLIS expires,
	 * after counting a retry and marking the state as connecting.
	 */
	public boolean connect() {
		if (getChannel() == null || !getChannel().isActive()) {
			ConnectionStatusHolder.getInstance().addRetryConnectCount();
			ConnectionStatusHolder.getInstance().setConnecting(true);
			ChannelFuture future = bootStrap.connect(imConnectOptions.getHost(), imConnectOptions.getPort());
			// The listener fires CONNECT_ERROR with CAN_NOT_CONNECT_TO_SERVER, so event listeners
			// learn of the failure as well as the caller, who gets false.
			future.addListener(new FutureListener<Void>() {
				@Override
				public void operationComplete(Future<Void> future) throws Exception {
					if (!future.isSuccess()) {
						EventFactory event = EventFactory.getInstance();
						BusinessData data = new BusinessData();
						data.setEventType(SdkEventType.CONNECT_ERROR);
						data.setData(ConnAckReturnCode.CAN_NOT_CONNECT_TO_SERVER);
						event.fireEvent(data);
					}

				}
			});
			try {
				// If interrupted, the interrupt flag is restored and the future may still be
				// incomplete; isSuccess is then false, so the channel is closed and false is
				// returned.
				future.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (!future.isSuccess()) {
				future.channel().close();
				return false;
			}
			if (future != null) {
				// The field is replaced only after a successful connect, so a failed attempt
				// leaves the previous channel in place.
				channel = future.channel();

			}

			// Returning true means only that the socket opened and this message was handed to
			// MessageUtil.
			ConnectMessage msg = new ConnectMessage();
			msg.setClientId(imConnectOptions.getClientId());
			msg.setDeviceId(imConnectOptions.getDeviceId());
			msg.setOsType(imConnectOptions.getOsType());
			msg.setOsVer(imConnectOptions.getOsVer());
			msg.setSessionKey(imConnectOptions.getSessionKey());
			msg.setToken(imConnectOptions.getToken());
			msg.setDeviceType(imConnectOptions.getDeviceType());
			MessageUtil.sendConnectMessage(socketClient.getChannel(), msg);

		}
		return true;
	}

	/**
	 * Every call builds a new Bootstrap with a new NioEventLoopGroup.
	 */
	private void init() {

		bootStrap = new Bootstrap();
		EventLoopGroup group = new NioEventLoopGroup();

		bootStrap.group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {

			@Override
			protected void initChannel(Channel ch) throws Exception {
				ChannelPipeline pipline = ch.pipeline();
				// Read each time a channel is created, so the timeout comes from the options
				// current at that moment.
				int keepAlive = getImConnectOptions().getTimeOut();

			
				// Added first, with one value for reader, writer and all idle times, in seconds.
				pipline.addFirst("idleStateHandler", new IdleStateHandler(keepAlive, keepAlive, keepAlive));
            
				pipline.addLast("idleEventHandler", new ClientChannelStatusHandler());
				// frame length is a 4-byte field at offset 4
				pipline.addLast(new LengthFieldBasedFrameDecoder(
	                    Integer.MAX_VALUE, 4, 4, 0, 0));
				// Frames reach this decoder whole, with their header: a length field of 20 makes
				// the frame decoder wait for 4+4+20=28 bytes and pass all 28 on.
				pipline.addLast("payloadDecode", new ProtocalDecoder());
				pipline.addLast("payloadEncode", new ProtocalEncoder());
				pipline.addLast(new MessageHandler());
				pipline.addLast("clientExceptionHandler", new ClientExceptionHandler());
			}

		});
		// These options apply to every channel; CONNECT_TIMEOUT_MILLIS bounds the wait in connect.
		bootStrap.option(ChannelOption.TCP_NODELAY, true);
		bootStrap.option(ChannelOption.SO_KEEPALIVE, true);
		bootStrap.option(ChannelOption.SO_REUSEADDR, true);
		bootStrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, this.getImConnectOptions().getConnectTimeOutMillis());
	}

	public ImConnectOptions getImConnectOptions() {
		return imConnectOptions;
	}

	/**
	 * Must precede connect; setting new options also rebuilds the bootstrap.
	 */
	public void setImConnectOptions(ImConnectOptions imConnectOptions) {
		this.imConnectOptions = imConnectOptions;
		this.init();
	}

	/**
	 * False when no connection was ever made.
	 */
	public boolean isSocketActive() {
		return channel != null ? channel.isActive() : false;
	}

	public Channel getChannel() {
		return channel;
	}

	/**
	 * Fires DISCONNECTION only while the holder's flag is unset, then sets it, so repeated calls
	 * report one loss.
	 */
	public void fireDisconnect() {

		if (!ConnectionStatusHolder.getInstance().isConnectionLostFired()) {
			EventFactory event = EventFactory.getInstance();
			BusinessData data = new BusinessData();
			data.setEventType(SdkEventType.DISCONNECTION);
			event.fireEvent(data);
			ConnectionStatusHolder.getInstance().setConnectionLostFired(true);
			
		}
	}

}
