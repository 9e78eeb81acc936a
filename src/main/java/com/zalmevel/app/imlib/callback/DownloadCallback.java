package com.zalmevel.app.imlib.callback;

/** Progress and end of a file download. */
public interface DownloadCallback {
    void onProgress(int progress);

    void onSuccess(String localPath);

    void onFailed();
}
