/*
 * Opens a chat at a given message for the "openMsgContext" bridge call. A non-empty groupId
 * selects a group target; otherwise a non-empty cid and uid select a single-chat target. A
 * secretType of 1 marks the target secret and attaches the default auth token, and secret targets
 * go through the secret-chat auth manager before the jump while others jump directly. A null
 * request, or any exception, is answered with error -8.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiJumpToMessage implements WebProCommand {
    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        if (jsonObject != null) {
            try {
                String groupId = jsonObject.optString("groupId");
                String cid = jsonObject.optString("cid");
                String uid = jsonObject.optString("uid");
                String msgId = jsonObject.optString("msgId");
                int secretType = jsonObject.optInt("secretType");
                String name = jsonObject.optString("name");
                ChatTarget chatTarget = null;
                // groupId takes priority, so cid and uid are ignored when it is set;
                // Long.parseLong throws on a non-numeric id, which the catch reports as -8.
                if (!TextUtils.isEmpty(groupId)) {
                    chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(groupId));
                    // For groups the secret flag is set on the target after it is created; single
                    // chats use a dedicated secret factory instead and only need the token added.
                    if (secretType == 1) {
                        chatTarget.setSecretMode(true);
                        chatTarget.setSecretToken(WeaverIMClient.getDefaultAuthToken());
                    }
                } else if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uid)) {
                    if (secretType == 1) {
                        chatTarget = ChatTarget.getSingleSecretMsgTarget(cid, uid);
                        chatTarget.setSecretToken(WeaverIMClient.getDefaultAuthToken());
                    } else {
                        chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
                    }
                }
                chatTarget.setName(name);
                // Branches on the target's own flag, so it is secretType 1 that routes the jump
                // through the auth step.
                if (chatTarget.isSecretMode()) {
                    SecretChatAuthManager.getInstance().authUserEndJumpToMessage(fragmentActivity, chatTarget, msgId);
                } else {
                    AppLandModeManager.getInstance().jumpConversationByMsgId(fragmentActivity, chatTarget, msgId);
                }
                // Success is reported as soon as the jump has been dispatched.
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            } catch (Exception e) {
                e.printStackTrace();
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-8).toString());
            }
        } else {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-8).toString());
        }
    }

    @Override
    public String name() {
        return "openMsgContext";
    }
}
