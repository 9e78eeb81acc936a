/*
 * Callback for paged list results; the onSuccessMainThread and onErrorMainThread wrappers post the
 * matching abstract method through MainHandler.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.MainHandler;

import java.util.List;

public abstract class PageResultCallback<T> {
    public abstract void onError(ErrorMsg errorMsg);

    public abstract void onSuccess(List<T> list, boolean flag);

    /**
     * The list reference, not a copy, is captured, so changes to it before the Runnable runs are
     * visible to onSuccess.
     */
    public final void onSuccessMainThread(final List<T> list, final boolean flag) {
        MainHandler.post(new Runnable() {
            public void run() {
                PageResultCallback.this.onSuccess(list, flag);
            }
        });
    }

    public final void onErrorMainThread(final ErrorMsg errorMsg) {
        MainHandler.post(new Runnable() {
            public void run() {
                PageResultCallback.this.onError(errorMsg);
            }
        });
    }
}
