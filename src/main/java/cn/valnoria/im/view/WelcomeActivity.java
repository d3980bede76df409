/*
 * Login entry screen. init restores a session when a cached access token exists; otherwise the
 * login button sends the typed account and password as an asynchronous request. Its outcome
 * arrives later as EventBus events. The handlers receive events only between onStart and onStop,
 * and both filter on the api number "login", so results of other APIs arriving as the same event
 * types are ignored. The other buttons just open the register, forgot-password, settings or
 * profile pages.
 */
package cn.valnoria.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valnoria.im.R;

import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.LoadingDialog;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.data.HttpResult;
import lds.cn.chatcore.data.LoginRequestModel;
import lds.cn.chatcore.enums.LoginType;
import lds.cn.chatcore.event.HttpRequestErrorEvent;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.manager.AccountManager;
import lds.cn.chatcore.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢迎页：登录，以及注册、忘记密码、设置、个人资料入口
 */
public class WelcomeActivity extends BaseActivity {

    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;
    @ViewInject(R.id.welcome_account_et)
    private EditText welcome_account_et;
    @ViewInject(R.id.welcome_password_et)
    private EditText welcome_password_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        x.view().inject(this);
        init();
    }

    /**
     * 有缓存的token时恢复登录；没有时autoLoginWithNonceToken会注销并再次打开本页，所以不调用
     */
    private void init() {
        top_title_tv.setVisibility(View.VISIBLE);
        top_title_tv.setText(getString(R.string.app_name));
        // CacheHelper.getAccessToken returns "" rather than null when no token is cached.
        if (!ToolsHelper.isNull(CacheHelper.getAccessToken())) {
            AccountManager.getInstance().autoLoginWithNonceToken();
        }
    }

    @Event({R.id.welcome_login_btn, R.id.welcome_register_btn, R.id.welcome_forget_btn, R.id.welcome_setting_btn, R.id.welcome_personal_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.welcome_login_btn:
                // The loading dialog is dismissed in the login success handler below.
                LoadingDialog.showDialog(mContext, getString(R.string.common_loading));
                LoginRequestModel loginRequestModel = new LoginRequestModel();
                // The raw field text is sent, with no trimming or emptiness check here.
                loginRequestModel.setUsername(welcome_account_et.getText().toString());
                loginRequestModel.setPassword(welcome_password_et.getText().toString());
                loginRequestModel.setLoginType(LoginType.password);
                CoreHttpApi.login(loginRequestModel, false);
                break;
            case R.id.welcome_register_btn:
                // Each navigation replaces the inherited mIntent field with a fresh explicit
                // Intent before starting the page.
                mIntent = new Intent();
                mIntent.setClass(this, RegisterActivity.class);
                startActivity(mIntent);
                break;
            // 忘记密码页以缓存的用户id为手机号，所以先缓存输入的手机号
            case R.id.welcome_forget_btn:
                String phone = welcome_account_et.getText().toString();
                // Only a number accepted by isMobileNO is cached and leads on; otherwise the
                // button does nothing further here.
                if (ToolsHelper.isMobileNO(mContext, phone)) {
                    CacheHelper.setUserId(phone);
                    mIntent = new Intent();
                    mIntent.setClass(this, ForgetPasswordActivity.class);
                    mIntent.putExtra("type", 1);
                    startActivity(mIntent);
                }
                break;
            case R.id.welcome_setting_btn:
                mIntent = new Intent();
                mIntent.setClass(this, SettingActivity.class);
                startActivity(mIntent);
                break;
            case R.id.welcome_personal_btn:
                mIntent = new Intent();
                mIntent.setClass(this, PersonalDataActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpRequestEvent event) {
        // Only the login reply is handled here; on success it closes the loading dialog and shows
        // a success status.
        if ("login".equals(event.getResult().getApiNo())) {
            LoadingDialog.dismissDialog();
            ToolsHelper.showStatus(mContext, true, getString(R.string.welcome_login_success));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpRequestErrorEvent event) {
        HttpResult httpResult = event.getResult();
        // Errors from other APIs are ignored; login errors are shown through the shared HTTP error
        // message helper.
        if ("login".equals(httpResult.getApiNo())) {
            ToolsHelper.showHttpRequestErrorMsg(mContext, httpResult);
        }
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop means replies that arrive while the
        // screen is stopped are not delivered to it.
        super.onStart();
        try {
            // A failed registration, such as registering twice, is logged instead of crashing the
            // activity.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogHelper.e(getString(R.string.default_bus_register), e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistration errors are logged too, so onStop always completes.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            LogHelper.e(getString(R.string.default_bus_unregister), e);
        }
    }

}
