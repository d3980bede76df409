/*
 * Settings menu screen: it shows the title, back button and a customer service icon, plus a logout
 * button only when AccountManager reports a login. Clicks reach onClick through xUtils. Back
 * closes the screen, and the password item opens SettingPasswordActivity only for a logged-in
 * user. The about item opens AboutActivity, and logout asks for confirmation in a popup before
 * calling IntentHelper.logout.
 */
package cn.valnoria.im.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnoria.im.R;

import lds.cn.chatcore.common.IntentHelper;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.common.PopWindowHelper;
import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.listeners.PopWindowListener;
import lds.cn.chatcore.manager.AccountManager;
import lds.cn.chatcore.view.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.top_back_btn)
    private Button btnBack;
    @ViewInject(R.id.top_menu_btn_del)
    private ImageView topbar_menu_service;
    @ViewInject(R.id.top_title_tv)
    private TextView topTitle;
    @ViewInject(R.id.login_logout_btn)
    private Button logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        x.view().inject(this);
        init();
    }

    private void init() {
        topTitle.setVisibility(View.VISIBLE);
        topTitle.setText(getString(R.string.setting_text));
        btnBack.setVisibility(View.VISIBLE);

        topbar_menu_service.setVisibility(View.VISIBLE);
        topbar_menu_service.setImageResource(R.drawable.topbar_menu_customerservice);

        // Logout visibility is decided once, during onCreate; GONE also removes the button from
        // the layout, and nothing here rechecks the login state later.
        if (AccountManager.getInstance().isLogin()) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }

    @Event(value = {R.id.top_back_btn, R.id.rlyt_setting_password, R.id.rlyt_setting_about, R.id.login_logout_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.rlyt_setting_password:
                if (AccountManager.getInstance().isLogin()) {
                    // setClass retargets the shared mIntent object, so any extras it already holds
                    // travel to the started screen as well.
                    mIntent.setClass(this, SettingPasswordActivity.class);
                    startActivity(mIntent);
                } else {
                    // A logged-out user gets only a status message; no screen is opened.
                    ToolsHelper.showStatus(mContext, false, getString(R.string.setting_password_null_hint));
                }
                break;
            case R.id.rlyt_setting_about:
                mIntent.setClass(this, AboutActivity.class);
                startActivity(mIntent);
                break;
            case R.id.login_logout_btn:
                // Of the three listener callbacks only confirm acts, while cancel and
                // onItemListener do nothing. The popup is anchored at the top__iv view.
                PopWindowHelper.getInstance()
                        .confirm(mContext, new PopWindowListener() {
                            @Override
                            public void confirm() {
                                LogHelper.d("退出登录：点击注销按钮！");
                                IntentHelper.logout(mContext);
                            }

                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void onItemListener(int index) {
                            }
                        })
                        .setContentTx("确定要注销？")
                        .show(findViewById(R.id.top__iv));
                break;
        }
    }

}
