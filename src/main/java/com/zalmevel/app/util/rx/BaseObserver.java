package com.zalmevel.app.util.rx;

import android.content.Context;

import com.zalmevel.app.util.dialog.ProgressDialogManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that hands each item to onSuccess and an error to onFail. Built with a context and a
 * message, it shows a progress dialog from subscription until the stream ends.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private ProgressDialogManager progressDialog;
    private String loadingMsg;

    public BaseObserver() {
    }

    public BaseObserver(Context context, String loadingMsg) {
        if (context != null) progressDialog = new ProgressDialogManager(context);
        this.loadingMsg = loadingMsg;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (progressDialog != null) progressDialog.showProgressDialog(loadingMsg);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        onFail(e);
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (progressDialog != null) progressDialog.dismissProgressDialog();
    }

    public abstract void onSuccess(T t);

    public void onFail(Throwable e) {
        e.printStackTrace();
    }
}
