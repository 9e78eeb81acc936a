/*
 * Builds a Group from a create-group reply and hands it to the ResultCallback set up by the base
 * parse. On success only type, group_id and name are read, so the Group carries just those three
 * fields. On failure, errors that SensitiveUtils flags get a toast and have their server text
 * blanked before onError, and other errors go to onError unchanged.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        LogUtils.d("IM_SDK", "CreateGroup response: \n" + callbackObj.toString());
        ResultCallback callbackIns = (ResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            // optInt yields 0 when "type" is absent, while getString below throws JSONException if
            // "name" is missing.
            int type = callbackObj.optInt("type");
            // group_id is read through optString, which gives the text of a number or a quoted
            // string alike, then converted by NumberUtil.parseLong.
            long gid = NumberUtil.parseLong(callbackObj.optString("group_id"));
            String name = callbackObj.getString("name");
            Group g = new Group();
            g.setName(name);
            g.setType(type);
            g.setGroup_id(gid);
            callbackIns.onSuccess(g);
        }
        else {
            // The toast is raised before setErrorMsg clears the text, so detectSensitiveAndToast
            // still receives the server's message.
            if (SensitiveUtils.isSensitiveErrorWithToast(msg)) {
                SensitiveUtils.detectSensitiveAndToast(msg);
                // 去掉后端返回的错误提示
                msg.setErrorMsg("");
                callbackIns.onError(msg);
            }
            else {
                callbackIns.onError(msg);
            }
        }
    }
}
