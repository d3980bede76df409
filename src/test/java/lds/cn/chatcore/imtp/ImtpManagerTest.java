package lds.cn.chatcore.imtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import cn.valnoria.im.TestSupport;
import cn.valnoria.im.sdk.api.ImConnectOptions;
import cn.valnoria.im.sdk.bean.BaseMessage;
import cn.valnoria.im.sdk.bean.ConnectMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.config.Constants;
import cn.valnoria.im.sdk.enums.OsType;
import cn.valnoria.im.sdk.message.codec.ProtocalEncoder;
import cn.valnoria.im.sdk.message.entity.Packet;
import cn.valnoria.im.sdk.message.enums.PacketType;
import cn.valnoria.im.sdk.socketclient.SocketClient;
import cn.valnoria.im.view.SettingActivity;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.IntentHelper;
import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.event.ImConnectedEvent;
import lds.cn.chatcore.event.MessageArrivedEvent;
import lds.cn.chatcore.httpapi.CoreHttpApiKey;
import lds.cn.chatcore.manager.AccountManager;
import lds.cn.chatcore.manager.NotificationManager;
import lds.cn.chatcore.message.TcloudMessage;
import lds.cn.chatcore.message.UnknownMessage;
import lds.cn.chatcore.table.MessageTable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImtpManagerTest {
    private static final String ASSIGN = "{\"title\":\"派单\",\"content\":\"请取车\",\"objectId\":\"o1\",\"objectNo\":\"粤B12345\"}";

    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onConnected(ImConnectedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onArrived(MessageArrivedEvent event) {
        events.add(event.getMessage());
    }

    @Before
    public void setUp() {
        TestSupport.server();
        EventBus.getDefault().register(this);
        disconnect();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        disconnect();
    }

    private static void disconnect() {
        ImtpManager.getInstance().stopTimer();
        ImtpManager.getInstance().stopService();
        TestSupport.waitFor("IM断开", () -> !SocketClient.getInstance().isSocketActive());
    }

    private void loginAndConnect(String phone) {
        TestSupport.login(phone, "pass1234");
        TestSupport.waitFor("ImConnectedEvent", () -> events.stream().anyMatch(e -> e instanceof ImConnectedEvent));
    }

    private static android.app.NotificationManager notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static boolean welcomeStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals("cn.valnoria.im.view.WelcomeActivity");
    }

    private static SendMessage send(int type, String body) {
        SendMessage message = new SendMessage();
        message.setMessageId("m" + type);
        message.setFromClientId("server");
        message.setToClientId("13900000800");
        message.setMessageType(type);
        message.setMessage(body);
        return message;
    }

    @Test
    public void pushedMessageIsParsedAndNotified() {
        loginAndConnect("13900000804");
        events.clear();
        // a second account logs in without a logout: the IM connection must become its own
        loginAndConnect("13900000801");
        TestSupport.server().push("13900000801", MsgType.FFSUSER_ASSIGN.value(), ASSIGN);
        TestSupport.waitFor("MessageArrivedEvent", () -> events.stream().anyMatch(e -> e instanceof TcloudMessage));
        TcloudMessage message = (TcloudMessage) events.stream().filter(e -> e instanceof TcloudMessage).findFirst().get();
        assertEquals(MsgType.FFSUSER_ASSIGN, message.getType());
        assertEquals("请取车", message.getContent());
        assertEquals("o1", message.getObjectId());
        assertEquals("粤B12345", message.getCarId());
        assertEquals("13900000801", message.getTo());

        TestSupport.waitFor("通知", () -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("派单", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("请取车", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void badAndUnknownMessagesPostNothing() throws Exception {
        SendMessage missingKey = send(MsgType.FFSUSER_RESCUE.value(), "{\"title\":\"救援\",\"content\":\"c\",\"objectId\":\"o\"}");
        SendMessage unknown = send(77, "{\"a\":1}");
        SendMessage good = send(MsgType.FFSUSER_COMPLETE.value(), ASSIGN);
        ImtpManager.getInstance().messageArrived(Arrays.asList(missingKey, unknown, good));
        assertEquals(1, events.size());
        assertEquals(MsgType.FFSUSER_COMPLETE, ((TcloudMessage) events.get(0)).getType());

        Message rescue = MsgType.getMsgType(MsgType.FFSUSER_RESCUE.value()).newMessage();
        rescue.parse(MsgType.FFSUSER_RESCUE, missingKey);
        assertTrue(rescue.isParseError());

        Message message = MsgType.getMsgType(77).newMessage();
        message.parse(MsgType.UNKNOWN, unknown);
        assertTrue(message instanceof UnknownMessage);
        assertFalse(message.isParseError());
        JSONObject json = new JSONObject(message.createContentJsonStr());
        assertEquals("{\"a\":1}", json.getString("unknow"));
        assertEquals("m77", json.getString("messageId"));
        assertEquals("server", json.getString("from"));
    }

    @Test
    public void secondConnectionKicksTheApp() throws Exception {
        loginAndConnect("13900000802");
        ImConnectOptions options = SocketClient.getInstance().getImConnectOptions();
        ConnectMessage connect = new ConnectMessage();
        connect.setClientId(options.getClientId());
        connect.setDeviceId(options.getDeviceId());
        connect.setToken(options.getToken());
        connect.setSessionKey(options.getSessionKey());
        connect.setOsType(OsType.IOS);
        connect.setOsVer("17");
        connect.setDeviceType(options.getDeviceType());
        EmbeddedChannel encoder = new EmbeddedChannel(new ProtocalEncoder());
        encoder.writeOutbound(new Packet(Constants.PACKET_VERSION, PacketType.CONNECT,
                Collections.<BaseMessage>singletonList(connect)));
        ByteBuf frame = encoder.readOutbound();
        byte[] bytes = new byte[frame.readableBytes()];
        frame.readBytes(bytes);
        try (Socket other = new Socket("127.0.0.1", options.getPort())) {
            other.getOutputStream().write(bytes);
            TestSupport.waitFor("踢下线", () -> welcomeStarted());
            assertFalse(ToolsHelper.isNull(CacheHelper.getImKickedTime()));
            assertFalse(AccountManager.getInstance().isLogin());
        }
    }

    @Test
    public void logoutClearsSessionAndOpensWelcome() throws Exception {
        loginAndConnect("13900000803");
        MessageTable table = new MessageTable();
        table.setTitle("t");
        table.setContent("c");
        NotificationManager.getInstance().updateMessageNotification(1, table, false, false);
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        IntentHelper.logout(screen);
        assertTrue(ToolsHelper.isNull(CacheHelper.getAccessToken()));
        // the stand-in answers true only when the logout carried the token it then drops
        assertTrue(new JSONObject(TestSupport.awaitResult(CoreHttpApiKey.logout).getResult()).getBoolean("data"));
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertTrue(welcomeStarted());
        TestSupport.waitFor("IM断开", () -> !SocketClient.getInstance().isSocketActive());
    }
}
