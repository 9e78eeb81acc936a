/*
 * Handles "cmccQuickLogin" by running the quick-login implementation from QuickLoginFactory and
 * returning its JSON result to the page. Before returning, status fields and the saved device id
 * are added to the result. A progress dialog stays up while login runs and is dismissed when the
 * result arrives. The result counts as success only if it holds a non-empty "token"; otherwise
 * callBackFail sends errCode -1. When no implementation exists the user only sees a toast.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesslib.api.QuickLoginFactory;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.quicklogin.QuickLoginApi;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiQuickLogin implements WebProCommand {
    /**
     * These fields hold the latest call's arguments. callBackFail reads function from here, so a
     * later execute on the same instance replaces the callback used by an earlier pending result.
     */
    FragmentActivity activity;
    CallBackFunction function;
    JSONObject jsondata;

    @Override
    public void execute(FragmentActivity fragmentActivity, View webView, JSONObject jsondata, CallBackFunction function) {
        this.activity = fragmentActivity;
        this.function = function;
        this.jsondata = jsondata;
        // A null implementation means quick login is unavailable on this build or device.
        QuickLoginApi api = QuickLoginFactory.getQuickLoginImp();
        if (api != null) {
            // The dialog has no confirm button and can be dismissed by tapping outside it.
            final EMobileDialog dialog = new EMobileDialog(fragmentActivity, 5).showConfirmButton(false).setEMCanceledOnTouchOutside(true);
            dialog.show();
            api.quickLogin(fragmentActivity, new ActivityResultCallback<JSONObject>() {
                @Override
                public void onActivityResult(JSONObject json) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        //回传JS的数据合并到json里
                        json.put("errCode", 0);
                        json.put("errMsg", "success");
                        json.put("clientType", "Android");
                        json.put("imei", KeyUtils.getSavedDeviceId());

                        // The merged JSON is returned only when it carries a non-empty token.
                        if (StringUtil.isNotEmpty(Utils.getDataFromJson(json, "token"))) {
                            function.onCallBack(json.toString());
                        } else {
                            callBackFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBackFail();
                    }

                }
            });

        } else {
            // In this case the JS callback is never called.
            AppToast.toastShort(LanguageUtil.getTextFromId("207532", "暂不支持一键登录"));
        }
    }

    @Override
    public String name() {
        return "cmccQuickLogin";
    }

    /**
     * Builds the failure JSON (errCode -1, errMsg "fail", clientType) and sends it through the
     * stored callback; a JSON exception is only logged.
     */
    private void callBackFail() {
        try {
            JSONObject result = new JSONObject();
            result.put("errCode", -1);
            result.put("errMsg", "fail");
            result.put("clientType", "Android");
            function.onCallBack(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
