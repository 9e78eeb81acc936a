/*
 * Gives each conference test a fresh state before it runs: the shadow engine is reset, camera and
 * mic are granted, a plain host activity is built and any earlier login is dropped. The shared
 * callback records outcomes in result. join, openMeeting and peer wrap the common sequences, and
 * each of them idles the main looper so queued callbacks have run before the caller asserts.
 */
package com.draritec.conference;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.draritec.conference.ui.activity.inconf.ConferenceActivity;
import com.draritec.hongshantongphone.ConfAPI;
import com.prirozo.conference.host.ShadowConfCtrlJni;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Joins a meeting through ConfAPI against the engine stand-in and opens the meeting screen. */
public abstract class ConfTestBase {

    protected Application app;
    protected Activity host;
    /**
     * Index 1 stores the code plus one, so a failure with code 0 can still be told apart from no
     * failure at all; indexes 0 and 2 are plain counters.
     */
    protected final int[] result = new int[3]; // success, failure code + 1, completed

    protected final ConfAPI.ConfCallback callback = new ConfAPI.ConfCallback() {
        @Override
        public void onSuccess() {
            result[0]++;
        }

        @Override
        public void onFailure(int code, String message) {
            result[1] = code + 1;
        }

        @Override
        public void onCompleted() {
            result[2]++;
        }
    };

    @Before
    public void baseSetUp() {
        ShadowConfCtrlJni.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging out last keeps the ConfAPI singleton from carrying a login over from an earlier
        // test.
        ConfAPI.getInstance().logout();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Site, login and join of meeting 8001 with the given type; returns the started screen's intent. */
    protected Intent join(int confType) {
        ConfAPI api = ConfAPI.getInstance();
        api.initSite("https://meeting.test", host);
        api.login("alice", "pw", "Alice");
        api.joinConf("8001", "", "Alice", confType, 1, "alice", null, null, null, false, callback);
        idle();
        // Null when the join starts no activity, which engineRefusingJoinReportsFailure expects.
        return shadowOf(app).getNextStartedActivity();
    }

    protected ActivityController<ConferenceActivity> openMeeting(int confType) {
        Intent started = join(confType);
        ActivityController<ConferenceActivity> c = Robolectric.buildActivity(ConferenceActivity.class, started).setup();
        idle();
        return c;
    }

    protected static int peer(String name) {
        int id = ShadowConfCtrlJni.remoteJoin(name);
        idle();
        return id;
    }
}
