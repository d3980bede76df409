package lds.cn.chatcore.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valnoria.im.TestSupport;
import cn.valnoria.im.common.ModuleHttpApi;
import cn.valnoria.im.data.PersonalDataModel;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.CacheHelper;
import lds.cn.chatcore.common.DbHelper;
import lds.cn.chatcore.common.GsonImplHelp;
import lds.cn.chatcore.constants.Constants;
import lds.cn.chatcore.data.HttpResult;
import lds.cn.chatcore.data.SyncModel;
import lds.cn.chatcore.data.UpLoadFileModel;
import lds.cn.chatcore.enums.TimestampType;
import lds.cn.chatcore.event.FileUploadedEvent;
import lds.cn.chatcore.event.HttpRequestErrorEvent;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.event.SyncFinishEvent;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.table.AccountsTable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountHttpTest {
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 1000000) * 10);
    private final String phone = String.format("139%08d", SEQ.incrementAndGet());

    @Subscribe
    public void onResult(HttpRequestEvent event) {
        events.add(event.getResult());
    }

    @Subscribe
    public void onError(HttpRequestErrorEvent event) {
        events.add(event.getResult());
    }

    @Subscribe
    public void onSync(SyncFinishEvent event) {
        events.add(BaseApplication.essential.getAccountDetailsAvailable());
    }

    @Subscribe
    public void onUploaded(FileUploadedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        TestSupport.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private <T> T await(Class<T> type, String apiNo) {
        Object[] found = new Object[1];
        TestSupport.waitFor(apiNo == null ? type.getSimpleName() : apiNo, () -> {
            for (Object event : events) {
                if (type.isInstance(event) && (apiNo == null || apiNo.equals(((HttpResult) event).getApiNo()))) {
                    events.remove(event);
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Registers the phone and logs it in, then waits for its database (it opens after isLogin). */
    private void loginAndOpenDb() {
        TestSupport.login(phone, "pw1234");
        TestSupport.waitFor("db of " + phone, () -> BaseApplication.dbManager != null
                && (phone + ".db").equals(BaseApplication.dbManager.getDaoConfig().getDbName()));
    }

    @Test
    public void passwordLoginCachesAccountAndOpensItsDatabaseAndCanBeRepeated() {
        loginAndOpenDb();
        String token = CacheHelper.getAccessToken();
        assertFalse(token.isEmpty());
        assertEquals(phone, CacheHelper.getAccount());
        assertEquals(phone, CacheHelper.getUserId());

        TestSupport.sendLogin(phone, "pw1234");
        TestSupport.waitFor("second login", () -> !token.equals(CacheHelper.getAccessToken()));
    }

    @Test
    public void refusedLoginPostsServerMessageAndDoesNotBlockTheNextLogin() {
        loginAndOpenDb();
        AccountManager.getInstance().logout();
        events.clear();

        TestSupport.sendLogin(phone, "wrong");
        assertEquals("账号或密码错误", await(HttpResult.class, "login").getErrorMsg());
        assertFalse(AccountManager.getInstance().isLogin());

        TestSupport.sendLogin(phone, "pw1234");
        TestSupport.waitFor("login after refusal", () -> AccountManager.getInstance().isLogin());
    }

    @Test
    public void autoLoginWithCachedNonceTokenLogsInAgainAsTheCachedAccount() {
        loginAndOpenDb();
        String token = CacheHelper.getAccessToken();
        AccountManager.getInstance().logout();

        AccountManager.getInstance().autoLoginWithNonceToken();
        TestSupport.waitFor("auto login", () -> AccountManager.getInstance().isLogin());
        assertNotEquals(token, CacheHelper.getAccessToken());
        assertEquals(phone, CacheHelper.getAccount());
    }

    @Test
    public void enrolleeStoresProfileWithEachUploadedFieldAndPostsSyncFinish() throws Exception {
        loginAndOpenDb();
        PersonalDataModel name = new PersonalDataModel();
        name.setName("张三");
        ModuleHttpApi.enrolleeUpload(name);
        await(HttpResult.class, "enrolleeUpload");
        PersonalDataModel gender = new PersonalDataModel();
        gender.setGender("MALE");
        ModuleHttpApi.enrolleeUpload(gender);
        await(HttpResult.class, "enrolleeUpload");

        BaseApplication.essential.setAccountDetailsAvailable(false, false);
        events.clear();
        CoreHttpApi.enrollee();
        TestSupport.waitFor("profile synced", () -> events.stream()
                .anyMatch(e -> e instanceof SyncModel && ((SyncModel) e).isFinish() && ((SyncModel) e).isSuccess()));
        AccountsTable.DataBean row = DbHelper.getDbManager().findFirst(AccountsTable.DataBean.class);
        assertEquals(phone, row.getPhone());
        assertEquals("张三", row.getName());
        assertEquals("MALE", row.getGender());
    }

    @Test
    public void uploadPostsFileUploadedWithTheNewIdForItsOwner() throws Exception {
        loginAndOpenDb();
        byte[] bytes = {1, 2, 3, 42};
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), bytes);

        FileManager.getInstance().uploadFile("avatar-owner", file.getPath());
        FileUploadedEvent event = await(FileUploadedEvent.class, null);
        assertEquals("avatar-owner", event.getOwner());
        String id = GsonImplHelp.get().toObject(event.getResult(), UpLoadFileModel.class).getData().get(0).getNo();
        try (InputStream in = new URL(Constants.getCoreUrls().getDownloadUrl(id)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void syncMasterCodeSendsEachCategoryWithItsStamp() throws Exception {
        loginAndOpenDb();
        Field field = StubServer.class.getDeclaredField("masterCodes");
        field.setAccessible(true);
        ((Map<String, List<JsonObject>>) field.get(TestSupport.server()))
                .put("GENDER", Arrays.asList(code("M", 500), code("F", 1500)));
        TimestampManager.getInstance().update(TimestampType.GENDER, 1000);

        CoreHttpApi.syncMasterCode();
        JSONArray data = new JSONObject(await(HttpResult.class, "syncMasterCode").getResult()).getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals("GENDER", data.getJSONObject(0).getString("category"));
        JSONArray changed = data.getJSONObject(0).getJSONArray("codes");
        assertEquals(1, changed.length());
        assertEquals("F", changed.getJSONObject(0).getString("code"));
        assertEquals("AREA", data.getJSONObject(1).getString("category"));
    }

    private static JsonObject code(String code, long updatedTime) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("updatedTime", updatedTime);
        return object;
    }

    @Test
    public void upgradeFromVersionOneAddsTheColumnsTheTableLacks() throws Exception {
        // xUtils keeps the first application it was given, so its databases live there
        String account = "upgrade" + phone;
        CacheHelper.setAccount(account);
        SQLiteDatabase old = x.app().openOrCreateDatabase(account + ".db", 0, null);
        old.execSQL("CREATE TABLE accounts (id TEXT PRIMARY KEY, name TEXT)");
        old.setVersion(1);
        old.close();

        DbHelper.initDbUtils(account);
        Cursor cursor = DbHelper.getDbManager().execQuery("select * from accounts");
        assertTrue(cursor.getColumnIndex("province") >= 0);
        cursor.close();
    }
}
