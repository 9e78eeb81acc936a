package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.MainHandler;

/**
 * Base for callbacks without a result value. The MainThread variants pass the call to
 * MainHandler instead of invoking it on the current thread.
 */
public abstract class Callback {
    public abstract void onSuccess();

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread() {
        MainHandler.post(new Runnable() {
            public void run() {
                Callback.this.onSuccess();
            }
        });
    }

    public void onErrorMainThread(final ErrorMsg errorMsg) {
        MainHandler.post(new Runnable() {
            public void run() {
                Callback.this.onError(errorMsg);
            }
        });
    }
}
