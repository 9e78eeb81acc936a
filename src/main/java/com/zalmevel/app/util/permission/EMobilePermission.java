/*
 * A builder for one runtime-permission request. The setters store settings and return this.
 * request then resolves a FragmentActivity and uses RxPermissions to find the missing permissions.
 * It then reports success at once, asks the system directly, or first shows an EMobileDialog with
 * the remind message. The dialog handlers and ask reuse the same RxPermissions instance, so the
 * denied list computed after the system prompt reflects the current grant state.
 */
package com.zalmevel.app.util.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions the app's way: when some are missing, a dialog first explains why
 * (the remind message); confirming asks the system, cancelling calls the cancel listener. The
 * callback hears all granted, or which permissions are still denied.
 */
public class EMobilePermission {

    private Context context;
    /**
     * Empty by default, so a request with no permissions reports all granted at once.
     */
    private String[] permissions = new String[0];
    private String remindMsg;
    private String tipsText;
    private String confirmText;
    private String cancelText;
    /**
     * Both default to true, so back presses and outside taps can close the reminder dialog.
     */
    private boolean cancelable = true;
    private boolean touchOutSide = true;
    private View.OnClickListener cancelListener;
    private PermissionCallBack callBack;

    public EMobilePermission setContext(Context context) {
        this.context = context;
        return this;
    }

    public EMobilePermission setPermission(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public EMobilePermission setRemindMsg(String remindMsg) {
        this.remindMsg = remindMsg;
        return this;
    }

    public EMobilePermission setTipsText(String tipsText) {
        this.tipsText = tipsText;
        return this;
    }

    public EMobilePermission setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public EMobilePermission setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public EMobilePermission setCancelAble(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public EMobilePermission setTouchOutSide(boolean touchOutSide) {
        this.touchOutSide = touchOutSide;
        return this;
    }

    public EMobilePermission setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public EMobilePermission setCallBack(PermissionCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    private FragmentActivity activity() {
        // An explicit context wins; without one, the current activity is used. Anything that is
        // not a FragmentActivity yields null, and then request does nothing.
        Context ctx = context != null ? context : AppActivityManager.getInstance().getCurrentActivity();
        return ctx instanceof FragmentActivity ? (FragmentActivity) ctx : null;
    }

    /**
     * Returns the permissions not granted at this moment, in input order; empty when all are
     * granted.
     */
    private String[] denied(RxPermissions rx) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!rx.isGranted(p)) denied.add(p);
        }
        return denied.toArray(new String[0]);
    }

    public void request() {
        final FragmentActivity activity = activity();
        // No callback fires when there is no usable activity or it is finishing.
        if (activity == null || activity.isFinishing()) return;
        final RxPermissions rx = new RxPermissions(activity);
        if (denied(rx).length == 0) {
            if (callBack != null) callBack.onAllGrant();
            return;
        }
        // With no remind message, the system prompt is shown directly and the dialog is skipped.
        if (TextUtils.isEmpty(remindMsg)) {
            ask(rx);
            return;
        }
        // Blank texts fall back to localized strings looked up by id, with the literal fallbacks
        // shown here.
        EMobileDialog dialog = new EMobileDialog(activity)
                .setTitleText(TextUtils.isEmpty(tipsText) ? LanguageUtil.getTextFromId("40291", "提示") : tipsText)
                .setContentText(remindMsg)
                .setConfirmText(TextUtils.isEmpty(confirmText) ? LanguageUtil.getTextFromId("40289", "确定") : confirmText)
                .setCancelText(TextUtils.isEmpty(cancelText) ? LanguageUtil.getTextFromId("40290", "取消") : cancelText)
                .showCancelButton(true)
                .showConfirmButton(true)
                .setEMCancelable(cancelable)
                .setEMCanceledOnTouchOutside(touchOutSide)
                .setConfirmClickListener(d -> {
                    d.dismiss();
                    ask(rx);
                })
                .setCancelClickListener((d, isCancel) -> {
                    d.dismiss();
                    // Cancelling goes to the cancel listener, called with a null view, instead of
                    // the callback. Only when no listener is set does the callback receive the
                    // denied list.
                    if (cancelListener != null) {
                        cancelListener.onClick(null);
                    } else if (callBack != null) {
                        callBack.onAtLeastOneDeny(denied(rx));
                    }
                });
        dialog.show();
    }

    private void ask(final RxPermissions rx) {
        // Stream errors are only printed, so the callback hears nothing in that case.
        rx.request(permissions).subscribe(granted -> {
            if (callBack == null) return;
            if (granted) {
                callBack.onAllGrant();
            } else {
                // The denied list is recomputed after the prompt, so permissions the user just
                // granted are left out.
                callBack.onAtLeastOneDeny(denied(rx));
            }
        }, Throwable::printStackTrace);
    }
}
