/*
 * Wraps an AlertDialog for a call-attention request. showATime builds and shows a fresh
 * non-cancelable dialog, and each button passes that request's code and reason to whatever
 * listener is set when it is clicked.
 */
package com.draritec.conference.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draritec.hongshantongphone.R;

/**
 * A call-attention prompt from the meeting: the attendee confirms presence (doYes) or not (doNo);
 * both get the request code and reason shown with it.
 */
public class CallattDialog {

    public interface OnResultListener {
        void doYes(int reqCode, int resson);

        void doNo(int reqCode, int resson);
    }

    private final Context context;
    private OnResultListener listener;
    private AlertDialog dialog;
    /**
     * Copies of the last request shown. The button handlers use the values captured by showATime,
     * not these fields.
     */
    private int reqCode, resson;

    public CallattDialog(Context context, int width) {
        this.context = context;
    }

    public void setClickListener(OnResultListener listener) {
        this.listener = listener;
    }

    /** Shows the prompt for one request. */
    public void showATime(final int reqCode, final int resson) {
        this.reqCode = reqCode;
        this.resson = resson;
        // A new dialog is made on each call, and the field then refers only to the newest one.
        // Since setCancelable is false, only the two buttons close it.
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.callatt_message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is read at click time, so one set after show still gets the
                        // result. With none set, a click just closes the dialog.
                        if (listener != null) listener.doYes(reqCode, resson);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.doNo(reqCode, resson);
                    }
                })
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        // False before the first showATime, when there is no dialog yet.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing before the first showATime.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
