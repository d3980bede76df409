/*
 * Time picker popup callbacks; confirm carries the chosen time text.
 */
package lds.cn.chatcore.listeners;

/**
 * 时间选择弹窗回调：确认时带回所选时间
 */
public interface PopWindowListener2 {

    void confirm(String text);

    void cancel();
}
