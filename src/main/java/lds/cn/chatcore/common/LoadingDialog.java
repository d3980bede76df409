/*
 * Keeps at most one ProgressDialog in a static field. Showing a new dialog first dismisses the
 * previous one, and dismissing when nothing is shown returns at once.
 */
package lds.cn.chatcore.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框：同一时间只显示一个
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void showDialog(Context context, String text) {
        dismissDialog();
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(text);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            LogHelper.e("显示加载框", e);
            // If creating or showing fails, the field is cleared so that a later dismiss does not
            // touch a dialog that never appeared.
            dialog = null;
        }
    }

    public static void dismissDialog() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogHelper.e("关闭加载框", e);
        }
        // The field is cleared even when dismiss throws, so the next show starts fresh.
        dialog = null;
    }
}
