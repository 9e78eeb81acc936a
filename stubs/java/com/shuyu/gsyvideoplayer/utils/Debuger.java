// Stand-in for GSYVideoPlayer's Debuger (com.shuyu:gsyVideoPlayer-java), which no registry serves: a log switch.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static boolean debug;

    public static void enable() {
        debug = true;
    }

    public static void disable() {
        debug = false;
    }

    public static void printfLog(String log) {
        if (debug) {
            Log.i("GSYVideoPlayer", log);
        }
    }
}
