/*
 * A non-cancelable two-button dialog, built once in the constructor, that hands the choice of
 * video or audio to the listener.
 */
package com.draritec.conference.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draritec.hongshantongphone.R;

/**
 * Off Wi-Fi: join with audio only or with video.
 */
public class WifiDialog {

    public interface OnResultListener {
        void doAudio();

        void doVideo();
    }

    private final AlertDialog dialog;

    /**
     * The listener is called without a null check and must be non-null. Because setCancelable is
     * false, back and outside taps do not close it.
     */
    public WifiDialog(Context context, int width, final OnResultListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.wifi_message)
                .setCancelable(false)
                .setPositiveButton(R.string.wifi_video, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.doVideo();
                    }
                })
                .setNegativeButton(R.string.wifi_audio, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.doAudio();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Closes the dialog without calling either listener method, since no cancel listener is set.
     */
    public void cancel() {
        dialog.cancel();
    }
}
