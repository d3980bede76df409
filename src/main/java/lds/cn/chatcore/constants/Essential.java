/*
 * Process-wide singleton holding the account-details sync state. Each update replaces the
 * SyncModel with a new immutable one, and every update marked finished posts SyncFinishEvent so
 * that subscribers can read the new state through the getter.
 */
package lds.cn.chatcore.constants;

import lds.cn.chatcore.data.SyncModel;
import lds.cn.chatcore.event.SyncFinishEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 内存中的共通状态
 */
public class Essential {
    protected static Essential instance;

    //账号资料同步状态
    private SyncModel accountDetailsAvailable = new SyncModel(false, false);

    public static synchronized Essential getInstance() {
        if (instance == null) {
            instance = new Essential();
        }
        return instance;
    }

    public SyncModel getAccountDetailsAvailable() {
        return accountDetailsAvailable;
    }

    /**
     * 设置账号资料同步状态；同步结束时发出SyncFinishEvent
     */
    public void setAccountDetailsAvailable(boolean finish, boolean success) {
        // The state is replaced before posting, so a subscriber reading
        // getAccountDetailsAvailable() on the event sees the finished value.
        accountDetailsAvailable = new SyncModel(finish, success);
        if (finish) {
            EventBus.getDefault().post(new SyncFinishEvent());
        }
    }
}
