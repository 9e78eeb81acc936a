/*
 * Returns the group operation notes from a reply to a ResultCallback, turning the datas array into
 * GroupOperateNote objects with Gson. A successful reply without datas yields an empty list, and a
 * failed one goes to onError with the ErrorMsg from getResultMsg.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupOperateNote;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupOperateNoteCallbackParser extends CallbackParser {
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
            // The empty list is the default, so onSuccess gets a list object even when datas is
            // missing. When datas is present, the list is replaced by whatever GsonUtil.getObjects
            // returns.
            List<GroupOperateNote> noteList = new ArrayList<>();
            if (callbackObj.has("datas")) {
                JSONArray datasJArr = callbackObj.getJSONArray("datas");
                noteList = GsonUtil.getObjects(datasJArr.toString(),GroupOperateNote.class);
            }
            callbackIns.onSuccess(noteList);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
