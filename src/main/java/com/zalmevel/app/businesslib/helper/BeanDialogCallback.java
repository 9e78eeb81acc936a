/*
 * Extends BeanCallback so that a request shows a loading dialog from onBefore until onAfter and
 * delivers results only while the caller's context is still usable. The context is held weakly and
 * checked in needCallBack.
 */
package com.zalmevel.app.businesslib.helper;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogUtils;

import java.lang.ref.WeakReference;

import okhttp3.Request;

public abstract class BeanDialogCallback<T> extends BeanCallback<T> {

    private WeakReference<Context> weakReference;
    private AppDialogFragment loadingDialog ;
    public BeanDialogCallback() {

    }

    public BeanDialogCallback(Context context,String msg) {
        try {
            weakReference = new WeakReference<>(context);
            // If creating the dialog throws, weakReference is already set but loadingDialog stays
            // null, so the request runs with no dialog.
            loadingDialog = DialogUtils.getProgressAppDialogFragment(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean needCallBack() {
        // Returns true when there is no reference (no-arg constructor), the activity-alive check
        // for an Activity, a non-null check for any other context, and false if anything throws.
        try {
            if(weakReference ==null){
                return true;
            }
            if(weakReference.get()  instanceof Activity){
                return  ActivityUtils.isActivityAlive((Activity) weakReference.get());
            }else{
                return  weakReference.get() !=null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  false;

    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);

        if (loadingDialog != null) {
            Context context = weakReference != null ? weakReference.get() : null;
            // The dialog is shown only for a FragmentActivity; any other context, or a collected
            // one, skips it.
            if (context instanceof FragmentActivity) {
                loadingDialog.showDialog((FragmentActivity) context);
            }
        }

    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            // Nulling the field makes the dismissal run only once and stops a later onBefore from
            // showing the same dialog again.
            loadingDialog = null;
        }

    }
}
