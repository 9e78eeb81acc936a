/*
 * Produces the list of Group objects from a group-list reply. Each object in the "details" array
 * is read with Gson, and the list goes to a ResultCallback. The remark comes from each entry's own
 * "custom" object and is applied only when that object's group_id equals the group's parsed id.
 * optJSONArray and optJSONObject return null for a missing array or a non-object element, so the
 * first gives an empty list and the second is skipped.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupListCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback callbackIns = (ResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            JSONArray detailsArray = callbackObj.optJSONArray("details");
            List<Group> groupList = new ArrayList<>();
            if (detailsArray != null) {
                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject json = detailsArray.optJSONObject(i);
                    if (json != null) {
                        Group g = GsonUtil.getObject(json.toString(), Group.class);
                        JSONObject customJson = json.optJSONObject("custom");
                        if (customJson != null) {
                            String groupIdStr = customJson.optString("group_id");
                            // The string must be non-empty and all digits before Long.parseLong
                            // runs, so values such as "" or "g12" leave the remark untouched
                            // instead of throwing.
                            if (!TextUtils.isEmpty(groupIdStr) && TextUtils.isDigitsOnly(groupIdStr)) {
                                long groupId = Long.parseLong(groupIdStr);
                                // Example: a group deserialized with id 42, whose custom holds
                                // group_id "42" and remark "team", gets remark "team".
                                if (g.getGroup_id() == groupId) {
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
