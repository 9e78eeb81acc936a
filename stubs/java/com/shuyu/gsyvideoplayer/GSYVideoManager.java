// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu:gsyVideoPlayer-java), which no registry serves. The player
// is a renderer and native IJK decoder: this plain stand-in keeps the shared state and plays nothing.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private boolean rawPlay;

    public static synchronized GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        INSTANCE.rawPlay = false;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public void enableRawPlay(Context context) {
        rawPlay = true;
    }

    public boolean isRawPlay() {
        return rawPlay;
    }
}
