/*
 * Keeps the app-wide login flag and drives login through CoreHttpApi: a cached nonce token
 * triggers an automatic login, otherwise the user is sent to logout. It then reacts on an EventBus
 * background thread to HTTP results. A "login" result stores the token and the credentials carried
 * in the request extras, marks the user logged in, opens the per-account database and starts the
 * ImtpManager service and timer. An "enrollee" result replaces the stored account details, records
 * in the application's essential state whether they were stored, and posts AccountAvaliableEvent
 * on the UI thread. Handlers only receive events after getInstance has registered the singleton.
 */
package lds.cn.chatcore.manager;

import java.util.Map;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.DbHelper;
import lds.cn.chatcore.common.GsonImplHelp;
import lds.cn.chatcore.common.IntentHelper;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.data.HttpResult;
import lds.cn.chatcore.data.LoginRequestModel;
import lds.cn.chatcore.data.LoginResponseModel;
import lds.cn.chatcore.enums.LoginType;
import lds.cn.chatcore.event.AccountAvaliableEvent;
import lds.cn.chatcore.event.HttpRequestErrorEvent;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.imtp.ImtpManager;
import lds.cn.chatcore.table.AccountsTable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountManager extends AbstractManager {
    protected static AccountManager instance;

    private boolean isLogin = false;

    /**
     * Lazily creates the singleton and registers it with the application and the default EventBus.
     * If any step throws, the error is only logged. Because instance is assigned first, a later
     * call returns it without retrying registration.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            try {
                instance = new AccountManager();
                BaseApplication.getInstance().addManager(instance);
                EventBus.getDefault().register(instance);
            } catch (Exception ex) {
                LogHelper.e("初始化AccountManager", ex);
            }
        }
        return instance;
    }

    /**
     * Set to true only by handleLoginResponse and back to false only by logout.
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * The cached access token is reused as the nonce token together with the cached account. The
     * answer arrives later as an HttpRequestEvent with apiNo "login". With no cached token, no
     * request is sent and the logout intent is started instead.
     */
    public void autoLoginWithNonceToken() {
        String nonceToken = CacheHelper.getAccessToken();

        if (!ToolsHelper.isNull(nonceToken)) {
            LoginRequestModel loginRequestModel = new LoginRequestModel();
            loginRequestModel.setLoginType(LoginType.nonceToken);
            loginRequestModel.setUsername(CacheHelper.getAccount());
            loginRequestModel.setNonceToken(nonceToken);
            CoreHttpApi.login(loginRequestModel, true);
        } else {
            IntentHelper.logout(BaseApplication.getInstance().getApplicationContext());
        }
    }


    /**
     * Only clears the flag. Token, account and password stay in CacheHelper, so
     * autoLoginWithNonceToken can still find them afterwards.
     */
    public void logout() {
        isLogin = false;
    }

    //登录相关的事件处理；login：登录，enrollee：个人信息
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(HttpRequestEvent event) {
        final HttpResult httpResult = event.getResult();

        // Only "login" and "enrollee" results are handled. Results of every other API pass through
        // untouched.
        String apiNo = httpResult.getApiNo();
        if ("login".equals(apiNo) || "enrollee".equals(apiNo)) {
            switch (apiNo) {
                case "login":
                    handleLoginResponse(httpResult);
                    break;
                case "enrollee":
                    // All existing DataBean rows are deleted before the new data is saved, so the
                    // table holds only the latest account details. If parsing yields null, the
                    // getData call throws inside the try, and the failure is recorded the same way
                    // as a database error.
                    AccountsTable accountsTable =
                            GsonImplHelp.get().toObject(httpResult.getResult(), AccountsTable.class);
                    try {
                        DbHelper.getDbManager().delete(AccountsTable.DataBean.class);
                        DbHelper.getDbManager().save(accountsTable.getData());

                        // The second argument records whether storage succeeded: true here, false
                        // in the catch below.
                        BaseApplication.getInstance().essential.setAccountDetailsAvailable(true, true);
                    } catch (Exception e) {
                        LogHelper.e("初始化个人信息存储失败", e);

                        BaseApplication.getInstance().essential.setAccountDetailsAvailable(true, false);
                    }

                    // Posted on the UI thread whether or not storage succeeded, so subscribers
                    // must read the essential flags to tell the cases apart.
                    BaseApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new AccountAvaliableEvent());
                        }
                    });

                    break;
                default:
                    break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(HttpRequestErrorEvent event) {
        final HttpResult httpResult = event.getResult();

        // Only enrollee failures are handled. A failed login leaves isLogin unchanged and starts
        // nothing.
        String apiNo = httpResult.getApiNo();
        if ("enrollee".equals(apiNo)) {
            switch (apiNo) {
                case "enrollee":
                    BaseApplication.getInstance().essential.setAccountDetailsAvailable(true, false);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * The token comes from the response body, while account, password and the background flag come
     * from the extras that travelled with the request. Without extras, background is false and
     * empty strings are cached as account and password. For example, extras with background "true"
     * skip initDbUtils, so whichever database was opened earlier stays in use. A missing
     * "background" key gives Boolean.valueOf(null), which is false.
     */
    private void handleLoginResponse(final HttpResult httpResult) {
        LoginResponseModel loginResponseModel = GsonImplHelp.get().toObject(httpResult.getResult(), LoginResponseModel.class);

        try {
            String token = loginResponseModel.getData();

            Map<String, String> extras = httpResult.getExtras();
            boolean background = false;
            String loginAccount = "";
            String password = "";
            if (extras != null) {
                background = Boolean.valueOf(extras.get("background"));
                loginAccount = extras.get("loginAccount");
                password = extras.get("password");
            }

            //保存登录数据
            CacheHelper.setAccessToken(token);
            CacheHelper.setAccount(loginAccount);
            // The login account also serves as the user id.
            CacheHelper.setUserId(loginAccount);
            CacheHelper.setPassword(password);

            isLogin = true;
            if(!background) {
                DbHelper.initDbUtils(loginAccount);
            }
            // The IM service and timer start only after the credentials are cached and isLogin is
            // true.
            ImtpManager.getInstance().startService();
            ImtpManager.getInstance().startTimer();
        } catch (Exception e) {
            // Any failure here, such as a null parsed response, is logged at debug level. If it
            // happens before isLogin is set, the user stays logged out.
            LogHelper.d("A001", e);
        }
    }

}
