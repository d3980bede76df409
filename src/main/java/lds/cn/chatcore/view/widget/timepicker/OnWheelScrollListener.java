/*
 * Notified by WheelView when a drag begins and when it ends.
 */
package lds.cn.chatcore.view.widget.timepicker;

/**
 * 滚轮拖动开始、结束的监听
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
