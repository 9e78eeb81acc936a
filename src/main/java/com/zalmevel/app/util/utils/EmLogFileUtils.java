/*
 * Appends timestamped lines to per-topic text files in the exception directory and bundles that
 * directory, the SDK log directory and the console log directory into one zip. All writers share
 * one synchronized append, so lines from different threads never interleave within a file. Zipping
 * runs on the disk executor, and its outcome reaches CommonRequestCallback on the main thread.
 */
package com.zalmevel.app.util.utils;

import android.app.Activity;

import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Diagnostic log files (one per topic, lines stamped with the time) and a zip of all logs to send
 * to support.
 */
public class EmLogFileUtils {

    /**
     * Two-way result callback; getZipFilePath passes the zip path to whichever method applies.
     */
    public interface CommonRequestCallback<T, E> {
        void onSuccess(T data);

        void onFail(E error);
    }

    private static String logDir() {
        return AppFileUtils.getExceptionDir();
    }

    /**
     * Opens the file in append mode on each call, creating it when absent; a failed write is
     * logged and swallowed, so callers never see an exception.
     */
    private static synchronized void append(String fileName, String text) {
        // A fresh formatter per call; the stamp has millisecond precision in the default locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        try (FileWriter writer = new FileWriter(new File(logDir(), fileName), true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            AppLog.e("EmLogFileUtils", "write " + fileName + " failed: " + e.getMessage());
        }
    }

    public static void writeNetErrorLog(String text) {
        append("net_error.txt", text);
    }

    public static void writeNetDiagnosticsLog(String text) {
        append("net_diagnostics.txt", text);
    }

    public static void writeLoginDataErrorLog(String text) {
        append("login_data_error.txt", text);
    }

    public static void writeEtIdLog(String text) {
        append("etid.txt", text);
    }

    public static void writeWatermarkLog(String text) {
        append("watermark.txt", text);
    }

    public static void writeWebLocalExceptionLog(String text) {
        append("web_local_exception.txt", text);
    }

    /**
     * Zips every log file (diagnostic logs and SDK logs) into one file. The callback gets the zip
     * path on success, or that path (to delete) on failure. With showDialog a progress dialog is
     * shown meanwhile.
     */
    public static void getZipFilePath(final Activity activity, boolean showDialog, final CommonRequestCallback<String, String> callback) {
        final ProgressDialogManager progress = showDialog && activity != null ? new ProgressDialogManager(activity) : null;
        if (progress != null) progress.showProgressDialogImmediately(null, 0);
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The zip is named after the exception directory but sits beside it, not inside
                // it, so it never zips itself; the millisecond suffix gives each run its own file.
                final File zip = new File(AppFileUtils.getExceptionDir() + "_" + System.currentTimeMillis() + ".zip");
                boolean ok;
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                    // The folder prefixes keep same-named files from the three directories apart
                    // inside the archive.
                    addDir(out, new File(logDir()), "log/");
                    addDir(out, new File(AppFileUtils.getSdkLogDir()), "sdk/");
                    addDir(out, new File(AppFileUtils.getConsoleLogDir()), "console/");
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the partly written zip stays on disk, and its path goes to
                    // onFail.
                    ok = false;
                }
                final boolean success = ok;
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed even when no callback was given.
                        if (progress != null) progress.dismissProgressDialog();
                        if (callback == null) return;
                        if (success) {
                            callback.onSuccess(zip.getAbsolutePath());
                        } else {
                            callback.onFail(zip.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    private static void addDir(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which then adds nothing
        // instead of failing.
        if (files == null) return;
        byte[] buffer = new byte[8192];
        for (File file : files) {
            // Only top-level files are added; subfolders are skipped, not walked.
            if (!file.isFile()) continue;
            out.putNextEntry(new ZipEntry(prefix + file.getName()));
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            out.closeEntry();
        }
    }
}
