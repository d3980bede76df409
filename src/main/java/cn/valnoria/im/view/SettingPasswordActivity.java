/*
 * Verification step before setting a new password, for the account id held in CacheHelper. The
 * code button sends CoreHttpApi.password for that id, and its success event shows a message and
 * starts a CountDownButtonHelper on the button. Confirm sends the typed code with the id through
 * CoreHttpApi.registerCode. When that succeeds, the countdown ends and the activity opens
 * SettingForgetPasswordActivity and finishes. Results arrive as EventBus events filtered by apiNo,
 * delivered only between onStart and onStop.
 */
package cn.valnoria.im.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnoria.im.R;

import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.CountDownButtonHelper;
import lds.cn.chatcore.common.LoadingDialog;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.common.PopWindowHelper;
import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.data.HttpResult;
import lds.cn.chatcore.data.LoginModel;
import lds.cn.chatcore.event.HttpRequestErrorEvent;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码
 */

public class SettingPasswordActivity extends BaseActivity {

    @ViewInject(R.id.login_code_et)
    private EditText login_code_et;
    @ViewInject(R.id.login_code_clear_ib)
    private ImageButton login_code_clear_ib;
    @ViewInject(R.id.login_code_get_btn)
    private Button login_code_get_btn;

    @ViewInject(R.id.top_back_btn)
    private Button top_back_btn;
    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;

    @ViewInject(R.id.top_menu_btn_del)
    private ImageView top_menu_btn_del;

    /**
     * Stays null until the first "password" success event; each such event builds a new helper and
     * stores it here, which is why the registerCode branch checks for null.
     */
    private CountDownButtonHelper countDownButtonHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        x.view().inject(this);
        init();
        initData();
    }

    private void init() {
        top_back_btn.setVisibility(View.VISIBLE);
        top_title_tv.setVisibility(View.VISIBLE);
        top_title_tv.setText(getString(R.string.forget_set_password_text));
        top_menu_btn_del.setImageResource(R.drawable.topbar_menu_customerservice);
        top_menu_btn_del.setVisibility(View.VISIBLE);
    }

    private void initData() {
        login_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Length 0 hides the clear button with INVISIBLE, keeping its layout space; any
                // text shows it again.
                if (text.length() <= 0) {
                    login_code_clear_ib.setVisibility(View.INVISIBLE);
                } else {
                    login_code_clear_ib.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event({R.id.login_code_clear_ib, R.id.login_confirm_btn, R.id.top_back_btn, R.id.login_code_get_btn, R.id.top_menu_btn_del})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_code_clear_ib:
                login_code_et.setText("");
                break;
            case R.id.login_confirm_btn:
                // Only emptiness is checked; any non-empty text is sent as the code together with
                // the cached id, and the registerCode success handler dismisses the dialog.
                String login_code = login_code_et.getText().toString();
                if (ToolsHelper.isNull(login_code)) {
                    ToolsHelper.showStatus(mContext, false, getString(R.string.login_code_null));
                } else {
                    LoadingDialog.showDialog(mContext, getString(R.string.common_loading));
                    CoreHttpApi.registerCode(CacheHelper.getUserId(), login_code);
                }
                break;
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.login_code_get_btn:
                // No input is read here: the model's username is the id already stored in
                // CacheHelper.
                LoadingDialog.showDialog(mContext, getString(R.string.common_loading));
                LoginModel loginModel = new LoginModel();
                loginModel.setUsername(CacheHelper.getUserId());
                CoreHttpApi.password(loginModel);
                break;
            case R.id.top_menu_btn_del:
                PopWindowHelper.getInstance()
                        .openCustomerservice(mContext)
                        .show(findViewById(R.id.top__iv));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpRequestEvent event) {
        HttpResult httpResult = event.getResult();
        String apiNo = httpResult.getApiNo();

        if ("password".equals(apiNo) || "registerCode".equals(apiNo)) {
            switch (apiNo) {
                case "password":
                    LoadingDialog.dismissDialog();
                    ToolsHelper.showStatus(mContext, true, getString(R.string.login_code_get_success));
                    // The helper gets the button, the login_code_get text and the values 60 and 1.
                    // It is created only after the server reports success, so a failed request
                    // starts no countdown; its finish listener does nothing.
                    countDownButtonHelper = new CountDownButtonHelper(login_code_get_btn, getString(R.string.login_code_get), 60, 1);
                    countDownButtonHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                        }
                    });
                    countDownButtonHelper.start();
                    break;
                case "registerCode":
                    LoadingDialog.dismissDialog();
                    // The guard covers a registerCode success that arrives when no "password"
                    // success has created a helper yet.
                    if (countDownButtonHelper != null) {
                        countDownButtonHelper.end();
                    }
                    // mIntent is reused with a new target, so extras it holds reach the next
                    // screen; finishing after startActivity means back from that screen does not
                    // return here.
                    mIntent.setClass(this, SettingForgetPasswordActivity.class);
                    startActivity(mIntent);
                    finish();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpRequestErrorEvent event) {
        HttpResult httpResult = event.getResult();
        String apiNo = httpResult.getApiNo();
        if ("password".equals(apiNo) || "registerCode".equals(apiNo)) {
            ToolsHelper.showHttpRequestErrorMsg(mContext, httpResult);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Events reach this screen only while it is started; registration failures are logged
            // rather than thrown.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogHelper.e(getString(R.string.default_bus_register), e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            LogHelper.e(getString(R.string.default_bus_unregister), e);
        }
    }

}
