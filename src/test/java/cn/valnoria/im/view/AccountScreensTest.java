/*
 * Drives the login, register, password and settings screens with Robolectric the way a user does.
 * It types into fields by id, clicks after a pause, and checks the latest toast, started intents,
 * popups and the cached account state. The static block calls TestSupport.server() when the class
 * loads; the same object later hands back verification codes through lastCode. Server answers come
 * asynchronously, so every wait goes through TestSupport.waitFor with a label and a condition. The
 * static helpers are package-visible because ProfileScreensTest imports them.
 */
package cn.valnoria.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.valnoria.im.R;
import cn.valnoria.im.TestSupport;

import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login, register and password screens, driven as a user does, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    static {
        TestSupport.server();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** xUtils drops a click that comes within 300 ms of the one before, as it would a double tap. */
    static void click(Activity a, int id) {
        try {
            // 310 ms is just past the 300 ms window, so every click is taken. Each click costs
            // this much test time.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void waitToast(int id) {
        String text = str(id);
        // Polls until the latest toast equals the resolved string.
        TestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static View popup() {
        // Content of the most recently shown popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static Intent nextStarted() {
        // Takes the intent off Robolectric's queue, so a second call returns the next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Logs in on the welcome screen with no cached token, so it resumes nothing, and hands back
     * the message it shows for the answer.
     */
    static String loginOnWelcome(String phone, String password) {
        // With no token the welcome screen shows its form instead of resuming. Resetting toasts
        // makes the wait below see only this login's answer, not a leftover.
        CacheHelper.setAccessToken("");
        ShadowToast.reset();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing should have been started before the user acts.
        assertNull(nextStarted());
        type(welcome, R.id.welcome_account_et, phone);
        type(welcome, R.id.welcome_password_et, password);
        click(welcome, R.id.welcome_login_btn);
        // Any toast ends the wait, success or failure, so callers compare the returned text
        // themselves.
        TestSupport.waitFor("login answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerRequestsCodeThenRegistersAndWelcomeLogsIn() {
        String phone = "13777000001";
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.login_phone_et, phone);
        click(reg, R.id.login_code_get_btn);
        waitToast(R.string.login_code_get_success);
        // The progress dialog must be closed once the code answer has come.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server issued a six-character code for this phone.
        assertEquals(6, TestSupport.server().lastCode(phone).length());

        // The two password fields reuse the code field ids. Mismatched entries are refused with a
        // toast and the screen stays open.
        type(reg, R.id.login_code_et, "pass111");
        type(reg, R.id.login_code_et_again, "pass112");
        click(reg, R.id.login_confirm_btn);
        assertEquals(str(R.string.login_password_different), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());

        type(reg, R.id.login_code_et_again, "pass111");
        click(reg, R.id.login_confirm_btn);
        TestSupport.waitFor("registered", reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        assertEquals(str(R.string.welcome_login_success), loginOnWelcome(phone, "pass111"));
        // The account and login state are cached asynchronously after the success toast, so they
        // are polled.
        TestSupport.waitFor("account cached",
                () -> phone.equals(CacheHelper.getAccount()) && AccountManager.getInstance().isLogin());
    }

    @Test
    public void forgetPasswordFromWelcomeSetsPasswordTheNextLoginTakes() {
        String phone = "13777000002";
        // Creates the account with a known password, then clears the cached token and user id so
        // the welcome screen shows its form.
        TestSupport.login(phone, "old111");
        CacheHelper.setAccessToken("");
        CacheHelper.setUserId("");

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        type(welcome, R.id.welcome_account_et, phone);
        click(welcome, R.id.welcome_forget_btn);
        Intent intent = nextStarted();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        // The welcome screen opens the forgot-password screen with type 1 in its extras.
        assertEquals(1, intent.getIntExtra("type", 0));

        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        // On this screen the two new-password fields are login_phone_et and login_code_et.
        // Differing entries are refused without finishing.
        type(forget, R.id.login_phone_et, "new111");
        type(forget, R.id.login_code_et, "new112");
        click(forget, R.id.login_confirm_btn);
        assertEquals(str(R.string.forget_password_not), ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.login_code_et, "new111");
        click(forget, R.id.login_confirm_btn);
        TestSupport.waitFor("password set", forget::isFinishing);
        // The old password must no longer work after the change.
        assertNotEquals(str(R.string.welcome_login_success), loginOnWelcome(phone, "old111"));
        assertEquals(str(R.string.welcome_login_success), loginOnWelcome(phone, "new111"));
    }

    @Test
    public void settingOffersPasswordAndLogoutOnlyWhenLoggedIn() {
        // Logged out: no logout button, and the password row only shows a hint toast and starts
        // nothing.
        AccountManager.getInstance().logout();
        Activity out = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, out.findViewById(R.id.login_logout_btn).getVisibility());
        click(out, R.id.rlyt_setting_password);
        assertNull(nextStarted());
        assertEquals(str(R.string.setting_password_null_hint), ShadowToast.getTextOfLatestToast());

        TestSupport.login("13777000003", "pass333");
        Activity in = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, in.findViewById(R.id.login_logout_btn).getVisibility());
        click(in, R.id.rlyt_setting_password);
        assertEquals(SettingPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(in, R.id.login_logout_btn);
        // Confirming the popup logs out, finishes the settings screen and starts the welcome
        // screen.
        popup().findViewById(R.id.eventselected_popsend).performClick();
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(in.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingPasswordTakesServerCodeAndNextScreenSetsPassword() {
        String phone = "13777000004";
        TestSupport.login(phone, "pass444");
        Activity code = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        click(code, R.id.login_code_get_btn);
        waitToast(R.string.login_code_get_success);
        // Types the code the server last issued for this phone. An accepted code finishes the
        // screen and starts SettingForgetPasswordActivity.
        type(code, R.id.login_code_et, TestSupport.server().lastCode(phone));
        click(code, R.id.login_confirm_btn);
        TestSupport.waitFor("code accepted", code::isFinishing);
        Intent intent = nextStarted();
        assertEquals(SettingForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is passed on so the second screen gets whatever the first one put in
        // it.
        Activity set = Robolectric.buildActivity(SettingForgetPasswordActivity.class, intent).setup().get();
        type(set, R.id.login_phone_et, "pass445");
        type(set, R.id.login_code_et, "pass445");
        click(set, R.id.login_confirm_btn);
        TestSupport.waitFor("password set", set::isFinishing);
        assertEquals(str(R.string.welcome_login_success), loginOnWelcome(phone, "pass445"));
    }

    @Test
    public void welcomeResumesSessionWithCachedToken() {
        TestSupport.login("13777000007", "pass777");
        // After logout the welcome screen must log back in with no typing, from what the earlier
        // login left cached.
        AccountManager.getInstance().logout();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestSupport.waitFor("session resumed", () -> AccountManager.getInstance().isLogin());
    }
}
