/*
 * Turns an ICallback stub's result into an RxJava Completable signal: success completes the
 * emitter, and an error converts the ErrorMsg with toThrowable and emits it.
 */
package com.zalmevel.app.imlib;

import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.imlib.model.ErrorMsg;

import io.reactivex.CompletableEmitter;

class WeaverIMClientCompletableCallback extends ICallback.Stub {
    final WeaverIMClient client;

    final CompletableEmitter emitter;

    WeaverIMClientCompletableCallback(WeaverIMClient client, CompletableEmitter emitter) {
        this.client = client;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess() {
        emitter.onComplete();
    }

    @Override
    public void onError(ErrorMsg error) {
        emitter.onError(error.toThrowable());
    }
}
