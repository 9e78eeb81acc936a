/*
 * Handles the "selectSyncChatHistory" bridge call, which picks chat messages to sync. It reads a
 * group id, or a cid/uid pair under "from", builds a group or single ChatTarget, and passes it to
 * AppLandModeManager to open the conversation for history selection. The reply is sent later, from
 * a lambda that writes the selection into a success JSON object. If no target can be built, or the
 * JSON writing fails, the page gets the generic error object.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择需要同步的聊天记录
 */
public class JsapiSelectSyncChatHistory implements WebProCommand {

    /**
     * Result shape for a selection: whether all messages were picked, plus the picked ids.
     */
    public interface SelectSyncChatHistoryCallback {
        void onSelectResult(boolean isAllMsg, List<String> strings);
    }

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject reqObject, CallBackFunction callBackFunction) throws Exception {
        // Without a request there is nothing to read, and without a callback there is nowhere to
        // reply, so the call returns silently.
        if (reqObject == null || callBackFunction == null) {
            return;
        }
        String groupId = reqObject.optString("groupId");
        JSONObject from = reqObject.optJSONObject("from");
        // cid and uid stay null when "from" is absent, so the single-chat branch fails its
        // emptiness check.
        String cid = null;
        String uid = null;
        if (from != null) {
            cid = from.optString("cid");
            uid = from.optString("uid");
        }
        ChatTarget chatTarget = null;
        // A group id wins over "from" when it is non-empty, digits only and not zero. For example,
        // "123" picks group 123, while "0" or "-5" fall through to the single-chat check. A
        // digits-only value too long for a long makes parseLong throw out of execute.
        if (!TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId) && Long.parseLong(groupId) != 0) {
            //群聊
            chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(groupId));
        } else if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uid)) {
            //单聊
            chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
        }

        if (chatTarget != null) {
            // The page's reply is sent only when this selection callback fires, not when execute
            // returns.
            AppLandModeManager.getInstance().startConversationWithSelectHistory(fragmentActivity, chatTarget, (isAllMsg, msgUids) -> {
                    JSONObject result = AppJsonUtils.getSuccessObject();
                    try {
                        result.put("isAllMsg", isAllMsg);
                        // The selected ids go out under the key "msgids", next to the isAllMsg
                        // flag.
                        result.put("msgids", new JSONArray(msgUids));
                        callBackFunction.onCallBack(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
            });
        } else {
            // There is neither a usable group id nor a complete cid/uid pair.
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        return "selectSyncChatHistory";
    }
}
