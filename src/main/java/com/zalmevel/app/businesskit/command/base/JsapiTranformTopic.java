/*
 * Handles "transformTopic", which turns text from the page into a new topic group chat. After the
 * chat-info switch checks, it opens a user picker on the top activity. The picked uids go to
 * OpenIntentUtility.createGroup, whose callback either reports a failure or sends the text to the
 * new group and replies success. Each step is a nested callback, so the page's reply comes from
 * the innermost callback, not from execute. The same text serves both as the group creation
 * argument and as the first message body.
 */
package com.zalmevel.app.businesskit.command.base;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 发起话题群聊
 */
public class JsapiTranformTopic implements MainProCommand {

    @Override
    public void execute(JSONObject reqObject, CallBackFunction callBackFunction) throws Exception {
        try {
            // All four chat-info switches must be on; otherwise a toast is shown and the page
            // receives error -110.
            if (!ChatInfoUtils.isGroupInfoTopic() || !ChatInfoUtils.isChatInfoOpen() || !ChatInfoUtils.isGroupInfoEnable() || !ChatInfoUtils.isGroupInfoCreate()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("139193", "暂不支持转话题"));
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-110).toString());
                return;
            }

            // optString returns an empty string when "text" is absent, and that empty value is
            // still passed on.
            String text = reqObject.optString("text");

            // The picker's lambda receives the chosen uids, and the page gets no reply until group
            // creation reports back.
            SelectUserHelper.selectUser(ActivityUtils.getTopActivity(), LanguageUtil.getTextFromId("122290", "发起话题群聊"), uids -> {
                //创建群组
                OpenIntentUtility.createGroup(uids, ActivityUtils.getTopActivity(), true, null, text, new CommonCallBack() {
                    @Override
                    public void onCallBack(String groupId, String groupName, int groupMask) {
                        // A result of "0" means group creation failed and the page gets error
                        // -120. Otherwise groupId is parsed as the new group id, and a non-numeric value
                        // throws here, outside the outer catch.
                        if ("0".equals(groupId)) {
                            //建群失败
                            AppToast.toastShort(LanguageUtil.getTextFromId("207515", "建群失败"));
                            // -120 marks a failed group creation, apart from the -110 used for
                            // disabled switches and caught exceptions.
                            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-120).toString());
                            return;
                        }
                        ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(groupId), 16);
                        //发送消息
                        WeaverIMClient.getInstance().sendMessage(chatTarget, MsgObject.getTextObject(text), new SendMessageCallback() {
                            @Override
                            public void onMessageAction(UIMessage message) {

                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {

                            }
                        });
                        //返回成功
                        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown before execute returns, such as from the switch checks or from
            // selectUser, also map to -110, the same code as the disabled case.
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-110).toString());
        }
    }

    @Override
    public String name() {
        return "transformTopic";
    }
}
