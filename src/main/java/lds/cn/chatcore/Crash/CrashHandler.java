/*
 * Process-wide crash logger. init installs the singleton as the default uncaught-exception handler
 * and remembers the handler it replaced. On a crash, uncaughtException writes a timestamped log
 * file and then passes the same exception on to that previous handler.
 */
package lds.cn.chatcore.Crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lds.cn.chatcore.common.LogHelper;

/**
 * 崩溃捕获：把未捕获异常的堆栈写入应用文件目录下的crash文件夹，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created lazily by getInstance; init must run before any crash, because saving needs
     * mContext.
     */
    protected static CrashHandler instance;

    private Context mContext;
    // 安装前的默认处理器
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复init时不把自己当作原来的处理器
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while saving is only logged, so the previous handler is still called.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            LogHelper.e("保存崩溃信息出错", e);
        }
        // If no previous handler was recorded, the chain stops here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        // Millisecond precision keeps two crashes within the same second from overwriting each
        // other's file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(new Date());
        File dir = new File(mContext.getFilesDir(), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "crash-" + time + ".log");
        PrintWriter writer = new PrintWriter(new FileOutputStream(file));
        try {
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } finally {
            // Closing in finally flushes the trace even if printing throws.
            writer.close();
        }
        LogHelper.e("崩溃信息已保存:" + file.getAbsolutePath(), ex);
    }
}
