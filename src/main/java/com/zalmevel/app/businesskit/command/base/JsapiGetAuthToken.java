/*
 * Handles the bridge call setAuthTag: it takes the page's authtag, confirms success to the page
 * and hands the tag back to the app. The tag is set as the activity result in a Bundle under
 * "authToken", inside the "EXTRA_DATA" extra. It is then routed by SecretChatAuthManager's mode to
 * a message jump or a conversation chat, or, outside a WebViewActivity, to the current fragment's
 * onFragmentResult. An empty tag replies error -3 and any exception replies error -2.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiGetAuthToken implements WebProCommand {
    @Override
    public void execute(FragmentActivity context, View view, JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        try {
            String authtag = jsonObject.optString("authtag");
            if (!TextUtils.isEmpty(authtag)) {
                // The success reply is sent before the result and routing steps run, so an
                // exception in those steps makes the catch send a second reply, error -2.
                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                Bundle bundle = new Bundle();
                bundle.putString("authToken", authtag);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", bundle);
                if (context != null) {
                    context.setResult(Activity.RESULT_OK, intent);
                }
                //jsapi带参跳转页面
                if (SecretChatAuthManager.getInstance().isJsapiJumpAuthCode()) {
                    SecretChatAuthManager.getInstance().openJumpToMessage(context, authtag);
                } else if (SecretChatAuthManager.getInstance().isJsapiMutilOpenChatAuth()) {
                    SecretChatAuthManager.getInstance().openConversationChat(context, authtag);
                } else {
                    // In the fallback case a WebViewActivity gets only the activity result; any
                    // other host also passes the bundle to the current fragment, which must be a
                    // BaseFragment or the cast throws into the catch.
                    if (!(context instanceof WebViewActivity)) {
                        ((BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment()).getFragmentInterface().onFragmentResult(bundle);
                    }
                }
            } else {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(-3, LanguageUtil.getTextFromId("208401", "认证token返回空")).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("208400", "获取认证token失败")).toString());
        }
    }


    @Override
    public String name() {
        return "setAuthTag";
    }

}
