package com.draritec.conference.ui.activity.preconf;

import android.app.Activity;
import android.os.Bundle;

/**
 * Home of the stand-alone meeting app: where a meeting returns to when it was not started by a
 * host app. Inside the host app (SDK mode) the meeting's end goes back to ConfAPI instead, so this
 * screen only closes itself.
 */
public class ActHome extends Activity {

    /** Page of the meeting screen when it stopped, to show again when it comes back. */
    public static int position = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
