/*
 * New-password screen: the user types a new password twice, and confirm sends it through
 * CoreHttpApi.registerForgetPassword with the account id read from CacheHelper. The reply comes
 * back over EventBus. A success event for "registerUser" or "registerForgetPassword" dismisses the
 * loading dialog and closes the screen, and an error event for either is shown to the user. The
 * subscription exists only between onStart and onStop, and the top-right icon opens a customer
 * service popup.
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
import lds.cn.chatcore.common.LoadingDialog;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.common.PopWindowHelper;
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

/**
 * 设置新密码
 */

public class SettingForgetPasswordActivity extends BaseActivity {

    /**
     * The layout reuses login ids. Both fields are read as the new password and its repeat.
     */
    @ViewInject(R.id.login_phone_et)
    private EditText login_phone_et;
    /**
     * The watchers in initData show these clear buttons while their field has text; clicking one
     * empties its field.
     */
    @ViewInject(R.id.login_phone_clear_ib)
    private ImageButton login_phone_clear_ib;
    @ViewInject(R.id.login_code_et)
    private EditText login_code_et;
    @ViewInject(R.id.login_code_clear_ib)
    private ImageButton login_code_clear_ib;

    @ViewInject(R.id.top_back_btn)
    private Button top_back_btn;
    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;

    @ViewInject(R.id.top_menu_btn_del)
    private ImageView top_menu_btn_del;

    /**
     * Both keep the values last read on confirm: newPassword from the first field, password from
     * the second.
     */
    private String newPassword;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_forget_password);
        x.view().inject(this);
        init();
        // init and initData both rely on the views injected on the line before.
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
        login_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Length 0 makes the clear button INVISIBLE, which keeps its space so the row does
                // not shift; any text shows it again.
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

    }

    @Event({R.id.login_phone_clear_ib, R.id.login_code_clear_ib, R.id.login_confirm_btn, R.id.top_back_btn, R.id.top_menu_btn_del})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_phone_clear_ib:
                login_phone_et.setText("");
                break;
            case R.id.login_code_clear_ib:
                login_code_et.setText("");
                break;
            case R.id.login_confirm_btn:
                newPassword = login_phone_et.getText().toString();
                // Checks run in order (first field, second field, equality), and the first failure
                // returns without a request. Both empty checks share one message, and "a1" against
                // "a2" fails only the equality check, with forget_password_not.
                if (ToolsHelper.isNull(newPassword)) {
                    ToolsHelper.showStatus(mContext, false, getString(R.string.forget_password_null));
                    return;
                }
                password = login_code_et.getText().toString();
                if (ToolsHelper.isNull(password)) {
                    ToolsHelper.showStatus(mContext, false, getString(R.string.forget_password_null));
                    return;
                }
                if (!newPassword.equals(password)) {
                    ToolsHelper.showStatus(mContext, false, getString(R.string.forget_password_not));
                    return;
                }

                LoadingDialog.showDialog(mContext, getString(R.string.common_loading));
                // The account id is not entered on this screen but read from CacheHelper, so it
                // must be stored there before confirm. The second field's text is sent, which
                // equals the first after the check.
                CoreHttpApi.registerForgetPassword(CacheHelper.getUserId(), password);
                break;
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.top_menu_btn_del:
                // The popup built by openCustomerservice is shown anchored at the top__iv view.
                PopWindowHelper.getInstance()
                        .openCustomerservice(mContext)
                        .show(findViewById(R.id.top__iv));
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The screen receives HTTP results only while started; exceptions from registering are
            // logged rather than thrown.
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
        HttpResult httpResult = event.getResult();
        String apiNo = httpResult.getApiNo();
        // Success for either api closes the screen without a message, after dismissing the dialog
        // shown on confirm.
        if ("registerUser".equals(apiNo) || "registerForgetPassword".equals(apiNo)) {
            LoadingDialog.dismissDialog();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HttpRequestErrorEvent event) {
        HttpResult httpResult = event.getResult();
        String apiNo = httpResult.getApiNo();
        if ("registerUser".equals(apiNo) || "registerForgetPassword".equals(apiNo)) {
            ToolsHelper.showHttpRequestErrorMsg(mContext, httpResult);
        }
    }

}
