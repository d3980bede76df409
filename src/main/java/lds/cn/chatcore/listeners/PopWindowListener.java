/*
 * Callbacks for a popup's confirm, cancel and tapped menu row.
 */
package lds.cn.chatcore.listeners;

/**
 * PopWindowHelper 弹窗回调：确认、取消、菜单项点击
 */
public interface PopWindowListener {

    void confirm();

    void cancel();

    /**
     * 菜单弹窗中被点击的行
     */
    void onItemListener(int item);
}
