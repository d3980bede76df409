/*
 * Serves as the public entry point of the IM SDK, wrapping the shared SocketClient and
 * EventFactory singletons. Construction applies the options to the socket client and registers the
 * business and inner event handlers. connect() starts a connection only when there is no active
 * channel, and sendMessage() validates a message and reports a failed send as a SEND_ERROR event.
 * disConnect() stops the socket, then the ping task, then the event factory. Connection state
 * comes from the shared ConnectionStatusHolder.
 */
package cn.valnoria.im.sdk.api;

import cn.valnoria.im.sdk.bean.SendMessage;
import cn.valnoria.im.sdk.business.MessageSender;
import cn.valnoria.im.sdk.business.PingProcessor;
import cn.valnoria.im.sdk.connection.ConnectionStatusHolder;
import cn.valnoria.im.sdk.notification.event.core.BusinessData;
import cn.valnoria.im.sdk.notification.event.core.EventFactory;
import cn.valnoria.im.sdk.notification.event.core.SdkEventType;
import cn.valnoria.im.sdk.notification.event.handler.impl.BusinessConnectionHandler;
import cn.valnoria.im.sdk.notification.event.handler.impl.BusinessExceptionHandler;
import cn.valnoria.im.sdk.notification.event.handler.impl.BusinessMessageHandler;
import cn.valnoria.im.sdk.notification.event.handler.impl.InnerConnectionHandler;
import cn.valnoria.im.sdk.notification.event.handler.impl.InnerMessageHandler;
import cn.valnoria.im.sdk.socketclient.SocketClient;

/**
 * IM连接的客户端
 */
public class ImClient {

    private SocketClient socketClient = null;
    private ImConnectOptions options = null;

    public ImClient(ImConnectOptions options) {
        this.options = options;
        // SocketClient is a singleton, so the options set here replace those of any other
        // ImClient.
        this.socketClient = SocketClient.getInstance();
        this.socketClient.setImConnectOptions(this.options);

        // Every construction registers a fresh set of handler instances on the shared
        // EventFactory; setImConnectOptions does not repeat this.
        EventFactory.getInstance().registerHandler(new BusinessConnectionHandler());
        EventFactory.getInstance().registerHandler(new BusinessExceptionHandler());

        EventFactory.getInstance().registerHandler(new InnerMessageHandler());
        EventFactory.getInstance().registerHandler(new BusinessMessageHandler());

        EventFactory.getInstance().registerHandler(new InnerConnectionHandler());
    }

    public void setImConnectOptions(ImConnectOptions options) {
        this.options = options;
        this.socketClient = SocketClient.getInstance();
        this.socketClient.setImConnectOptions(this.options);
    }

    public void networkChange() {
        // Only the connecting flag is cleared; the connected flag and the current channel are left
        // as they are.
        ConnectionStatusHolder.getInstance().setConnecting(false);
    }

    public boolean isConnected() {
        return ConnectionStatusHolder.getInstance().isConnected();
    }

    public boolean isConnecting() {
        return ConnectionStatusHolder.getInstance().isConnecting();
    }

    public ImConnectOptions getOptions() {
        return options;
    }

    public void connect() {
        if(socketClient.getChannel()==null || !socketClient.getChannel().isActive()){
            // The retry counter is reset before each explicit connect attempt. When a channel is
            // already active, the call does nothing.
            ConnectionStatusHolder.getInstance().resetRetryConnectCount();
            this.socketClient.connect();
        }
    }

    public void disConnect() {
        this.socketClient.disConnect();//断开netty
        PingProcessor.getInstance().stop();//关闭ping任务
        EventFactory.getInstance().shutdown();//关闭事件工厂


    }

    private void fireSendErrorEvent(SendMessage sendMessage) {

        EventFactory event = EventFactory.getInstance();
        BusinessData businessData = new BusinessData();
        businessData.setData(sendMessage);
        businessData.setEventType(SdkEventType.SEND_ERROR);
        event.fireEvent(businessData);
    }

    public void sendMessage(SendMessage message) {

        // An invalid message throws at once instead of producing a SEND_ERROR event.
        if(!message.isValid()) {
            throw new IllegalStateException("发送消息的messageId、fromClientId、toClientId、message不允许为空！\n原始message："+message.toString());
        }

        // The channel is null before any connection exists. A false result, not an exception, is
        // what triggers the SEND_ERROR event below.
        boolean successed = MessageSender.getInstance().sendMessage(socketClient.getChannel(), message);

        if(!successed) {//发送消息失败需要给上层通知
            this.fireSendErrorEvent(message);
        }

    }

}
