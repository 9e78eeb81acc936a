/*
 * Generic single-result callback whose final onSuccessMainThread and onErrorMainThread wrappers
 * post the abstract onSuccess or onError through MainHandler.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.MainHandler;

public abstract class ResultCallback<T> {
    public abstract void onError(ErrorMsg errorMsg);

    public abstract void onSuccess(T t);

    /**
     * Returns right after posting; onSuccess runs later, when the posted Runnable executes.
     */
    public final void onSuccessMainThread(final T t) {
        MainHandler.post(new Runnable() {
            public void run() {
                ResultCallback.this.onSuccess(t);
            }
        });
    }

    public final void onErrorMainThread(final ErrorMsg errorMsg) {
        MainHandler.post(new Runnable() {
            public void run() {
                ResultCallback.this.onError(errorMsg);
            }
        });
    }
}
