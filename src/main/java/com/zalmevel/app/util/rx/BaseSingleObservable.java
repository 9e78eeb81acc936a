package com.zalmevel.app.util.rx;

import android.content.Context;

import com.zalmevel.app.util.dialog.ProgressDialogManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * SingleObserver that hands the value to onSuccessful and an error to onFail. Built with a context
 * and a message, it shows a progress dialog while waiting.
 */
public abstract class BaseSingleObservable<T> implements SingleObserver<T> {

    private ProgressDialogManager progressDialog;
    private String loadingMsg;

    public BaseSingleObservable() {
    }

    public BaseSingleObservable(Context context, String loadingMsg) {
        if (context != null) progressDialog = new ProgressDialogManager(context);
        this.loadingMsg = loadingMsg;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (progressDialog != null) progressDialog.showProgressDialog(loadingMsg);
    }

    @Override
    public void onSuccess(T t) {
        dismiss();
        onSuccessful(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        onFail(e);
    }

    private void dismiss() {
        if (progressDialog != null) progressDialog.dismissProgressDialog();
    }

    public abstract void onSuccessful(T t);

    public void onFail(Throwable e) {
        e.printStackTrace();
    }
}
