// Stand-in for ZlwAudioRecorder (com.github.zhaolewei) RecordManager, which no registry serves. The recorder is a
// device: this plain stand-in keeps the state (initialised, recording) and records nothing.
package com.zlw.main.recorderlib;

import android.app.Application;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private Application context;
    private boolean showLog;
    private boolean recording;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        this.context = application;
        this.showLog = showLog;
    }

    public void start() {
        recording = context != null;
    }

    public void stop() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }
}
