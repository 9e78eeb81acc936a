/*
 * A yes/no dialog whose message and cancelable flag are set first and applied by show. show builds
 * a new AlertDialog each time, and the button handlers call the listener that is current at click
 * time.
 */
package com.draritec.conference.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draritec.hongshantongphone.R;

/**
 * A yes/no question (a remote attendee asks to open the mic or camera).
 */
public class PromptDialog {

    public interface OnResultListener {
        void doYes();

        void doNo();
    }

    private final Context context;
    /**
     * Starts empty, so a show before setContent has no message text.
     */
    private String content = "";
    private boolean cancelable = true;
    private OnResultListener listener;
    private AlertDialog dialog;

    public PromptDialog(Context context) {
        this.context = context;
    }

    /**
     * Also updates a dialog already on screen, and returns this so calls can be chained.
     */
    public PromptDialog setContent(String content) {
        this.content = content;
        if (dialog != null) {
            dialog.setMessage(content);
        }
        return this;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only takes effect at the next show, because a dialog already built keeps its own flag.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public PromptDialog setOnResultListener(OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // Each call replaces the previous dialog reference. Cancelling with back calls neither
        // doYes nor doNo.
        dialog = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.doYes();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.doNo();
                    }
                })
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Dismisses but keeps the object, so afterwards isShowing is false while getDialog still
     * returns it.
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
