package com.draritec.conference;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * App-wide state of the meeting module: screen and bar sizes measured by the meeting screen, the
 * join flags, and how the module was started (inside the host app through ConfAPI: SDK mode).
 */
public class ConferenceApplication {

    public static float DENSITY;
    public static int SCREEN_WIDTH, SCREEN_HEIGHT;
    public static int Screen_W, Screen_H;
    public static int SUB_VIDEO_W, SUB_VIDEO_H;
    public static int MAIN_VIDEO_W, MAIN_VIDEO_H;
    public static int StateBar_H, NavigationBar_H;
    public static int Root_W, Root_H;
    public static int Top_H, Bottom_H;
    public static int LEFT_MARGIN, TOP_MARGIN;

    /** Video (true) or audio only (false) off Wi-Fi. */
    public static boolean isVideoMeeting = true;
    public static boolean isConfJoined = false;
    public static boolean isConfActivityLaunched = false;

    private static final ConferenceApplication INSTANCE = new ConferenceApplication();

    private boolean sdkMode = true;
    private boolean schemaMode = false;

    public static ConferenceApplication getConferenceApp() {
        return INSTANCE;
    }

    /** Started by the host app through ConfAPI; the meeting's end is reported back to it. */
    public boolean getSdkMode() {
        return sdkMode;
    }

    public void setSdkMode(boolean sdkMode) {
        this.sdkMode = sdkMode;
    }

    /** Started from a link; the meeting's end is reported back too. */
    public boolean isSchemaMode() {
        return schemaMode;
    }

    public void setSchemaMode(boolean schemaMode) {
        this.schemaMode = schemaMode;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
