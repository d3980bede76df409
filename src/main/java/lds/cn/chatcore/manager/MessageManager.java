/*
 * Turns MessageArrivedEvent instances into MessageTable rows on a background thread. It stores
 * most message types, announces each write with MessageAvaliableEvent and hands the row to
 * NotificationManager. The FFSUSER assignment, rescue and completion types skip storage but are
 * still notified. AVAILABLE_VEHICLES_CHANGED is stored without a notification. findAll reads the
 * stored rows back ordered by timestamp.
 */
package lds.cn.chatcore.manager;

import java.util.List;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.DbHelper;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.event.MessageArrivedEvent;
import lds.cn.chatcore.event.MessageAvaliableEvent;
import lds.cn.chatcore.imtp.MsgType;
import lds.cn.chatcore.message.TcloudMessage;
import lds.cn.chatcore.table.MessageTable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageManager extends AbstractManager {
    protected static MessageManager instance;

    public static String _TAG = MessageManager.class.getSimpleName();

    public static MessageManager getInstance() {
        if (instance == null) {
            try {
                instance = new MessageManager();
                BaseApplication.getInstance().addManager(instance);
                EventBus.getDefault().register(instance);
            } catch (Exception ex) {
                LogHelper.e("初始化Manager", ex);
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(MessageArrivedEvent event) {
        // The cast assumes every arriving message is a TcloudMessage. Any other type throws here,
        // and no row or notification is produced.
        TcloudMessage message = (TcloudMessage) event.getMessage();

        MessageTable messageTable = new MessageTable();
        messageTable.setTitle(message.getTitle());
        messageTable.setContent(message.getContent());
        messageTable.setMessageId(message.getMessageId());
        messageTable.setNew(true);
        messageTable.setMessageFrom(message.getFrom());
        messageTable.setMessageTo(message.getTo());
        messageTable.setMessageType(message.getType().value());
        messageTable.setTimestamp(message.getTimestamp());

        // The content is stored twice, as content and as messageContent.
        messageTable.setMessageContent(message.getContent());

        // These three FFSUSER types are never written, so write's MessageAvaliableEvent is not
        // posted for them. They only reach the notification below, carrying whatever id the
        // unsaved row holds.
        boolean isSaveToDb = true;
        switch (message.getType()) {
            case FFSUSER_ASSIGN:
                isSaveToDb = false;
                messageTable.setMessageType(MsgType.FFSUSER_ASSIGN.value());
                break;
            case FFSUSER_RESCUE:
                isSaveToDb = false;
                messageTable.setMessageType(MsgType.FFSUSER_RESCUE.value());
                break;
            case FFSUSER_COMPLETE:
                isSaveToDb = false;
                messageTable.setMessageType(MsgType.FFSUSER_COMPLETE.value());
                break;
            default:
                break;
        }

        if (isSaveToDb)
            write(messageTable);

        // Every type except AVAILABLE_VEHICLES_CHANGED is notified, including the unsaved FFSUSER
        // types.
        if (!message.getType().equals(MsgType.AVAILABLE_VEHICLES_CHANGED)) {
            NotificationManager.getInstance().updateMessageNotification(messageTable.getId(), messageTable, true, true);
        }
    }

    /**
     * saveBindingId fills the generated id into the row, and that id is what gets returned. If the
     * save throws, the error is logged, yet the event is still posted and the id is still
     * returned.
     */
    private int write(MessageTable messageTable) {
        try {
            DbHelper.getDbManager().saveBindingId(messageTable);
        } catch (Exception ex) {
            LogHelper.e(_TAG, ex);
        }

        LogHelper.e("消息跟踪：写入数据库");
        EventBus.getDefault().post(new MessageAvaliableEvent());
        return messageTable.getId();
    }


    /**
     * Returns null rather than an empty list when the query throws.
     */
    public List<MessageTable> findAll() {
        List<MessageTable> table = null;
        try {
            table = DbHelper.getDbManager().selector(MessageTable.class).orderBy("timestamp", true).findAll();
        } catch (Exception e) {
            LogHelper.e(this.getClass().getName(), e);
        }
        return table;
    }


}
