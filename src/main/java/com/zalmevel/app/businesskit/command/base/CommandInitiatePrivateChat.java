/*
 * Starts a one-to-one conversation with the user given by "targetId", with the URL-decoded "draft"
 * as its starting text, and tells the page whether it started. A success reply is sent after
 * startConversation returns. An empty targetId, or any exception along the way, gives the error
 * object instead.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 发起单聊 建立连接
 */
public class CommandInitiatePrivateChat implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject param, CallBackFunction dataCallBack) {

        try {
            String targetId = Utils.getDataFromJson(param, "targetId");
            String draft = Utils.getDataFromJson(param, "draft");
            // URLDecoder turns '+' into spaces and %XX sequences into UTF-8 characters. A
            // malformed escape throws and ends in the catch with an error reply.
            draft = URLDecoder.decode(draft, "utf-8");

            if (!TextUtils.isEmpty(targetId)) {
                // The chat target pairs the logged-in user's id from SharedPreferencesUtil with
                // the requested targetId.
                ChatTarget chatTarget = ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getLoginCid(), targetId);
                AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                        chatTarget, draft);
                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            } else {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        } catch (Exception e) {
            // Every exception caught here still sends an error reply to the page, rather than only
            // being printed.
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        return "initiatePrivateChat";
    }
}
