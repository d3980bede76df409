// STAND-IN SERVER for local runs and tests: a small in-memory replacement, not the product's real server.
package stubserver;

import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.bean.ConnAckMessage;
import cn.valnoria.im.sdk.bean.ConnectMessage;
import cn.valnoria.im.sdk.bean.PingRespMessage;
import cn.valnoria.im.sdk.bean.SendAckMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.config.Constants;
import cn.valnoria.im.sdk.enums.ConnAckReturnCode;
import cn.valnoria.im.sdk.message.codec.ProtocalDecoder;
import cn.valnoria.im.sdk.message.codec.ProtocalEncoder;
import cn.valnoria.im.sdk.message.entity.Packet;

import com.google.gson.JsonObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN SERVER: not the product's real server, which cannot be had here. A small replacement
 * that serves, on loopback, the HTTP API the app calls (StubHttp) and the IM server the SDK
 * connects to (this class, framing with the SDK's own codec). Everything is kept in memory; SMS
 * codes are printed on the console instead of being sent.
 */
public class StubServer {

    /** An account: its password and its profile (AccountsTable.DataBean's fields: id, phone, and what was merged). */
    static class Account {
        String password;
        final JsonObject profile = new JsonObject();
    }

    /** A stored upload. */
    static class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private static final AttributeKey<String> CLIENT_ID = AttributeKey.valueOf("clientId");

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** access token -> account (phone) */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** phone -> last SMS code */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** clientId + "/" + deviceId -> session key issued by registerDevice */
    final Map<String, String> sessionKeys = new ConcurrentHashMap<>();
    final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** category -> master codes ({code, name, updatedTime}); only tests fill it */
    final Map<String, List<JsonObject>> masterCodes = new ConcurrentHashMap<>();
    /** clientId -> its current IM connection */
    private final Map<String, Channel> connections = new ConcurrentHashMap<>();

    private StubHttp http;
    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel imChannel;

    public static StubServer start(int httpPort, int imPort) {
        StubServer server = new StubServer();
        try {
            server.startIm(imPort);
            server.http = new StubHttp(server, httpPort);
        } catch (Exception e) {
            server.stop();
            throw new IllegalStateException("stand-in server failed to start", e);
        }
        return server;
    }

    public int httpPort() {
        return http.port();
    }

    public int imPort() {
        return ((InetSocketAddress) imChannel.localAddress()).getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop();
        }
        if (imChannel != null) {
            imChannel.close().awaitUninterruptibly();
        }
        if (boss != null) {
            boss.shutdownGracefully(0, 1, TimeUnit.SECONDS);
            workers.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    /** The 6-digit code last sent to that phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Sends a SEND frame to that client's connection, as another party would; nothing if it is not connected. */
    public void push(String toClientId, int messageType, String body) {
        Channel channel = connections.get(toClientId);
        if (channel != null && channel.isActive()) {
            write(channel, newSend(toClientId, messageType, body));
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String newToken(String phone) {
        String token = newId();
        tokens.put(token, phone);
        return token;
    }

    /** True when token is a live access token of that account. */
    boolean isLiveToken(String token, String account) {
        return token != null && account != null && account.equals(tokens.get(token));
    }

    static String deviceKey(String clientId, String deviceId) {
        return clientId + "/" + deviceId;
    }

    private void startIm(int port) throws InterruptedException {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup();
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 4, 4, 0, 0));
                        ch.pipeline().addLast(new ProtocalDecoder());
                        ch.pipeline().addLast(new ProtocalEncoder());
                        ch.pipeline().addLast(new ImHandler());
                    }
                });
        imChannel = bootstrap.bind("127.0.0.1", port).sync().channel();
    }

    private static ChannelFuture write(Channel channel, BaseMessage... messages) {
        List<BaseMessage> list = new ArrayList<>(Arrays.asList(messages));
        return channel.writeAndFlush(new Packet(Constants.PACKET_VERSION, messages[0].getPacketType(), list));
    }

    private static SendMessage newSend(String toClientId, int messageType, String body) {
        SendMessage message = new SendMessage();
        message.setMessageId(newId());
        message.setFromClientId("stubserver");
        message.setToClientId(toClientId);
        message.setMessageType(messageType);
        message.setMessage(body);
        return message;
    }

    /** One IM connection: CONNECT, SEND, PINGREQ and DISCONNECT. */
    private class ImHandler extends SimpleChannelInboundHandler<Packet> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Packet packet) {
            Channel channel = ctx.channel();
            switch (packet.getPacketType()) {
                case CONNECT:
                    if (!packet.getMessages().isEmpty()) {
                        connect(channel, (ConnectMessage) packet.getMessages().get(0));
                    }
                    break;
                case SEND:
                    if (channel.attr(CLIENT_ID).get() != null) {
                        send(channel, packet.getMessages());
                    }
                    break;
                case PINGREQ:
                    write(channel, new PingRespMessage());
                    break;
                case DISCONNECT:
                    channel.close();
                    break;
                default:
                    break;
            }
        }

        private void connect(Channel channel, ConnectMessage message) {
            String clientId = message.getClientId();
            ConnAckMessage ack = new ConnAckMessage();
            if (!isLiveToken(message.getToken(), clientId)) {
                ack.setConnAckReturnCode(ConnAckReturnCode.NOT_AUTHENTICATED);
            } else if (message.getSessionKey() == null
                    || !message.getSessionKey().equals(sessionKeys.get(deviceKey(clientId, message.getDeviceId())))) {
                ack.setConnAckReturnCode(ConnAckReturnCode.SESSION_KEY_ERROR);
            } else {
                ack.setConnAckReturnCode(ConnAckReturnCode.CONNECTED);
            }
            if (ack.getConnAckReturnCode() != ConnAckReturnCode.CONNECTED) {
                write(channel, ack).addListener(ChannelFutureListener.CLOSE);
                return;
            }
            channel.attr(CLIENT_ID).set(clientId);
            Channel older = connections.put(clientId, channel);
            if (older != null && older != channel && older.isActive()) {
                int osType = message.getOsType() == null ? -1 : message.getOsType().getValue();
                write(older, newSend(clientId, 101, "{\"osType\":" + osType + "}"));
            }
            write(channel, ack);
        }

        private void send(Channel channel, List<BaseMessage> messages) {
            List<BaseMessage> acks = new ArrayList<>();
            for (BaseMessage item : messages) {
                SendMessage message = (SendMessage) item;
                Channel to = message.getToClientId() == null ? null : connections.get(message.getToClientId());
                if (to != null && to.isActive()) {
                    write(to, message);
                }
                SendAckMessage ack = new SendAckMessage();
                ack.setMessageId(message.getMessageId());
                acks.add(ack);
            }
            if (!acks.isEmpty()) {
                write(channel, acks.toArray(new BaseMessage[0]));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            String clientId = ctx.channel().attr(CLIENT_ID).get();
            if (clientId != null) {
                connections.remove(clientId, ctx.channel());
            }
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.out.println("[stand-in IM] " + cause);
            ctx.close();
        }
    }

    /** Args: httpPort imPort (0 = any free port). Runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 9090;
        StubServer server = start(httpPort, imPort);
        System.out.println("[stand-in] HTTP on 127.0.0.1:" + server.httpPort() + ", IM on 127.0.0.1:" + server.imPort());
        Thread.currentThread().join();
    }
}
