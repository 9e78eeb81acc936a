/*
 * Shows a non-cancelable notice that the session has ended, either after a sign-in on another
 * device or after removal from the tenant. Both static show methods reuse any dialog already
 * registered under TAG instead of stacking a second one. They pass their choices through fragment
 * arguments, which onCreateDialog reads to pick the text, title and button label. The static
 * helpers turn an OtherDeviceLoginInfo into message text, and a Listener receives onLogout from
 * the back-to-login button.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesslib.module.tenant.client.TenantClient;
import com.zalmevel.app.imkit.fragment.BaseDialogFragment;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

public class ForceLoginDialog extends BaseDialogFragment {
    public static final String EXTRA_BACK_TO_LOGIN_PAGE = "EXTRA_BACK_TO_LOGIN_PAGE";
    public static final String EXTRA_FORCE_LOGIN_INFO = "EXTRA_FORCE_LOGIN_INFO";
    public static final String EXTRA_KICK_OUT_TEAM = "EXTRA_KICK_OUT_TEAM";
    public static final String TAG = "ForceLoginDialog";
    /**
     * Held only in this instance, so a dialog that the framework recreates from its arguments has
     * no listener until setListener is called again.
     */
    private Listener mListener;

    public interface Listener {
        void onLogout();
    }

    /**
     * Kick-out variant: the content names the tenant and the button leads back to login. A dialog
     * already found under TAG is shown again with the arguments it was created with.
     */
    public static ForceLoginDialog showKickOutTeam(FragmentManager fragmentManager) {
        ForceLoginDialog forceLoginDialog;
        ForceLoginDialog existingDialog = (ForceLoginDialog) fragmentManager.findFragmentByTag(TAG);
        if (existingDialog == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_KICK_OUT_TEAM, true);
            bundle.putBoolean(EXTRA_BACK_TO_LOGIN_PAGE, true);
            forceLoginDialog = new ForceLoginDialog();
            forceLoginDialog.setArguments(bundle);
        } else {
            forceLoginDialog = existingDialog;
        }
        try {
            // An added dialog only needs to be made visible again; otherwise DialogFragment.show
            // attaches it. Failures, such as showing after state is saved, are only printed, and
            // the dialog is still returned.
            if (forceLoginDialog.isAdded()) {
                fragmentManager.beginTransaction().show(forceLoginDialog).commitAllowingStateLoss();
            } else {
                forceLoginDialog.show(fragmentManager, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forceLoginDialog;
    }

    /**
     * Same reuse logic as showKickOutTeam: the info and backToLoginPage take effect only when a
     * new dialog is created.
     */
    public static ForceLoginDialog show(FragmentManager fragmentManager, OtherDeviceLoginInfo otherDeviceLoginInfo, boolean backToLoginPage) {
        ForceLoginDialog forceLoginDialog;
        ForceLoginDialog existingDialog = (ForceLoginDialog) fragmentManager.findFragmentByTag(TAG);
        if (existingDialog == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_FORCE_LOGIN_INFO, otherDeviceLoginInfo);
            bundle.putBoolean(EXTRA_BACK_TO_LOGIN_PAGE, backToLoginPage);
            forceLoginDialog = new ForceLoginDialog();
            forceLoginDialog.setArguments(bundle);
        } else {
            forceLoginDialog = existingDialog;
        }
        try {
            if (forceLoginDialog.isAdded()) {
                fragmentManager.beginTransaction().show(forceLoginDialog).commitAllowingStateLoss();
            } else {
                forceLoginDialog.show(fragmentManager, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forceLoginDialog;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        setStyle(1, R.style.ThemeOverlay_AppCompat_Dialog);
        OtherDeviceLoginInfo otherDeviceLoginInfo = (OtherDeviceLoginInfo) getArguments().getParcelable(EXTRA_FORCE_LOGIN_INFO);
        boolean backToLoginPage = getArguments().getBoolean(EXTRA_BACK_TO_LOGIN_PAGE);
        boolean kickOutTeam = getArguments().getBoolean(EXTRA_KICK_OUT_TEAM);
        final String backToLoginText = LanguageUtil.getTextFromId(getActivity(), "68842", "返回登录界面");
        String confirmText = LanguageUtil.getTextFromId(getActivity(), "1787", "确定");
        String kickOutText = String.format(LanguageUtil.getTextFromId(getActivity(), "70282", "您被踢出了%s"), TenantClient.getTenantName());
        // Built even in the kick-out case, where it is not shown; a null info yields the
        // unknown-reason text.
        String forceLoginText = getForceLoginDisplay(otherDeviceLoginInfo);
        final EMobileDialog eMobileDialog = new EMobileDialog(getContext());
        eMobileDialog.setContentText(!kickOutTeam ? forceLoginText : kickOutText);
        eMobileDialog.setCancelable(false);
        if (backToLoginPage) {
            eMobileDialog.setTitleText(LanguageUtil.getTextFromId(getActivity(), "65904", "下线通知"));
        }
        // The label reads back-to-login when backToLoginPage is set and is a plain confirm
        // otherwise. onLogout fires only in the first case and only when a listener is set. The
        // dialog is dismissed in both cases.
        eMobileDialog.setConfirmText(!backToLoginPage ? confirmText : backToLoginText).setConfirmClickListener(view -> {
            if (backToLoginPage && this.mListener != null) {
                this.mListener.onLogout();
            }
            try {
                eMobileDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The inner dialog and this fragment are both non-cancelable, so back presses and outside
        // touches cannot close the notice; in the UI only the button closes it.
        setCancelable(false);
        return eMobileDialog;
    }

    /**
     * Type 1 gives a sign-in message: with loginTime 0 only the device is filled in, otherwise the
     * time and then the device. Type 3 joins three texts around the device name. Any other type,
     * or a null info, gives the unknown-reason text.
     */
    public static String getForceLoginDisplay(OtherDeviceLoginInfo otherDeviceLoginInfo) {
        if (otherDeviceLoginInfo != null && otherDeviceLoginInfo.type == 1) {
            if (otherDeviceLoginInfo.loginTime == 0) {
                return String.format(LanguageUtil.getTextFromId("207551", "您的账号在%s端登入，如非本人操作，则密码可能已泄漏，建议修改密码。"), getLoginDeviceDisplay(otherDeviceLoginInfo));
            }
            return String.format(LanguageUtil.getTextFromId("207552", "您的账号于%s在%s端登入，如非本人操作，则密码可能已泄漏，建议修改密码。"), getLoginTimeDisplay(otherDeviceLoginInfo), getLoginDeviceDisplay(otherDeviceLoginInfo));
        }
        if (otherDeviceLoginInfo != null && otherDeviceLoginInfo.type == 3) {
            return LanguageUtil.getTextFromId("70115", "您已通过") + getLoginDeviceDisplay(otherDeviceLoginInfo) + LanguageUtil.getTextFromId("70121", "端退出系統") + LanguageUtil.getTextFromId("70123", "，如非本人操作，请尽快修改密码。");
        }
        return LanguageUtil.getTextFromId("70124", "未知原因");
    }

    /**
     * Returns the formatted loginTime, or an empty string when the info is null or the formatter
     * returns an empty result.
     */
    public static String getLoginTimeDisplay(OtherDeviceLoginInfo otherDeviceLoginInfo) {
        StringBuilder sb = new StringBuilder();
        if (otherDeviceLoginInfo != null) {
            String dataTime = DateTimeUtils.getDataTime(otherDeviceLoginInfo.loginTime);
            if (!TextUtils.isEmpty(dataTime)) {
                sb.append(dataTime);
            }
        }
        return sb.toString();
    }

    /**
     * Starts from the device type name plus a parenthesized version suffix when appVersion is
     * non-empty and not "0". For example, deviceType 0 with appVersion "0" gives just the type
     * name. A non-zero deviceType discards that and rebuilds the text from Utils.getDeviceTypeById
     * plus "(modelName)" when a model name exists. An empty result falls back to the generic
     * "other" text.
     */
    public static String getLoginDeviceDisplay(OtherDeviceLoginInfo otherDeviceLoginInfo) {
        if (otherDeviceLoginInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(otherDeviceLoginInfo.getDeviceTypeName());
        String appVersion = otherDeviceLoginInfo.appVersion;
        if (!TextUtils.isEmpty(appVersion) && !"0".equals(appVersion)) {
            sb.append("(eteams:");
            sb.append(appVersion);
            sb.append(")");
        }
        if (otherDeviceLoginInfo.deviceType != 0) {
            sb = new StringBuilder();
            sb.append(Utils.getDeviceTypeById(otherDeviceLoginInfo.deviceType));
            sb.append(!TextUtils.isEmpty(otherDeviceLoginInfo.modelName) ? "(" + otherDeviceLoginInfo.modelName + ")" : "");
        }
        String display = sb.toString();
        return TextUtils.isEmpty(display) ? LanguageUtil.getTextFromId("52314", "其他") : display;
    }
}
