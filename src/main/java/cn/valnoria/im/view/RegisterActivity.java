/*
 * Registration screen: the user enters a mobile number and a password twice, can send a
 * CoreHttpApi.password request for that number, and submits the registration. xUtils annotations
 * wire clicks to onClick, which validates the input and fires CoreHttpApi calls. The replies come
 * back later as EventBus events, and the two onEventMainThread handlers filter them by api number.
 * The activity is a bus subscriber only between onStart and onStop, and the success handler
 * dismisses the loading dialog shown before each request.
 */
package cn.valnoria.im.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valnoria.im.R;

import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.CountDownButtonHelper;
import lds.cn.chatcore.common.LoadingDialog;
import lds.cn.chatcore.common.LogHelper;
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
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    private CountDownButtonHelper countDownButtonHelper;

    /**
     * x.view().inject in onCreate fills these view fields; they are null before it runs, so no
     * method may touch them earlier.
     */
    @ViewInject(R.id.login_phone_et)
    private EditText login_phone_et;
    @ViewInject(R.id.login_phone_clear_ib)
    private ImageButton login_phone_clear_ib;
    @ViewInject(R.id.login_code_et)
    private EditText login_code_et;
    @ViewInject(R.id.login_code_et_again)
    private EditText login_code_et_again;

    @ViewInject(R.id.login_code_clear_ib)
    private ImageButton login_code_clear_ib;
    @ViewInject(R.id.login_code_clear_ib_again)
    private ImageButton login_code_clear_ib_again;

    @ViewInject(R.id.top_back_btn)
    private Button top_back_btn;
    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;

    //添加注册/重置判断
    private int type;
    /**
     * Holds the phone text read when the confirm or code button is clicked; it starts empty and is
     * overwritten on each of those clicks.
     */
    private String login_phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Injection has to follow setContentView, because it resolves the annotated ids in the
        // inflated layout. It must also come before init and initData, which dereference the
        // injected views.
        x.view().inject(this);
        init();
        initData();
    }

    private void init() {
        //注册与忘记密码标识
        type = mIntent.getIntExtra("type", 0);
        top_back_btn.setVisibility(View.VISIBLE);
        top_title_tv.setVisibility(View.VISIBLE);
        // type comes from the "type" intent extra and is 0 when the extra is missing; here only
        // the title text depends on it.
        if (type == 0) {
            top_title_tv.setText(getString(R.string.register_text));
        } else {
            top_title_tv.setText(getString(R.string.register_text));
        }
    }

    private void initData() {
        // Each of the three watchers ties a clear button to its field: at length 0 the button is
        // INVISIBLE, which keeps its layout space, and any text shows it again. So typing "1"
        // shows it and deleting that character hides it.
        login_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() <= 0) {
                    login_phone_clear_ib.setVisibility(View.INVISIBLE);
                } else {
                    login_phone_clear_ib.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        login_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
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
        login_code_et_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() <= 0) {
                    login_code_clear_ib_again.setVisibility(View.INVISIBLE);
                } else {
                    login_code_clear_ib_again.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * xUtils binds this private method to the six listed ids; an id handled in the switch but
     * missing from this list would never reach it.
     */
    @Event({R.id.login_phone_clear_ib, R.id.login_code_clear_ib, R.id.login_confirm_btn, R.id.top_back_btn,R.id.login_code_clear_ib_again,R.id.login_code_get_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_phone_clear_ib:
                login_phone_et.setText("");
                break;
            case R.id.login_code_clear_ib:
                login_code_et.setText("");
                break;
            case R.id.login_confirm_btn:
                // Confirm checks in a fixed order: the number must pass isMobileNO, the first
                // password must be non-empty, and the repeat must be non-empty and equal. So "abc"
                // and "abd" stop at login_password_different and nothing is sent.
                login_phone = login_phone_et.getText().toString();
                if (ToolsHelper.isMobileNO(mContext, login_phone)) {
                    String login_code = login_code_et.getText().toString();
                    if (ToolsHelper.isNull(login_code)) {
                        ToolsHelper.showStatus(mContext, false, getString(R.string.login_password_null));
                    } else {
                        String login_code_again = login_code_et_again.getText().toString();
                        if (ToolsHelper.isNull(login_code_again)) {
                            ToolsHelper.showStatus(mContext, false, getString(R.string.login_password_null_again));
                            // These returns leave onClick at once; nothing follows the switch, so
                            // they act the same as the break below.
                            return;
                        }else if(!login_code_again.equals(login_code)){
                            ToolsHelper.showStatus(mContext, false, getString(R.string.login_password_different));
                            return;
                        }

                        // The dialog is shown only after every check has passed, so rejected input
                        // never opens one; the registerCode success handler dismisses it.
                        LoadingDialog.showDialog(mContext, getString(R.string.common_loading));
                        // The request receives the phone and the first password field's text; its
                        // outcome arrives only as a bus event with apiNo "registerCode".
                        CoreHttpApi.registerCode(login_phone, login_code);
                    }
                }
                break;
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.login_code_clear_ib_again:
                login_code_et_again.setText("");
                break;
            case R.id.login_code_get_btn:
                login_phone = login_phone_et.getText().toString();
                if (ToolsHelper.isMobileNO(mContext, login_phone)) {
                    LoadingDialog.showDialog(mContext, getString(R.string.common_loading));
                    LoginModel loginModel = new LoginModel();
                    loginModel.setUsername(login_phone);
                    // The number is cached as the user id before the request is sent, so it stays
                    // stored even if the request later fails; SettingForgetPasswordActivity reads
                    // its account id from this cache.
                    CacheHelper.setUserId(login_phone);
                    CoreHttpApi.password(loginModel);
                }
                break;
        }
    }

    /**
     * The bus delivers every HttpRequestEvent to all registered screens, so only "password" and
     * "registerCode" results pass here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpRequestEvent event) {
        HttpResult httpResult = event.getResult();
        String apiNo = httpResult.getApiNo();

        // The outer check keeps unrelated apiNo values, including null, away from the switch,
        // since a switch on a null String throws NullPointerException.
        if ("password".equals(apiNo) || "registerCode".equals(apiNo)) {
            switch (apiNo) {
                case "password":
                    LoadingDialog.dismissDialog();
                    ToolsHelper.showStatus(mContext, true, getString(R.string.login_code_get_success));
                    break;
                case "registerCode":
                    LoadingDialog.dismissDialog();
                    // Success ends registration: the message is shown with this activity as
                    // context and the screen closes.
                    ToolsHelper.showStatus(this,true,"注册成功");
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
            // Registering in onStart and unregistering in onStop limits event delivery to the time
            // the screen is started. A failure, such as registering an already registered
            // subscriber, is logged instead of crashing the activity.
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
