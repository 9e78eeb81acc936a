/*
 * Builds a list of Group objects from a group-info reply for a ResultCallback. Each entry in
 * "datas" that has a "groupinfo" object is turned into a Group with Gson. A remark is copied from
 * groupinfo.custom only when custom's group_id matches the parsed group's id. Entries without
 * groupinfo are skipped, and a successful reply without datas yields an empty list rather than an
 * error.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupInfoCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {

        super.parse(callbackObj);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        LogUtils.d("IM_SDK", "GetGroupInfo response: \n" + callbackObj.toString());
        ResultCallback callbackIns = (ResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            List<Group> groupList = new ArrayList<>();
            if (callbackObj.has("datas")) {
                JSONArray groupsArray = callbackObj.getJSONArray("datas");
                for (int i = 0; i < groupsArray.length(); i++) {
                    JSONObject json = groupsArray.getJSONObject(i);
                    if (json.has("groupinfo")) {
                        Group g = GsonUtil.getObject(json.getJSONObject("groupinfo").toString(), Group.class);
                        // remark 从 "groupinfo" 的 custom 中取值
                        JSONObject customJson = json.getJSONObject("groupinfo").optJSONObject("custom");
                        if (customJson != null) {
                            String groupIdStr = customJson.optString("group_id");
                            // isDigitsOnly rejects signs and spaces, so Long.parseLong only sees
                            // digit strings. A digit string beyond the range of long can still
                            // throw NumberFormatException.
                            if (!TextUtils.isEmpty(groupIdStr) && TextUtils.isDigitsOnly(groupIdStr)) {
                                long groupId = Long.parseLong(groupIdStr);
                                // The id match keeps a remark from attaching to another group.
                                // Example: custom group_id "1001" on a group whose id is 1001 sets
                                // the remark, while "1002" leaves it as deserialized.
                                if (g != null && g.getGroup_id() == groupId) {
                                    // optString gives an empty string when custom has no remark,
                                    // so a matching group gets a blank remark in place of its
                                    // deserialized one.
                                    g.setRemark(customJson.optString("remark"));
                                }
                            }
                        }
                        groupList.add(g);
                    }
                }
            }
            callbackIns.onSuccess(groupList);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
