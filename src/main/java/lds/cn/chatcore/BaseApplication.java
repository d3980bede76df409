/*
 * Holds process-wide state: a static reference to the running application, the xUtils database and
 * cookie handles, a lazily built ACache, a login-in-progress flag, the chosen server index and a
 * list of registered managers. onCreate sets up xUtils first, then the crash handler, then the
 * account and message managers. Other classes reach this state through getInstance, and
 * runOnUiThread posts work through a Handler created in the constructor.
 */
package lds.cn.chatcore;

import android.app.Application;
import android.os.Handler;

import java.util.ArrayList;

import lds.cn.chatcore.Crash.CrashHandler;
import lds.cn.chatcore.common.ACache;
import lds.cn.chatcore.constants.Essential;
import lds.cn.chatcore.manager.AccountManager;
import lds.cn.chatcore.manager.MessageManager;

import org.xutils.DbManager;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * 保存跟应用相关的变量&&缓存
 */
public class BaseApplication extends Application {
    //Application 实例
    public static BaseApplication instance = null;
    //内存
    public static Essential essential = Essential.getInstance();
    //缓存Cache
    private ACache aCache = null;
    //dbUtils
    public static DbManager dbManager;
    //DbCookieStore
    public static DbCookieStore dbCookieStore;
    //选择的服务器
    private int index_server_host = 2;
    //是否登录中(是否正在登陆,避免登陆接口被重复调用)
    private boolean isLogin_ing = false;
    //屏幕宽
    public int width;
    //屏幕高
    public int height;

    //用于全局runOnUiThread
    private final Handler handler;
    /**
     * 存放注册的实例
     */
    private final ArrayList<Object> registeredManagers;

    /**
     * 单例模式
     */
    public static synchronized BaseApplication getInstance() {
        // Returns the instance the constructor stored; a new object is built here only if no
        // application has been constructed yet.
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    public BaseApplication() {
        instance = this;
        // The no-argument Handler binds to the looper of the thread running this constructor, and
        // that is where runOnUiThread work runs.
        handler = new Handler();
        registeredManagers = new ArrayList<Object>();
    }

    /**
     * 生命周期onCreate
     */
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);//xUtils初始化
        x.Ext.setDebug(false);//关闭调试模式
        // 注册Crash捕获系统
        // The crash handler is registered only after xUtils is ready.
        CrashHandler.getInstance().init(getApplicationContext());
        // 管理类在任何应答到达前注册到EventBus
        AccountManager.getInstance();
        // Calling getInstance on each manager is what creates it, so both exist before onCreate
        // returns.
        MessageManager.getInstance();
    }

    /**
     * 用于保存管理类
     */
    public void addManager(Object manager) {
        registeredManagers.add(manager);
    }

    public ArrayList<Object> getManager() {
        return registeredManagers;
    }

    /**
     * 返回缓存
     */
    public ACache getCache() {
        // Built on the first request and reused for every later call.
        if (aCache != null) {
            return aCache;
        } else {
            aCache = ACache.get(this);
            return aCache;
        }
    }

    /**
     * 使用的服务器编号
     */
    public int getIndex_server_host() {
        return index_server_host;
    }

    /**
     * 设置服务器编号
     */
    public void setIndex_server_host(int index_server_host) {
        this.index_server_host = index_server_host;
    }

    /**
     * 返回是否正在登陆
     */
    public boolean isLogin_ing() {
        return isLogin_ing;
    }

    /**
     * 设置是否正在登陆
     */
    public void setLogin_ing(boolean login_ing) {
        isLogin_ing = login_ing;
    }

    /**
     * 用于全局runOnUIThread方法。
     */
    public void runOnUiThread(Runnable r) {
        // Returns at once; r runs later on the handler's looper thread, not on the caller's
        // thread.
        handler.post(r);
    }

}
