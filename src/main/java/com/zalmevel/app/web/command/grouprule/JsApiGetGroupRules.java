/*
 * Handles the page's "getDynamicRule" bridge call: when the payload has a "rule" key, it parses
 * the payload into JsApiRules with Gson, answers the page with a success object, and hands the
 * parsed rules back to the screen that opened the page. The rules travel in a Bundle under
 * GetRulesKey, wrapped in an Intent extra "EXTRA_DATA" and set as the activity result. Inside a
 * WebViewActivity the activity then finishes; otherwise the current fragment receives the bundle
 * and closes its right-hand fragment. A payload without "rule" gets error -4, and any exception
 * gets error -5.
 */
package com.zalmevel.app.web.command.grouprule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsApiGetGroupRules implements WebProCommand {

    /**
     * Bundle key for the parsed rules; whoever receives the result must read the Parcelable with
     * this same key.
     */
    public static String GetRulesKey = "rules_key";

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        try {
            if (jsonObject!=null && jsonObject.has("rule")){
                // The whole payload is parsed, so Gson fills only the "rule" and "ruleUrl" fields
                // and ignores any other keys.
                JsApiRules jsApiRules = GsonUtil.getObject(jsonObject.toString(),JsApiRules.class);
                // Success is sent before the result is delivered, so if a later step throws, the
                // catch sends a second callback with error -5.
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                Bundle bundle = new Bundle();
                bundle.putParcelable(GetRulesKey, jsApiRules);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", bundle);
                if (fragmentActivity != null) {
                    fragmentActivity.setResult(Activity.RESULT_OK, intent);
                }
                // A null activity also takes the fragment branch, because instanceof is false for
                // null.
                if (fragmentActivity instanceof WebViewActivity) {
                    fragmentActivity.finish();
                } else {
                    // The cast expects the current fragment to be a BaseFragment; a failed cast or
                    // a null fragment falls into the catch and reports error -5.
                    BaseFragment currentFragment = (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
                    currentFragment.getFragmentInterface().onFragmentResult(bundle);
                    currentFragment.closeRightFragment();
                }
            }else {
                // The message is looked up by text id, with an inline fallback string.
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-4,LanguageUtil.getTextFromId("208308","动态规则返回空")).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-5,"获取动态规则失败").toString());
        }
    }

    @Override
    public String name() {
        return "getDynamicRule";
    }
}
