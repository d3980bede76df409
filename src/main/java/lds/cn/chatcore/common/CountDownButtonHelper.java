/*
 * Disables a button and counts down on it, then re-enables it with a fixed label. The constructor
 * builds one CountDownTimer whose ticks write the remaining whole seconds onto the button. start()
 * disables the button and starts the timer. Both the natural finish and end() go through
 * restore(), but only the natural finish notifies the listener.
 */
package lds.cn.chatcore.common;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时：开始后按钮不可点并显示剩余秒数，结束后恢复
 */
public class CountDownButtonHelper {

    private final Button button;
    private final String defaultString;
    private final CountDownTimer countDownTimer;
    private OnFinishListener listener;

    /**
     * @param button        倒计时的按钮
     * @param defaultString 倒计时结束后按钮的文字
     * @param max           总秒数
     * @param interval      间隔秒数
     */
    public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
        this.button = button;
        this.defaultString = defaultString;
        // Seconds are widened to long milliseconds before the timer sees them, so max 60 with
        // interval 1 becomes 60000 ms with 1000 ms ticks.
        countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59001 ms left gives (59001+999)/1000 = 60, and 58500
                // ms gives 59.
                button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                restore();
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * 提前结束并恢复按钮
     */
    public void end() {
        countDownTimer.cancel();
        restore();
    }

    private void restore() {
        button.setEnabled(true);
        button.setText(defaultString);
    }

    public interface OnFinishListener {
        void finish();
    }
}
