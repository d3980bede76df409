/*
 * Drives ImClient against a StubServer started once for the class. Two accounts are registered
 * over the server's HTTP API, and one shared ImClient connects as account A. Raw plays the other
 * party over plain Netty with the SDK's codec. Every ImClient callback becomes a string on heard,
 * and await drains that queue until the wanted string appears. Name order makes codec and
 * invalid-message tests run first, then test1 to test4, each relying on the connection state the
 * previous one left.
 */
package cn.valnoria.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import cn.valnoria.im.sdk.api.ImClient;
import cn.valnoria.im.sdk.api.ImConnectOptions;
import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.bean.ConnAckMessage;
import cn.valnoria.im.sdk.bean.ConnectMessage;
import cn.valnoria.im.sdk.bean.SendAckMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.config.Constants;
import cn.valnoria.im.sdk.enums.ConnAckReturnCode;
import cn.valnoria.im.sdk.enums.DeviceType;
import cn.valnoria.im.sdk.enums.OsType;
import cn.valnoria.im.sdk.message.codec.ProtocalDecoder;
import cn.valnoria.im.sdk.message.codec.ProtocalEncoder;
import cn.valnoria.im.sdk.message.entity.Packet;
import cn.valnoria.im.sdk.message.enums.PacketType;
import cn.valnoria.im.sdk.notification.CallbackListener;
import cn.valnoria.im.sdk.socketclient.SocketClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import stubserver.StubServer;

