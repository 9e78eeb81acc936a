/*
 * Fragment counterpart of the base activity. It reads the login identifiers on each attach, offers
 * toast helpers, and ignores errors from the immersion bar setup. It cancels collected callbacks
 * when the view is destroyed.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.toast.AppToast;

public abstract class PBaseFragment extends BaseFragment {
    protected final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    protected String mLoginUserCid;
    protected String mLoginUserUid;
    protected User mLoginUser;


    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // These are refreshed on every attach, so a re-attached fragment picks up the current
        // login.
        mLoginUserCid = LoginClient.getLoginCid();
        mLoginUserUid = LoginClient.getLoginUid();
        mLoginUser = new User(mLoginUserCid, mLoginUserUid);
    }

    protected void showMessage(String message) {
        AppToast.toastShort(message);
    }

    protected void showMessage(int messageId) {
        AppToast.toastShort(getString(messageId));
    }

    @Override
    public void initImmersionBar() {
        // Any exception from the base immersion-bar setup is printed and swallowed, so the
        // fragment's setup continues.
        try {
            super.initImmersionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Callbacks are tied to the view's lifetime here, not the fragment's, so they are
        // cancelled before the fragment itself is destroyed.
        compositeCallbackWrapper.cancelAll();
    }
}
