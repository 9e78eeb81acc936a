/*
 * Opens a chat with "targetId", one-to-one when "type" is 1 and a group chat when it is 2, with
 * the URL-decoded "draft" as its starting text. On success no callback is sent. The page hears
 * back only through the error object, when the target cannot be built or any step throws.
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
 * 打开已存会话框
 */
public class CommandOpenConversation implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject param, CallBackFunction dataCallBack) {
        try {
            // getInt throws when "type" is missing or not numeric. The catch below then sends the
            // error reply.
            int type = param.getInt("type");
            String targetId = Utils.getDataFromJson(param, "targetId");
            String draft = Utils.getDataFromJson(param, "draft");
            draft = URLDecoder.decode(draft, "utf-8");
            ChatTarget chatTarget = null;
            if(!TextUtils.isEmpty(targetId)){
                // 1: 单聊, 2: 群聊
                if (type == 1) {
                    chatTarget = ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getLoginCid(), targetId);
                } else if (type == 2) {
                    // Group ids must parse as a long. A non-numeric targetId throws
                    // NumberFormatException and produces the error reply.
                    chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(targetId));
                }
            }

            // chatTarget stays null for an empty targetId or for any type other than 1 or 2, such
            // as 3. Both cases are reported as errors.
            if (chatTarget != null) {
                // The success path opens the conversation without calling dataCallBack.
                AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                        chatTarget, draft);

            } else {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            }

        } catch (Exception e) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }

    }

    @Override
    public String name() {
        return "openConversation";
    }
}
