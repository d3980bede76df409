/*
 * Tests the profile screens and their shared field editor. It checks both what the screens show
 * and the profile row the app stores in its DbHelper database after each sync. Screens are torn
 * down after every test through pause, stop and destroy. Editing a field is done in two halves.
 * The profile screen starts ProfileChangeActivity, then edit builds that editor from the started
 * intent, types, confirms, and hands the result back to the screen with receiveResult, as the
 * system would.
 */
package cn.valnoria.im.view;

import static cn.valnoria.im.view.AccountScreensTest.click;
import static cn.valnoria.im.view.AccountScreensTest.nextStarted;
import static cn.valnoria.im.view.AccountScreensTest.popup;
import static cn.valnoria.im.view.AccountScreensTest.str;
import static cn.valnoria.im.view.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import cn.valnoria.im.R;
import cn.valnoria.im.TestSupport;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.DbHelper;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.table.AccountsTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile screens and their field editor, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    static {
        TestSupport.server();
    }

    /** The profile screens a test opened; each is destroyed after it, so none stays subscribed and syncs on a later test's uploads. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * setup runs the whole create-start-resume-visible sequence before registering the controller
     * for teardown.
     */
    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // JUnit builds a new instance per test, so this list holds only the current test's
        // screens.
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The profile row the last sync stored, as the server sent it. */
    static AccountsTable.DataBean row() {
        try {
            // findFirst returns null on an empty table; database exceptions become assertion
            // failures.
            return DbHelper.getDbManager().findFirst(AccountsTable.DataBean.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stored row holds value in field; a sync leaves no row for a moment while it replaces it. */
    static boolean stored(Function<AccountsTable.DataBean, String> field, String value) {
        AccountsTable.DataBean row = row();
        // A missing row counts as not stored, so waitFor keeps polling while a sync replaces the
        // row instead of failing.
        return row != null && value.equals(field.apply(row));
    }

    static void synced() {
        // Waits until the shared account-details state reports it has finished.
        TestSupport.waitFor("sync", () -> BaseApplication.essential.getAccountDetailsAvailable().isFinish());
    }

    /** Runs the editor the screen asked for with the given text and hands its result back. */
    static void edit(Activity screen, String value) {
        Intent asked = nextStarted();
        assertEquals(ProfileChangeActivity.class.getName(), asked.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ProfileChangeActivity.class, asked).setup().get();
        type(editor, R.id.profile_change_et, value);
        click(editor, R.id.profile_change_confirm_btn);
        // The editor must end with RESULT_OK. Its result intent is delivered to the screen against
        // the same request intent, which is how the screen's result handler gets the typed value.
        ShadowActivity result = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result.getResultIntent());
    }

    @Test
    public void personalDataShowsProfileAndSendsSexAndName() {
        String phone = "13777000005";
        TestSupport.login(phone, "pass555");
        ActivityController<PersonalDataActivity> screen =
                Robolectric.buildActivity(PersonalDataActivity.class).create();
        screens.add(screen);
        Activity p = screen.get();
        click(p, R.id.personal_data_sex_ryt); // before the first sync has stored a profile row
        ListView menu = popup().findViewById(R.id.pop_menu_lists_lv);
        // Builds and clicks the view for the menu's second row, which must come out as FEMALE in
        // the stored gender.
        menu.getAdapter().getView(1, null, menu).performClick();
        // Finishes the lifecycle, which starts the profile load.
        screen.start().postCreate(null).resume().visible();
        TestSupport.waitFor("profile shown", () -> phone.equals(text(p, R.id.personal_data_phone_tv)));
        TestSupport.waitFor("sex stored", () -> stored(AccountsTable.DataBean::getGender, "FEMALE"));

        click(p, R.id.personal_data_name_ryt);
        edit(p, "李四");
        TestSupport.waitFor("name stored", () -> stored(AccountsTable.DataBean::getName, "李四"));
        synced();
        // After the sync the screen shows the label for FEMALE and the new name.
        assertEquals("女", text(p, R.id.personal_data_sex_tv));
        assertEquals("李四", text(p, R.id.personal_data_name_tv));
    }

    @Test
    public void receiptAddressRefusesEmptyFieldAndSavesFullAddress() {
        TestSupport.login("13777000006", "pass666");
        Activity r = open(ReceiptAddressActivity.class);
        TestSupport.waitFor("profile shown", () -> "13777000006".equals(text(r, R.id.receipt_address_phone_tv)));
        click(r, R.id.receipt_address_btn);
        // Saving with no consignee is refused locally with a toast.
        assertEquals("收货人姓名不可为空", ShadowToast.getTextOfLatestToast());

        click(r, R.id.receipt_address_name_lyt);
        edit(r, "王五");
        click(r, R.id.receipt_address_address_d_lyt);
        edit(r, "人民路1号");
        click(r, R.id.receipt_address_btn);
        // Name and street given, but no area picked yet: still refused.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        click(r, R.id.receipt_address_address_lyt);
        // Confirms the address popup with the wheels as they open. The shown area text is kept for
        // the comparison below.
        popup().findViewById(R.id.btn_myinfo_sure).performClick();
        String area = text(r, R.id.receipt_address_address_tv);
        click(r, R.id.receipt_address_btn);
        TestSupport.waitFor("saved", r::isFinishing);
        assertEquals("收货地址修改完成", ShadowToast.getTextOfLatestToast());

        // The row is checked only after CoreHttpApi.enrollee() is called. The area text must equal
        // province and city joined by one space.
        CoreHttpApi.enrollee();
        TestSupport.waitFor("address stored", () -> stored(AccountsTable.DataBean::getConsignee, "王五"));
        assertEquals("人民路1号", row().getAddress());
        assertEquals(area, row().getProvince() + " " + row().getCity());
    }

    @Test
    public void profileChangeRefusesMalformedMailAndReturnsGoodOne() {
        // Starts the editor directly with preset content, skipping any profile screen. Confirming
        // that content unchanged is refused with the mail-error toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileChangeActivity.class)
                .putExtra("title_name", "邮箱").putExtra("type", 1)
                .putExtra("input_num", 30).putExtra("checkType", 11).putExtra("content", "a@");
        Activity a = Robolectric.buildActivity(ProfileChangeActivity.class, intent).setup().get();
        assertEquals("邮箱", text(a, R.id.top_title_tv));
        click(a, R.id.profile_change_confirm_btn);
        assertEquals(str(R.string.profile_change_mail_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.profile_change_et, "li@example.cn");
        click(a, R.id.profile_change_confirm_btn);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The accepted value comes back in the result's data extra.
        assertEquals("li@example.cn", shadowOf(a).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aboutShowsManifestVersion() throws Exception {
        // The expected version is read from the installed package, so the test follows whatever
        // versionName the manifest holds.
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(str(R.string.about_text), text(a, R.id.top_title_tv));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.about_version, version),
                text(a, R.id.about_version_tv));
    }
}