/** ImClient as an app uses it, against the stand-in; one ImClient per JVM, so the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImClientTest {
    /**
     * A is the account the shared client logs in as; B is the account Raw connects as in test1.
     */
    private static final String A = "13800000001", B = "13800000002";
    /**
     * Filled by the client's callbacks; strings that await skips while looking for another one are
     * lost.
     */
    private static final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * Message ids of the SENDACK packets the client itself writes, captured by the handler test1
     * adds to its pipeline.
     */
    private static final BlockingQueue<String> acksSent = new LinkedBlockingQueue<>();
    private static StubServer server;
    private static ImClient client;
    /**
     * Each holds {token, sessionKey} from account(). a[0] is reused as the token in every
     * ImConnectOptions the client gets.
     */
    private static String[] a, b;

    @BeforeClass
    public static void setUp() throws Exception {
        server = StubServer.start(0, 0);
        a = account(A, "dev-a");
        b = account(B, "dev-b");
        // The one client is reconfigured later with setImConnectOptions rather than replaced.
        client = new ImClient(options(a[1], server.imPort()));
    }

    @AfterClass
    public static void tearDown() {
        client.disConnect();
        server.stop();
    }

    @Test
    public void test1SendsAndReceivesWithAcks() throws Exception {
        client.connect();
        await("connected");
        Raw other = new Raw(B, "dev-b", b[0], b[1], OsType.ANDROID);
        client.sendMessage(message("m1", A, B));
        // The server forwards A's message to B as a SEND packet carrying the same message id.
        assertEquals("m1", ((SendMessage) other.next(PacketType.SEND)).getMessageId());
        await("sendComplete m1");

        // The handler is appended to the client's own channel through the SocketClient singleton.
        // As the last outbound handler it sees each write first, while msg is still a Packet and
        // not yet encoded, which is why the cast holds.
        SocketClient.getInstance().getChannel().pipeline().addLast(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
                Packet packet = (Packet) msg;
                if (packet.getPacketType() == PacketType.SENDACK) {
                    acksSent.add(((SendAckMessage) packet.getMessages().get(0)).getMessageId());
                }
                super.write(ctx, msg, promise);
            }
        });
        // B sends m2 to A. B gets the server's SENDACK, A's messageArrived fires, and the client
        // answers with its own SENDACK for m2, which acksSent records.
        other.write(message("m2", B, A));
        assertEquals("m2", ((SendAckMessage) other.next(PacketType.SENDACK)).getMessageId());
        await("arrived m2");
        assertEquals("m2", acksSent.poll(10, TimeUnit.SECONDS));
        other.close();
    }

    @Test
    public void test2SecondConnectionKicks() throws Exception {
        // Registers a second device, dev-2, for account A with A's token, which gives a new
        // sessionKey for that device.
        String key = call("POST", "/tms/api/mobile/connection/registerDevice", a[0],
                "{\"clientId\":\"" + A + "\",\"deviceId\":\"dev-2\"}").getAsJsonObject().get("sessionKey").getAsString();
        // A second login as A from IOS makes the server kick the client's connection; the callback
        // reports the newcomer's OsType.
        Raw kicker = new Raw(A, "dev-2", a[0], key, OsType.IOS);
        await("kicked IOS");
        kicker.close();
        client.disConnect();
        // connect does nothing while the old connection is still open, so test3 needs it closed
        // first.
        awaitClosed();
    }

    @Test
    public void test3RefusedHandshakeEndsInErrorAfterRetries() throws Exception {
        // The client's token is still valid but its session key is not. The error callback comes
        // only once the client's retries run out, which the 15 s await allows for.
        client.setImConnectOptions(options("bad-key", server.imPort()));
        client.connect();
        await("connectError SESSION_KEY_ERROR");
    }

    @Test
    public void test4UnreachablePort() throws Exception {
        int port;
        // Binding port 0 and closing the socket right away gives a port with nothing listening, so
        // every connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        awaitClosed(); // the refused handshake's last connection is closed by the server
        client.setImConnectOptions(options(a[1], port));
        client.connect(); // the refused connect returns instead of throwing; the retries go on
        await("connectError CAN_NOT_CONNECT_TO_SERVER");
    }

    @Test
    public void invalidMessageThrows() {
        // The message has an empty toClientId.
        assertThrows(IllegalStateException.class, () -> client.sendMessage(message("m3", A, "")));
    }

    @Test
    public void codecDropsBadChecksumAndVersion() {
        SendAckMessage ack = new SendAckMessage();
        ack.setMessageId("m4");
        EmbeddedChannel encoder = new EmbeddedChannel(new ProtocalEncoder());
        // Encodes a one-message SENDACK packet to get real frame bytes.
        encoder.writeOutbound(new Packet(Constants.PACKET_VERSION, PacketType.SENDACK, new ArrayList<BaseMessage>(List.of(ack))));
        byte[] frame = ByteBufUtil.getBytes(encoder.readOutbound());

        Packet good = decode(frame);
        assertEquals("m4", ((SendAckMessage) good.getMessages().get(0)).getMessageId());
        // Changing one byte of the frame makes the decoder emit nothing. The byte is restored
        // before the next case, so each case differs from the good frame in one place only.
        frame[3]++;
        assertNull(decode(frame));
        frame[3]--;
        // Overwriting the first byte must also make the decoder drop the frame.
        frame[0] = 11;
        assertNull(decode(frame));
    }

    private static Packet decode(byte[] frame) {
        // A fresh channel per call, so bytes held back from an earlier frame cannot mix into this
        // one. readInbound returns null when the decoder passed nothing on.
        EmbeddedChannel decoder = new EmbeddedChannel(new ProtocalDecoder());
        decoder.writeInbound(Unpooled.wrappedBuffer(frame));
        return decoder.readInbound();
    }

    private static void await(String what) throws InterruptedException {
        // Waits up to 15 s in 100 ms polls. Every other string taken off heard meanwhile is thrown
        // away. For example, a "lost" that comes before "connected" is gone once "connected" is
        // found.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            if (what.equals(heard.poll(100, TimeUnit.MILLISECONDS))) {
                return;
            }
        }
        fail("not heard: " + what);
    }

    /** ImClient.connect does nothing while the last connection is still open. */
    private static void awaitClosed() throws InterruptedException {
        // Gives up silently after 500 × 20 ms, about 10 s, so a connection that stays open shows
        // up later as a failed await, not here.
        for (int i = 0; i < 500 && client.isConnected(); i++) {
            Thread.sleep(20);
        }
    }

    private static SendMessage message(String id, String from, String to) {
        SendMessage message = new SendMessage();
        message.setMessageId(id);
        message.setFromClientId(from);
        message.setToClientId(to);
        message.setMessage("{\"text\":\"hi\"}");
        return message;
    }

    private static ImConnectOptions options(String sessionKey, int port) {
        // Every connection uses A's client id, device dev-a and token; only the session key and
        // port vary between tests.
        ImConnectOptions options = new ImConnectOptions("127.0.0.1", port, A, "dev-a", a[0], sessionKey,
                OsType.ANDROID, "15", DeviceType.PHONE);
        options.setCallback(new CallbackListener() {
            public void connected() { heard.add("connected"); }
            public void connectionLost() { heard.add("lost"); }
            public void connectError(ConnAckReturnCode code) { heard.add("connectError " + code); }
            public void exceptionCause(Throwable cause) { heard.add("exception"); }
            public void sendError(SendMessage message) { heard.add("sendError " + message.getMessageId()); }
            // Only the first ack's and the first message's ids are recorded, so a batch shows up
            // as one string.
            public void sendComplete(List<SendAckMessage> acks) { heard.add("sendComplete " + acks.get(0).getMessageId()); }
            public void messageArrived(List<SendMessage> messages) { heard.add("arrived " + messages.get(0).getMessageId()); }
            public void connectionKicked(OsType osType) { heard.add("kicked " + osType); }
        });
        return options;
    }

    /** Registers the phone, logs in and registers the device: {token, sessionKey}. */
    private static String[] account(String phone, String device) throws Exception {
        // Registers over GET, then logs in, where data is the token string. Then registers the
        // device with the token in a header, where data is an object holding sessionKey.
        call("GET", "/customerApp/w/app/base/register.do?loginAccount=" + phone + "&password=pw", null, null);
        String token = call("POST", "/customerApp/w/app/base/login.do", null,
                "{\"loginAccount\":\"" + phone + "\",\"password\":\"pw\"}").getAsString();
        String key = call("POST", "/tms/api/mobile/connection/registerDevice", token,
                "{\"clientId\":\"" + phone + "\",\"deviceId\":\"" + device + "\"}").getAsJsonObject().get("sessionKey").getAsString();
        return new String[] {token, key};
    }

    private static JsonElement call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create("http://127.0.0.1:" + server.httpPort() + path).toURL().openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Returns only the data field of the JSON envelope. getInputStream throws on an HTTP error
        // status, failing the test.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
    }

    /** A second party: a raw connection framed with the SDK's codec. */
    private static class Raw {
        final BlockingQueue<Packet> in = new LinkedBlockingQueue<>();
        /**
         * One event-loop thread per Raw, shut down in close.
         */
        final NioEventLoopGroup group = new NioEventLoopGroup(1);
        final Channel channel;

        Raw(String clientId, String deviceId, String token, String sessionKey, OsType osType) throws Exception {
            channel = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel ch) {
                    // The length field sits at offset 4 and is 4 bytes long, with no adjustment
                    // and nothing stripped. A frame is therefore 8 bytes plus the length value: a
                    // value of 20 gives a 28-byte frame, passed to ProtocalDecoder whole.
                    ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 4, 4, 0, 0),
                            new ProtocalDecoder(), new ProtocalEncoder(), new SimpleChannelInboundHandler<Packet>() {
                                @Override
                                protected void channelRead0(ChannelHandlerContext ctx, Packet packet) {
                                    in.add(packet);
                                }
                            });
                }
            }).connect("127.0.0.1", server.imPort()).sync().channel();
            ConnectMessage connect = new ConnectMessage();
            connect.setClientId(clientId);
            connect.setDeviceId(deviceId);
            connect.setToken(token);
            connect.setSessionKey(sessionKey);
            connect.setOsType(osType);
            write(connect);
            // The constructor returns only once the server has answered CONNACK with CONNECTED, so
            // a built Raw is already logged in.
            assertEquals(ConnAckReturnCode.CONNECTED, ((ConnAckMessage) next(PacketType.CONNACK)).getConnAckReturnCode());
        }

        void write(BaseMessage message) {
            channel.writeAndFlush(new Packet(Constants.PACKET_VERSION, message.getPacketType(), new ArrayList<>(List.of(message))));
        }

        BaseMessage next(PacketType type) throws InterruptedException {
            // Waits 10 s for the next packet. The test fails on timeout or on a packet of another
            // type, and only the first message of the packet is returned.
            Packet packet = in.poll(10, TimeUnit.SECONDS);
            assertNotNull(packet);
            assertEquals(type, packet.getPacketType());
            return packet.getMessages().get(0);
        }

        void close() {
            channel.close();
            // No quiet period and at most one second to shut down.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }
}
