/*
 * Test helper for Robolectric tests. server() starts a StubServer once, points the app at it
 * through system properties and subscribes to the app's request events, whose results collect in a
 * shared list. waitFor drives the paused main looper until a condition holds. awaitResult takes
 * one matching result from that list. login combines these steps to register, log in and wait for
 * the IM connection.
 */
package cn.valnoria.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.valnoria.im.sdk.socketclient.SocketClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import lds.cn.chatcore.data.HttpResult;
import lds.cn.chatcore.data.LoginRequestModel;
import lds.cn.chatcore.enums.LoginType;
import lds.cn.chatcore.event.HttpRequestErrorEvent;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.httpapi.CoreHttpApiKey;
import lds.cn.chatcore.manager.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import stubserver.StubServer;

/** Starts the stand-in server for the Robolectric tests and waits for the app's answers. */
public final class TestSupport {
    private static StubServer server;
    /**
     * Thread-safe list whose iterators are snapshots, so awaitResult can remove entries while
     * iterating.
     */
    private static final List<HttpResult> results = new CopyOnWriteArrayList<>();

    /** Starts the stand-in once and points ModuleUrls at it; call before the app touches ModuleUrls. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0, 0);
            System.setProperty("valnoria.server.ip", "127.0.0.1");
            System.setProperty("valnoria.server.port", String.valueOf(server.httpPort()));
            // Registration sits inside the null check, so exactly one subscriber collects results
            // and no answer is recorded twice.
            EventBus.getDefault().register(new TestSupport());
        }
        return server;
    }

    @Subscribe
    public void onResult(HttpRequestEvent event) {
        results.add(event.getResult());
    }

    @Subscribe
    public void onError(HttpRequestErrorEvent event) {
        results.add(event.getResult());
    }

    /** Runs the paused main looper until cond holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        // Ten-second deadline in wall time. Each round runs the queued main-looper tasks, then
        // sleeps 20 ms so background threads can make progress.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs the tasks posted while the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next answer (success or refusal) with this apiNo and hands it out. */
    public static HttpResult awaitResult(String apiNo) {
        // A one-element array carries the match out of the lambda.
        HttpResult[] found = new HttpResult[1];
        waitFor(apiNo, () -> {
            for (HttpResult result : results) {
                if (apiNo.equals(result.getApiNo())) {
                    // Removed so each answer is consumed only once. The earliest matching answer
                    // wins, and the others stay for later calls.
                    results.remove(result);
                    found[0] = result;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Registers the phone on the stand-in (an unknown phone is registered) and logs it in. */
    public static void login(String phone, String password) {
        server();
        // Cleared so answers left over from earlier steps cannot satisfy the waits below.
        results.clear();
        CoreHttpApi.registerCode(phone, password);
        awaitResult(CoreHttpApiKey.registerCode);
        // Logging out first makes the isLogin wait below reflect this login rather than a previous
        // one.
        AccountManager.getInstance().logout();
        sendLogin(phone, password);
        waitFor("login " + phone, () -> AccountManager.getInstance().isLogin());
        // and its IM connection, so that a later login in the test does not race this device registration
        waitFor("IM " + phone, () -> SocketClient.getInstance().isSocketActive()
                && phone.equals(SocketClient.getInstance().getImConnectOptions().getClientId()));
    }

    /** Sends a password login, as the welcome screen does; its answer comes as the "login" result. */
    public static void sendLogin(String phone, String password) {
        LoginRequestModel model = new LoginRequestModel();
        model.setUsername(phone);
        model.setPassword(password);
        model.setLoginType(LoginType.password);
        CoreHttpApi.login(model, false);
    }
}
