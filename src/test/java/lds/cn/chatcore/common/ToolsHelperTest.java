package lds.cn.chatcore.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import lds.cn.chatcore.Crash.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void countDownDisablesThenRestoresTheButton() {
        Button button = new Button(app);
        final boolean[] finished = {false};
        CountDownButtonHelper helper = new CountDownButtonHelper(button, "获取验证码", 3, 1);
        helper.setOnFinishListener(() -> finished[0] = true);
        helper.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals("3秒后重新获取", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(finished[0]);
    }

    @Test
    public void isMobileNOAcceptsElevenDigitsAndExplainsARefusal() {
        assertTrue(ToolsHelper.isMobileNO(app, "13800138000"));
        assertFalse(ToolsHelper.isMobileNO(app, "1380013800"));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashIsWrittenToAFileAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            CrashHandler.getInstance().init(app);
            IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            File[] logs = new File(app.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
