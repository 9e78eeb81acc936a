/*
 * Base class for the IM kit fragments. On attach it stores the context and the theme's primary
 * colour. Across the view lifecycle it tracks whether a view exists, and it holds a callback group
 * and an Rx subscription group that are released when the view is destroyed. It also offers toast
 * helpers for plain messages and SDK errors, and applies a fixed status bar and navigation bar
 * style.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.disposables.CompositeDisposable;

public abstract class ImkitBaseFragment extends BaseFragment {

    protected Context mContext;

    protected int colorPrimary;

    protected CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected boolean mViewCreated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The primary colour is read once per attach, so subclasses can use colorPrimary without
        // querying the theme again.
        colorPrimary = ImThemeUtils.getPrimaryColor(mContext);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A wrapper cancelled in an earlier onDestroyView is swapped for a new one, so callbacks
        // registered for the recreated view are not added to a cancelled group.
        if (compositeCallbackWrapper.isCanceled()) {
            compositeCallbackWrapper = new CompositeCallbackWrapper();
        }
        WLog.d(TAG, getClass().getSimpleName() + " onViewCreated...");
        mViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WLog.d(TAG, getClass().getSimpleName() + " onDestroyView...");
        mViewCreated = false;
        // Pending callbacks are cancelled in every case except one: a ConversationFragment that
        // still holds callback wrappers keeps them alive after its view is destroyed.
        if (compositeCallbackWrapper != null
                && (compositeCallbackWrapper.callbackWrappers == null || compositeCallbackWrapper.callbackWrappers.isEmpty()
                || !(this instanceof ConversationFragment))
        ) {
            compositeCallbackWrapper.cancelAll();
        }
        // Clearing disposes the current subscriptions but keeps the container usable, so
        // subscriptions added after a view recreation still run.
        compositeDisposable.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WLog.d(TAG, getClass().getSimpleName() + " onConfigurationChanged...");

    }

    protected void showMessage(int resId) {
        AppToast.toastShort(resId);
    }

    protected void showMessage(String message) {
        // An empty message while offline shows the localized no-network text instead of an empty
        // toast.
        if (TextUtils.isEmpty(message)) {
            if (!NetworkUtils.isConnected(mContext)) {
                AppToast.toastShort(
                        LanguageUtil.getTextFromId("92512", "网络没有连接，请稍后再试！"));
            } else {
                AppToast.toastShort(message);
            }
            return;
        }
        AppToast.toastShort(message);
    }

    protected void showErrorMessage(String s, ErrorMsg errorMsg) {

    }


    /**
     * Only an ImSdkException with error code 10001 produces a toast; every other throwable, and
     * every other code, is ignored.
     */
    public static void showSdkError(Throwable th) {
        if (th instanceof ImSdkException) {
            int errorCode = ((ImSdkException) (th)).errorCode;

            if (errorCode == 10001) {
                AppToast.toastShort(
                        LanguageUtil.getTextFromId("68153", "消息未连接")
                );
            }

        }
    }

    protected void showError(Throwable th) {
        showSdkError(th);
    }

    @Override
    public void initImmersionBar() {
        // Any exception while styling the bars is caught and printed, so a failure here does not
        // stop the fragment from starting.
        try {
            ImmersionBar.with(this)
                    .statusBarColor("#607d8b")
                    .navigationBarColor("#607d8b")
                    .keyboardEnable(true)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
