/*
 * Forwards a withdraw-history result to an RxJava SingleEmitter unchanged, and turns an ErrorMsg
 * into a Throwable via toThrowable for the error path.
 */
package com.zalmevel.app.imlib;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.IWithdrawHistoryCallback;
import com.zalmevel.app.imlib.callback.result.WithdrawHistoryResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

import io.reactivex.SingleEmitter;

class WeaverIMClientWithdrawHistoryCallback extends IWithdrawHistoryCallback.Stub {
    final WeaverIMClient client;

    final SingleEmitter emitter;

    WeaverIMClientWithdrawHistoryCallback(
            WeaverIMClient client, SingleEmitter emitter) {
        this.client = client;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(WithdrawHistoryResult result) throws RemoteException {
        emitter.onSuccess(result);
    }

    @Override
    public void onError(ErrorMsg error) throws RemoteException {
        emitter.onError(error.toThrowable());
    }
}
