/*
 * Keeps one EMobileDialog per manager, creates it on the first show and reuses it after that, and
 * drives it from the main thread's Handler. Every show or dismiss request first cancels whatever
 * show or dismiss is still queued, so the latest request wins. Showing and then dismissing within
 * the delay means the dialog never appears, and a new show drops a queued delayed dismiss.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows one progress dialog (EMobileDialog of type 5) for a screen. showProgressDialog waits a
 * short delay first, so quick work never flashes a dialog; dismissing before the delay cancels it.
 */
public class ProgressDialogManager {

    private static final long DEFAULT_DELAY = 500;
    private static final int TYPE_PROGRESS = 5;

    private final Context context;
    /**
     * Bound to the main looper, so queued shows and dismisses touch the dialog on the UI thread
     * whichever thread posted them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EMobileDialog dialog;
    private Runnable pendingShow;
    private Runnable pendingDismiss;
    /**
     * Read only when the dialog is first created; changing it afterwards does not reach a dialog
     * that already exists.
     */
    private boolean cancelable = true;

    public ProgressDialogManager(Context context) {
        this.context = context;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showProgressDialog(String text) {
        showProgressDialog(text, DEFAULT_DELAY);
    }

    public void showProgressDialog(final String text, long delay) {
        cancelPending();
        // A zero or negative delay shows the dialog at once instead of posting it.
        if (delay <= 0) {
            show(text);
            return;
        }
        pendingShow = new Runnable() {
            @Override
            public void run() {
                // Cleared before showing, so a later cancelPending does not try to remove a
                // runnable that has already run.
                pendingShow = null;
                show(text);
            }
        };
        handler.postDelayed(pendingShow, delay);
    }

    public void showProgressDialogImmediately(String text, long delay) {
        showProgressDialog(text, 0);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void show(String text) {
        // A finishing or destroyed activity cannot show a dialog, so the request is dropped
        // without a message.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        try {
            if (dialog == null) {
                dialog = new EMobileDialog(context, TYPE_PROGRESS);
                dialog.setEMCancelable(cancelable);
                dialog.setEMCanceledOnTouchOutside(false);
            }
            dialog.setTitleText(text);
            // The progress title is switched off for null or empty text.
            dialog.setShowProgressTitle(text != null && !text.isEmpty());
            // A dialog that is already showing only has its text updated.
            if (!dialog.isShowing()) dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelPending() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (pendingDismiss != null) {
            handler.removeCallbacks(pendingDismiss);
            pendingDismiss = null;
        }
    }

    public void dismissProgressDialog() {
        cancelPending();
        if (dialog != null) {
            try {
                if (dialog.isShowing()) dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also drops any queued show, so a pending delayed show never appears; the dismiss runs after
     * delay milliseconds.
     */
    public void dismissDelayProgressDialog(long delay) {
        cancelPending();
        pendingDismiss = new Runnable() {
            @Override
            public void run() {
                pendingDismiss = null;
                dismissProgressDialog();
            }
        };
        handler.postDelayed(pendingDismiss, delay);
    }
}
