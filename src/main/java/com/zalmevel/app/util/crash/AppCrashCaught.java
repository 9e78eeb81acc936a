/*
 * Installs a default uncaught-exception handler that wraps whatever handler was set before. On a
 * crash it builds a CrashModel from the thread and throwable and writes it to a text file. It then
 * passes the model to the CrashHandler, and only after that hands the throwable on to the earlier
 * handler, or ends the process itself when there is none.
 */
package com.zalmevel.app.util.crash;

import android.app.Application;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.zalmevel.app.util.crash.domain.CrashModel;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: writes the crash to the exception folder, hands it to the crash
 * handler (which shows the crash screen), then ends the process through the previous handler.
 */
public class AppCrashCaught {

    public interface CrashHandler {
        void onCatchCrash(CrashModel crashModel);
    }

    private static final AppCrashCaught INSTANCE = new AppCrashCaught();

    public static AppCrashCaught getInstance() {
        return INSTANCE;
    }

    public void init(Application application, final CrashHandler handler) {
        // The handler set before init is kept so the crash still reaches it once the file and the
        // CrashHandler have had their turn.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                CrashModel model = toModel(thread, throwable);
                save(model);
                // A failure inside the CrashHandler is logged and swallowed, so it cannot stop the
                // earlier handler from running.
                try {
                    if (handler != null) handler.onCatchCrash(model);
                } catch (Throwable e) {
                    AppLog.e("AppCrashCaught", e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            }
        });
    }

    static CrashModel toModel(Thread thread, Throwable throwable) {
        CrashModel model = new CrashModel();
        // The summary fields describe the innermost cause. The loop follows getCause until it is
        // null, so for a RuntimeException wrapping an IOException the type, message and top frame
        // are those of the IOException.
        Throwable root = throwable;
        while (root.getCause() != null) root = root.getCause();
        model.exceptionType = root.getClass().getName();
        model.exceptionMsg = root.getMessage();
        StackTraceElement[] trace = root.getStackTrace();
        // An empty trace leaves className and methodName null and lineNumber at 0.
        if (trace != null && trace.length > 0) {
            model.className = trace[0].getClassName();
            model.methodName = trace[0].getMethodName();
            model.lineNumber = trace[0].getLineNumber();
        }
        StringWriter sw = new StringWriter();
        // The full text is printed from the outer throwable, whose trace includes every "Caused
        // by" section, so summarising only the root loses nothing.
        throwable.printStackTrace(new PrintWriter(sw));
        model.fullException = sw.toString();
        model.threadName = thread == null ? "" : thread.getName();
        model.time = System.currentTimeMillis();
        model.device = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        // If the version name can't be read, appVersion stays null instead of aborting the crash
        // report.
        try {
            model.appVersion = AppUtils.getAppVersionName();
        } catch (Throwable ignored) {
        }
        return model;
    }

    private static void save(CrashModel model) {
        // Writes crash_<time in ms>.txt in the exception folder. The device goes on the first line
        // and the version on the second, with the trace after them. A write error is only logged,
        // so the handler chain still runs.
        try (FileWriter writer = new FileWriter(new File(AppFileUtils.getExceptionDir(), "crash_" + model.time + ".txt"))) {
            writer.write(model.device + "\n" + model.appVersion + "\n" + model.fullException);
        } catch (Throwable e) {
            AppLog.e("AppCrashCaught", "save failed: " + e.getMessage());
        }
    }
}
