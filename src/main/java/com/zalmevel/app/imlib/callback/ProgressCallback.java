/*
 * Extends Callback with progress and finish notifications, each with a variant that posts through
 * MainHandler. Unlike the wrappers in ResultCallback, these are not final and may be overridden.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.utils.MainHandler;

public abstract class ProgressCallback extends Callback {

    public abstract void onFinish();

    public abstract void onProgress(int progress);

    /**
     * Every progress value becomes its own posted Runnable, so updates arrive in posting order.
     */
    public void onProgressMainThread(final int progress) {
        MainHandler.post(new Runnable() {
            public void run() {
                ProgressCallback.this.onProgress(progress);
            }
        });
    }

    public void onFinishMainThread() {
        MainHandler.post(new Runnable() {
            public void run() {
                ProgressCallback.this.onFinish();
            }
        });
    }
}
