// Stand-in for Huawei scan kit's RemoteView (com.huawei.hms:scan), which no registry serves. The camera scanner is
// a device: this plain stand-in is an empty view with the lifecycle calls, a light switch, and deliverResult() to
// hand decoded codes to the callback while scanning is not paused.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private OnResultCallback onResultCallback;
    private boolean lightOn;
    private boolean paused;
    private final boolean continuouslyScan;
    private final Rect boundingBox;
    private final int format;

    private RemoteView(Context context, boolean continuouslyScan, Rect boundingBox, int format) {
        super(context);
        this.continuouslyScan = continuouslyScan;
        this.boundingBox = boundingBox;
        this.format = format;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    /** Hands decoded codes to the callback, as the camera would. */
    public void deliverResult(HmsScan[] result) {
        if (paused || onResultCallback == null) {
            return;
        }
        onResultCallback.onResult(result);
        if (!continuouslyScan) {
            paused = true;
        }
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }

    public void pauseContinuouslyScan() {
        paused = true;
    }

    public void resumeContinuouslyScan() {
        paused = false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        lightOn = false;
    }

    public void onDestroy() {
        onResultCallback = null;
    }

    public static class Builder {
        private Context context;
        private Rect boundingBox;
        private boolean continuouslyScan = true;
        private int format;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            this.boundingBox = rect;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            this.format = format;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, continuouslyScan, boundingBox, format);
        }
    }
}
