package com.zalmevel.app.util.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalmevel.app.util.dialog.ProgressDialogManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Callable on a background thread and hands its result (or exception) to callbacks on the
 * main thread, optionally behind a progress dialog. Results are dropped when the activity that
 * started the task has finished.
 */
public class AppTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void doTask(Context context, Callable<T> task) {
        doTask(context, task, null, null, false, null);
    }

    public static <T> void doTask(Context context, Callable<T> task, Callback<T> success) {
        doTask(context, task, success, null, false, null);
    }

    public static <T> void doTask(Context context, Callable<T> task, Callback<T> success, Callback<Exception> failure) {
        doTask(context, task, success, failure, false, null);
    }

    public static <T> void doTask(Context context, Callable<T> task, Callback<T> success, Callback<Exception> failure,
                                  boolean showDialog, String dialogMsg) {
        doTask(context, null, dialogMsg, task, success, failure, true, showDialog);
    }

    /**
     * @param dialog     a dialog to show while the task runs; when null and showDialog is set, a
     *                   progress dialog with dialogMsg is shown
     * @param cancelable whether that progress dialog can be cancelled
     */
    public static <T> void doTask(final Context context, final Dialog dialog, String dialogMsg, final Callable<T> task,
                                  final Callback<T> success, final Callback<Exception> failure,
                                  boolean cancelable, boolean showDialog) {
        ProgressDialogManager manager = null;
        if (dialog != null) {
            dialog.show();
        } else if (showDialog && context != null) {
            manager = new ProgressDialogManager(context);
            manager.setCancelable(cancelable);
            manager.showProgressDialog(dialogMsg);
        }
        final ProgressDialogManager progress = manager;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    error = e;
                }
                final T finalResult = result;
                final Exception finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        if (progress != null) progress.dismissProgressDialog();
                        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                        if (finalError != null) {
                            finalError.printStackTrace();
                            if (failure != null) failure.onCallback(finalError);
                        } else if (success != null) {
                            success.onCallback(finalResult);
                        }
                    }
                });
            }
        });
    }
}
