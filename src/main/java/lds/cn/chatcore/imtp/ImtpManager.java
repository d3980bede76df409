/*
 * Manages the push connection. startService asks the server to register the device, and the HTTP
 * success event for that request is caught here on a background thread. Its host, port and session
 * key, together with the cached account, device ID and token, build the connect options. One
 * ImClient is created on the first connect and reused afterwards, and an account change forces a
 * disconnect first. An optional daemon timer retries every 30 seconds. SDK callbacks turn parsed
 * messages into MessageArrivedEvent, a successful connect into ImConnectedEvent, and a kick into a
 * logout.
 */
package lds.cn.chatcore.imtp;

import android.os.Build;

import cn.valnoria.im.sdk.api.ImClient;
import cn.valnoria.im.sdk.api.ImConnectOptions;
import cn.valnoria.im.sdk.bean.SendAckMessage;
import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.enums.ConnAckReturnCode;
import cn.valnoria.im.sdk.enums.DeviceType;
import cn.valnoria.im.sdk.enums.OsType;
import cn.valnoria.im.sdk.notification.CallbackListener;
import cn.valnoria.im.sdk.socketclient.SocketClient;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.DeviceHelper;
import lds.cn.chatcore.common.IntentHelper;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.data.HttpResult;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.event.ImConnectedEvent;
import lds.cn.chatcore.event.MessageArrivedEvent;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.httpapi.CoreHttpApiKey;
import lds.cn.chatcore.message.TcloudMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * IM服务：注册设备、连接IM服务器、接收推送消息
 */
public class ImtpManager implements CallbackListener {
    protected static ImtpManager instance;

    public static String _TAG = ImtpManager.class.getSimpleName();

    //定时检查连接的间隔（毫秒）
    private static final long TIMER_PERIOD = 30 * 1000;

    private ImClient imClient;

    private Timer timer;

    /**
     * The first call also adds the instance to the application's managers and registers it with
     * EventBus. Without that registration, the register-device response would never reach
     * onEventBackgroundThread. If construction throws, the exception is logged and null is
     * returned.
     */
    public static ImtpManager getInstance() {
        if (instance == null) {
            try {
                instance = new ImtpManager();
                BaseApplication.getInstance().addManager(instance);
                EventBus.getDefault().register(instance);
            } catch (Exception ex) {
                LogHelper.e("初始化ImtpManager", ex);
            }
        }
        return instance;
    }

    /**
     * 启动IM服务：先注册设备，应答中带有连接信息
     */
    public void startService() {
        // Returns at once; the connection happens later, when the registerDevice response event
        // arrives.
        CoreHttpApi.registerDevice();
    }

    /**
     * 断开IM连接
     */
    public synchronized void stopService() {
        // Disconnects but keeps imClient, so a running timer's reconnect will connect it again.
        if (imClient != null) {
            imClient.disConnect();
        }
    }

