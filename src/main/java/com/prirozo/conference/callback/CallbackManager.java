package com.prirozo.conference.callback;

import com.prirozo.conference.confctrl.callback.ConfCallback;
import com.prirozo.conference.confctrl.callback.ConfCallbackImpl;

/**
 * Entry point that the conference engine calls back on (handed to ConfCtrlJni.confInit). It holds
 * the shared in-meeting flags and the callback that routes engine events to the SDK components.
 */
public class CallbackManager {

    /** True once this device has left the conference; most engine callbacks are dropped then. */
    public static volatile boolean IS_LEAVED = true;
    /** True while the conference is being recorded in the cloud. */
    public static volatile boolean IS_RECORDING = false;

    private static CallbackManager instance;

    private ConfCallback confCallback;

    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    /** Created on first use, after the commons exist, so the callback binds to them. */
    public synchronized ConfCallback getConfCallback() {
        if (confCallback == null) {
            confCallback = new ConfCallbackImpl();
        }
        return confCallback;
    }

    /** Drops the callback so the next conference binds to fresh commons. */
    public synchronized void reset() {
        confCallback = null;
    }
}
