/*
 * Keeps a process-wide list of open activities in the order they were pushed, and can close them
 * all at once. Every access to the list holds the instance lock.
 */
package lds.cn.chatcore.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import lds.cn.chatcore.common.LogHelper;

/**
 * 界面栈：BaseActivity创建时压入，销毁时移除；退出登录时关闭全部
 */
public class ActivityStackManager {
    protected static ActivityStackManager instance;

    private final List<Activity> activityStack = new ArrayList<Activity>();

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public synchronized void pushOneActivity(Activity activity) {
        // Null and an activity already in the list are ignored, so the list never holds
        // duplicates.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void popOneActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有界面
     */
    public void finishAllActivity() {
        List<Activity> activities;
        synchronized (this) {
            // The list is copied and cleared under the lock, then the activities are finished
            // outside it, so work triggered by finish cannot change the list being walked.
            activities = new ArrayList<Activity>(activityStack);
            activityStack.clear();
        }
        // Newest first; a failing activity is logged and the rest are still finished.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            try {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } catch (Exception e) {
                LogHelper.e("关闭界面", e);
            }
        }
    }
}
