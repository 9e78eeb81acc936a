/*
 * Handles the "logout" bridge call. A destroyed activity, or a team or account switch in progress,
 * gets errCode -1 with a message and nothing else. Otherwise an optional tip is shown as a toast
 * and success is sent; then, if a user is logged in and no account switch is set, quitLogin runs
 * on the top activity, and the prepared errCode 0 result is passed to the callback as well.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiLoginOut implements WebProCommand {
    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) {
        try {
            AppLog.i("TTTTTTTTT", "-----JsapiLoginOut----");
            JSONObject result = new JSONObject();
            // Checked first so that nothing else runs against a destroyed activity.
            if (Utils.isActivityDestory(fragmentActivity)) {
                result.put("errCode", -1);
                result.put("errMsg", LanguageUtil.getTextFromId("207671", "页面已销毁"));
                callBackFunction.onCallBack(result.toString());
                return;
            }
            if (SwitchTeamHelper.getInstance().isSwitchingTeam() || Constants.isSwitchAccount) {
                result.put("errCode", -1);
                result.put("errMsg", LanguageUtil.getTextFromId("207672", "注销失败,正在切换主题中"));
                callBackFunction.onCallBack(result.toString());
                return;
            }
            result.put("errCode", 0);
            result.put("errMsg", "");
            if (jsonObject != null) {
                // "tips" wins over "tip"; "tip" is only read when "tips" is empty or missing.
                String tips = jsonObject.optString("tips");
                if (!TextUtils.isEmpty(tips)) {
                    AppToast.toastShort(tips);
                }
                if (TextUtils.isEmpty(tips)) {
                    String tip = jsonObject.optString("tip");
                    if (!TextUtils.isEmpty(tip)) {
                        AppToast.toastShort(tip);
                    }
                }
            }
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            // With nobody logged in the call ends right after the success answer.
            if (!LoginClient.hasLogin()) {
                return;
            }
            if (!Constants.isSwitchAccount) {
                LoginOutUtil.quitLogin(ActivityUtils.getTopActivity());
            }
            callBackFunction.onCallBack(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "logout";
    }
}
