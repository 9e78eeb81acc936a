/*
 * Handles "reload", which switches the user to another team or logs in again with supplied login
 * data. Single sign-on sessions are refused with -3002. A non-empty teamName plus a current
 * activity leads to a confirmation dialog that calls the business-kit service's changeTeam.
 * Otherwise a payload with "loginkey" is parsed into LoginResult and passed to
 * SwitchTeamHelper.logoutIM behind a progress dialog. Any other payload gets -3002 with the raw
 * JSON as errMsg. The team-switch path and a valid loginkey never call the JS callback here.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换团队/重新登录
 */
public class JsapiReload implements MainProCommand {

    @Override
    public void execute(JSONObject jsondata, CallBackFunction function) {
        // This check runs before any payload field is read.
        if (Utils.isSingleLogin()) {
            function.onCallBack(AppJsonUtils.getErrorObject(-3002, LanguageUtil.getTextFromId("152083", "单点登录方式进入系统，不支持切换团队，请从登录页页面进行登录")).toString());
            return;
        }
        String teamName = jsondata.optString("teamName");
        String userid = jsondata.optString("userid");
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // teamName takes precedence over loginkey when a payload carries both.
        if (!TextUtils.isEmpty(teamName) && activity != null) {
            doAppSwitchTeam(activity, userid, teamName);
        } else if (jsondata != null && jsondata.has("loginkey")) {
            LoginResult result = GsonUtil.getObject(jsondata.toString(), LoginResult.class);
            // uid is set to the payload's userid value.
            result.uid = result.userid;
            ProgressDialogManager progressDialogManager = new ProgressDialogManager(AppActivityManager.getInstance().getCurrentActivity());
            // A loginkey that is present but empty is answered with -3002.
            if (!TextUtils.isEmpty(result.loginkey)) {
                progressDialogManager.showProgressDialog(null);
                // The progress dialog is shown first and handed to logoutIM along with the top
                // activity and parsed result.
                SwitchTeamHelper.getInstance().logoutIM(ActivityUtils.getTopActivity(), result, progressDialogManager);
            } else {
                function.onCallBack(AppJsonUtils.getErrorObject(-3002).toString());
            }
        } else {
            try {
                JSONObject obj = AppJsonUtils.getErrorObject(-3002);
                // errMsg is replaced with the raw payload, so the page sees what was rejected; a
                // localized toast follows.
                if (jsondata != null) obj.put("errMsg", jsondata.toString());
                function.onCallBack(obj.toString());
                AppToast.info(LanguageUtil.getTextFromId(
                        AppActivityManager.getInstance().getCurrentActivity(), "64736", "数据异常，请稍后重试"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        return "reload";
    }
    /**
     * Shows a confirm/cancel dialog naming teamName. Confirming calls changeTeam with the userid
     * argument as the team id and an empty third argument.
     */
    private void doAppSwitchTeam(Activity context, String userid, String teamName){
        final EMobileDialog dialog = new EMobileDialog(context);
        // When Config.and_screenshot is "1", FLAG_SECURE blocks screenshots and screen recording
        // of the dialog window.
        if("1".equals(Config.and_screenshot)){
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        final String teamid = userid;
        dialog.setTitleText(LanguageUtil.getTextFromId("67998", "切换团队"))
                .setContentText(String.format(LanguageUtil.getTextFromId("73316", "系统将切换到 %s 团队"), teamName))
                .setConfirmText(LanguageUtil.getTextFromId("40060", "确定"))
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {

                        // The activity is looked up again at click time, because the current
                        // activity may have changed while the dialog was open.
                        ProgressDialogManager progressDialogManager = new ProgressDialogManager(AppActivityManager.getInstance().getCurrentActivity());
                        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
                        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                        // If the service cannot be loaded, there is no current activity, or the id
                        // is empty, nothing happens except closing the dialog.
                        if (service != null && activity != null && !TextUtils.isEmpty(teamid)) {
                            progressDialogManager.showProgressDialog(null);
                            service.changeTeam(activity, teamid, "");
                        }
                        // The dialog is dismissed whether or not changeTeam was called.
                        dialog.dismiss();

                    }
                })
                .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog dialog, boolean isCancel) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