    /**
     * 定时检查连接，未连接且不在连接中时重新连接
     */
    public synchronized void startTimer() {
        // A second call while a timer exists does nothing, so only one timer ever runs.
        if (timer != null) {
            return;
        }
        timer = new Timer(true);
        // The first check comes one period (30 s) after scheduling, then every 30 s on the timer's
        // own daemon thread, which does not keep the process alive.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                reconnect();
            }
        }, TIMER_PERIOD, TIMER_PERIOD);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
            // builds a new one.
            timer.cancel();
            timer = null;
        }
    }

    private void reconnect() {
        try {
            if (imClient == null) {
                // With no client yet, the device is registered again, which leads back to connect
                // through the response event.
                startService();
            } else if (!imClient.isConnected() && !imClient.isConnecting()) {
                LogHelper.d(_TAG + "：重新连接IM服务器");
                imClient.connect();
            }
        } catch (Exception e) {
            LogHelper.e(_TAG, e);
        }
    }

    //注册设备的应答：{"data":{"host","port","sessionKey"}}
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(HttpRequestEvent event) {
        HttpResult httpResult = event.getResult();
        // Every HTTP success event reaches this method; all but the registerDevice response are
        // ignored.
        if (!CoreHttpApiKey.registerDevice.equals(httpResult.getApiNo())) {
            return;
        }
        try {
            // A body that is not JSON, or one missing host, port or sessionKey, throws and is only
            // logged, so no connection is made until the next attempt.
            JSONObject data = new JSONObject(httpResult.getResult()).getJSONObject("data");
            ImConnectOptions options = new ImConnectOptions(data.getString("host"), data.getInt("port"),
                    CacheHelper.getAccount(), DeviceHelper.getDeviceId(), CacheHelper.getAccessToken(),
                    data.getString("sessionKey"), OsType.ANDROID, Build.VERSION.RELEASE, DeviceType.PHONE);
            // Registering this object as the callback routes the SDK's connection and message
            // notifications to the methods below.
            options.setCallback(this);
            connect(options);
        } catch (Exception e) {
            LogHelper.e(_TAG + "：连接IM服务器失败", e);
        }
    }

    /**
     * Synchronized together with stopService, so a disconnect cannot interleave with swapping the
     * client's options.
     */
    private synchronized void connect(ImConnectOptions options) {
        if (imClient == null) {
            imClient = new ImClient(options);
        } else {
            //换账号登录：先断开旧账号的连接，等通道关闭后再用新账号连接
            if (!options.getClientId().equals(imClient.getOptions().getClientId())) {
                imClient.disConnect();
                if (SocketClient.getInstance().getChannel() != null) {
                    // Blocks the calling background thread until the old socket channel has
                    // closed, so the new connect does not start while that channel is still
                    // shutting down.
                    SocketClient.getInstance().getChannel().closeFuture().awaitUninterruptibly();
                }
            }
            imClient.setImConnectOptions(options);
        }
        imClient.connect();
    }

    @Override
    public void connected() {
        LogHelper.d(_TAG + "：IM连接成功");
        // Subscribers learn that the connection is up from this event.
        EventBus.getDefault().post(new ImConnectedEvent());
    }

    @Override
    public void connectionLost() {
        LogHelper.d(_TAG + "：IM连接断开");
    }

    @Override
    public void connectError(ConnAckReturnCode connAckReturnCode) {
        LogHelper.e(_TAG + "：IM连接失败 " + connAckReturnCode);
    }

    @Override
    public void exceptionCause(Throwable throwable) {
        LogHelper.e(_TAG, throwable);
    }

    @Override
    public void sendError(SendMessage sendMessage) {
        LogHelper.e(_TAG + "：消息发送失败 " + sendMessage);
    }

    @Override
    public void sendComplete(List<SendAckMessage> list) {
        LogHelper.d(_TAG + "：消息发送完成 " + list.size());
    }

    @Override
    public void messageArrived(List<SendMessage> list) {
        for (SendMessage sendMessage : list) {
            try {
                // Each message is parsed inside its own try, so one bad message is logged and the
                // rest of the list is still delivered.
                MsgType msgType = MsgType.getMsgType(sendMessage.getMessageType());
                Message message = msgType.newMessage();
                message.parse(msgType, sendMessage);
                // Only TcloudMessage instances that parsed without error are posted; everything
                // else is only logged.
                if (message instanceof TcloudMessage && !message.isParseError()) {
                    EventBus.getDefault().post(new MessageArrivedEvent(message));
                } else {
                    LogHelper.d(_TAG + "：未处理的消息 " + sendMessage);
                }
            } catch (Exception e) {
                LogHelper.e(_TAG, e);
            }
        }
    }

    @Override
    public void connectionKicked(OsType osType) {
        LogHelper.d(_TAG + "：账号在其他设备登录 " + osType);
        // The kick time is stored as a millisecond string before the logout starts.
        CacheHelper.setImKickedTime(String.valueOf(System.currentTimeMillis()));
        // The logout is moved onto the UI thread through the application's runOnUiThread instead
        // of running in this callback.
        BaseApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IntentHelper.logout(BaseApplication.getInstance().getApplicationContext());
            }
        });
    }
}
