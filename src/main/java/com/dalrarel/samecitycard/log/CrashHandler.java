/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On each crash it
 * builds a text report with the time, app version, device and full stack trace, logs it, and
 * appends it to a file for that day. init must run before any crash can be caught; it remembers
 * the handler installed before it, and after saving, the crash is passed on to that handler. A
 * failure while saving is logged and never stops the hand-off.
 */
package com.dalrarel.samecitycard.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App 统一异常捕获：未捕获的异常先写入日志文件（crash/crash-yyyyMMdd.log，位于应用的外部文件目录，
 * 不可用时为内部文件目录），再交给原来的默认处理器（系统照常结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    /**
     * Created eagerly; because init installs this same instance, init can recognise itself as the
     * current handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 记下当前的默认处理器，并把自己设为默认处理器。重复调用不会把自己链到自己身上。
     */
    public void init(Context context) {
        // Keeps the application context, so this static singleton does not hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would record this object as its own predecessor, and
        // uncaughtException would call itself.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "写入崩溃日志失败", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler to pass to, the process is ended here.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /** 拼出崩溃报告写入文件，返回文件路径 */
    private String saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("==== ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now))
                .append(" ====\n");
        if (mContext != null) {
            try {
                // A missing package only leaves out the two version lines.
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                sb.append("versionName=").append(pi.versionName).append('\n');
                sb.append("versionCode=").append(pi.versionCode).append('\n');
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("brand=").append(Build.BRAND).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        sb.append(sw).append('\n');
        Log.e(TAG, sb.toString());

        // Writing with append true means every crash on the same day is added to the same file.
        String path = new File(logDir(), "crash-"
                + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + ".log").getAbsolutePath();
        FileUtil.writeFile(sb.toString(), path, true);
        return path;
    }

    private File logDir() {
        File base = null;
        if (mContext != null) {
            base = mContext.getExternalFilesDir(null);
            if (base == null) {
                base = mContext.getFilesDir();
            }
        }
        if (base == null) {
            // Without a context the JVM temp directory is used, and /tmp when that property is
            // unset.
            base = new File(System.getProperty("java.io.tmpdir", "/tmp"));
        }
        return new File(base, "crash");
    }
}
