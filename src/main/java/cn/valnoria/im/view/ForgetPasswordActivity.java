/*
 * A screen that either registers a user or sets a new password after a forgotten one, chosen by
 * the "type" intent extra, where 0 means register. Each of the two text fields shows its clear
 * button only while it holds text. Confirm requires both fields to be non-empty and equal. It then
 * shows a loading dialog and calls the CoreHttpApi method that matches the mode, passing the
 * cached user id and the entered text. Replies arrive as EventBus events, which are received only
 * between onStart and onStop. A success closes the screen, and an error shows a message.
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
import lds.cn.chatcore.common.LoadingDialog;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.data.HttpResult;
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

public class ForgetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.top_back_btn)
    private Button top_back_btn;
    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;

    @ViewInject(R.id.login_phone_et)
    private EditText login_phone_et;
    @ViewInject(R.id.login_phone_clear_ib)
    private ImageButton login_phone_clear_ib;
    @ViewInject(R.id.login_code_et)
    private EditText login_code_et;
    @ViewInject(R.id.login_code_clear_ib)
    private ImageButton login_code_clear_ib;

    /**
     * newPassword takes the first field's text and password takes the second's; only password is
     * sent to the server.
     */
    private String newPassword, password;
    /**
     * Mode from the intent: 0 registers, any other value sets a forgotten password.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // View injection has to run before init and initData, because both use the injected views,
        // which are null until then.
        x.view().inject(this);

        init();
        initData();
    }

    private void init() {
        // mIntent comes from BaseActivity; a missing extra defaults to 0, which selects register
        // mode.
        type = mIntent.getIntExtra("type", 0);
        top_back_btn.setVisibility(View.VISIBLE);
        top_title_tv.setVisibility(View.VISIBLE);
        if (type == 0) {
            top_title_tv.setText(getString(R.string.register_text));
        } else {
            top_title_tv.setText(getString(R.string.forget_set_password_text));
        }
    }

    private void initData() {
        // onTextChanged is the only hook used; INVISIBLE hides the clear button while still
        // keeping its layout space.
        login_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                if (cs.length() <= 0) {
                    login_phone_clear_ib.setVisibility(View.INVISIBLE);
                } else {
                    login_phone_clear_ib.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        login_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                if (cs.length() <= 0) {
                    login_code_clear_ib.setVisibility(View.INVISIBLE);
                } else {
                    login_code_clear_ib.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * xUtils routes clicks on these four view ids to this method.
     */
    @Event({R.id.top_back_btn, R.id.login_phone_clear_ib, R.id.login_code_clear_ib, R.id.login_confirm_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.login_phone_clear_ib:
                // Clearing the text fires the watcher, which then hides this clear button.
                login_phone_et.setText("");
                break;
            case R.id.login_code_clear_ib:
                login_code_et.setText("");
                break;
            case R.id.login_confirm_btn:
                newPassword = login_phone_et.getText().toString();
                // Each failed check shows a status message and breaks out early, so no request is
                // sent; both empty checks show the same message.
                if (ToolsHelper.isNull(newPassword)) {
                    ToolsHelper.showStatus(mContext, false, getString(R.string.forget_password_null));
                    break;
                }
                password = login_code_et.getText().toString();
                if (ToolsHelper.isNull(password)) {
                    ToolsHelper.showStatus(mContext, false, getString(R.string.forget_password_null));
                    break;
                }
                // both fields must hold the same password
                if (!newPassword.equals(password)) {
                    ToolsHelper.showStatus(mContext, false, getString(R.string.forget_password_not));
                    break;
                }

                // The dialog is dismissed in the success handler once the matching reply arrives.
                LoadingDialog.showDialog(mContext, getString(R.string.common_loading));
                // The request is chosen from the mode: type 0 calls registerUser, and any other
                // value calls registerForgetPassword.
                if (type == 0) {
                    CoreHttpApi.registerUser(CacheHelper.getUserId(), password);
                } else {
                    CoreHttpApi.registerForgetPassword(CacheHelper.getUserId(), password);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registering in onStart and unregistering in onStop means replies that arrive while
            // the screen is stopped are not delivered here; a failed register is logged rather
            // than thrown.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpRequestEvent event) {
        final HttpResult httpResult = event.getResult();
        String apiNo = httpResult.getApiNo();
        if ("registerUser".equals(apiNo) || "registerForgetPassword".equals(apiNo)) {
            LoadingDialog.dismissDialog();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpRequestErrorEvent event) {
        final HttpResult httpResult = event.getResult();
        String apiNo = httpResult.getApiNo();
        if ("registerUser".equals(apiNo) || "registerForgetPassword".equals(apiNo)) {
            ToolsHelper.showHttpRequestErrorMsg(mContext, httpResult);
        }
    }

}
