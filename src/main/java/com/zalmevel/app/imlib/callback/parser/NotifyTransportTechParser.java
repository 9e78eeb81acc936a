/*
 * Dispatches a system pass-through message to the notice handler. Content and sender are read from
 * the payload, and the flag decides between the single-chat callback and the group callback. The
 * group callback also gets a group id parsed from a string.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统透传消息回调（支持群聊和单聊）
 *
 */
public class NotifyTransportTechParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        // getString and getInt throw JSONException when content, fuser or flag is missing, which
        // aborts before any callback.
        String content = jsonObject.getString("content");
        User fuser = GsonUtil.getObject(jsonObject.getString("fuser"), User.class);
        int flag = jsonObject.getInt("flag");
        // Flag 1 is single chat and 2 is group; any other flag reaches only the log line below.
        if (flag == 1) {
            LibHandlerStub.getInstance().getNoticeHandler().onUserTransportReceived(fuser, content);
        } else if (flag == 2) {
            long groupId = NumberUtil.parseLong(jsonObject.optString("group_id"));
            LibHandlerStub.getInstance().getNoticeHandler().onGroupTransportReceived(fuser, groupId, content);
        }
        WLog.d("ChatLogger", "---> NotifyTransportTechParser");
    }
}
