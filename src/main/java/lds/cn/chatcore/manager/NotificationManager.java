/*
 * Posts a system notification for a stored push message, and can clear all notifications.
 * updateMessageNotification reads the title and content from a MessageTable and creates the
 * notification channel when the platform needs one. It then chooses sound and vibration flags and
 * hands the notification to the system service under the given id.
 */
package lds.cn.chatcore.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.table.MessageTable;

/**
 * 推送消息的系统通知
 */
public class NotificationManager {
    protected static NotificationManager instance;

    private static final String CHANNEL_ID = "message";
    private static final String CHANNEL_NAME = "消息通知";

    public static NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    private android.app.NotificationManager getSystemManager() {
        // Looked up from the application context on every call, not cached.
        return (android.app.NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示消息通知
     *
     * @param id       通知ID（同ID的通知会被替换）
     * @param sound    是否响铃
     * @param vibrate  是否震动
     */
    @SuppressWarnings("deprecation")
    public void updateMessageNotification(int id, MessageTable messageTable, boolean sound, boolean vibrate) {
        try {
            Context context = BaseApplication.getInstance();
            android.app.NotificationManager manager = getSystemManager();
            Notification.Builder builder;
            // From Android O a notification must belong to a channel, so the channel is created
            // before the builder is bound to its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        android.app.NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            // Flags combine: sound and vibrate give DEFAULT_SOUND | DEFAULT_VIBRATE, and neither
            // gives 0, a silent notification.
            int defaults = 0;
            if (sound) {
                defaults |= Notification.DEFAULT_SOUND;
            }
            if (vibrate) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            int icon = context.getApplicationInfo().icon;
            // Falls back to a platform chat icon when the app has no icon, because a notification
            // without a small icon is rejected.
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_action_chat)
                    .setContentTitle(messageTable.getTitle())
                    .setContentText(messageTable.getContent())
                    .setDefaults(defaults)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
            manager.notify(id, builder.build());
        } catch (Exception e) {
            LogHelper.e("显示消息通知失败", e);
        }
    }

    /**
     * 清空所有通知
     */
    public void cancelAll() {
        // Removes every notification this app has posted, not only message ones.
        getSystemManager().cancelAll();
    }
}
