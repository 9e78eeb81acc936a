package com.draritec.conference.ui.activity.inconf.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a video is drawn on. isSoftDrawing is true while a frame is being drawn by software;
 * leaving the meeting waits for it.
 */
public class VideoSyncView extends SurfaceView {

    public static volatile boolean isSoftDrawing = false;

    public VideoSyncView(Context context) {
        super(context);
    }

    public VideoSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
