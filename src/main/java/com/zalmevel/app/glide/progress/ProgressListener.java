package com.zalmevel.app.glide.progress;

/**
 * Download progress of one address, in percent.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
