/*
 * Builds, once per instance, the confirm-leave dialog. Cancel always reports doNo. The message and
 * other buttons depend on the host flag, remote user count and pattern given to the constructor.
 * Those values are fixed at construction, so a new ExitDialog is needed when they change.
 */
package com.draritec.conference.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draritec.hongshantongphone.R;

/**
 * Asks before leaving the meeting. A host of a host-controlled meeting (pattern 2) with others
 * still in it may end the meeting for all (doYes) or only leave (doLeave); anyone else confirms
 * leaving (doYes) or stays (doNo).
 */
public class ExitDialog {

    public interface OnResultListener {
        void doYes();

        void doNo();

        void doLeave();
    }

    private final AlertDialog dialog;

    /**
     * The listener is called without a null check on every button, so it must be non-null.
     */
    public ExitDialog(Context context, int width, final OnResultListener listener, boolean isHost, int remoteUsers, int conferencePattern) {
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.doNo();
                    }
                });
        // All three conditions must hold. For example, a host alone in the meeting (remoteUsers
        // 0), or a host in a meeting of another pattern, gets the plain leave prompt.
        if (isHost && remoteUsers > 0 && conferencePattern == 2) {
            b.setMessage(R.string.exit_host_message)
                    .setPositiveButton(R.string.end_conference, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.doYes();
                        }
                    })
                    .setNeutralButton(R.string.leave_conference, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.doLeave();
                        }
                    });
        } else {
            b.setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.doYes();
                        }
                    });
        }
        dialog = b.create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
