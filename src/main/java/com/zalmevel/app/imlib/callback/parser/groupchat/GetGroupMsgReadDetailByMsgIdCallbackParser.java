/*
 * Assembles a ReadStatusDetail for a group message's read receipts and hands it to a
 * ResultCallback. On success Gson turns the datas array into a list of ReadStatus, and the unread
 * and read counts are copied from the top level of the reply. A successful reply without datas
 * still calls onSuccess, with the ReadStatusDetail left as its constructor made it.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.model.ReadStatusDetail;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupMsgReadDetailByMsgIdCallbackParser extends CallbackParser {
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
            ReadStatusDetail readStatusDetail = new ReadStatusDetail();
            if (callbackObj.has("datas")) {
                JSONArray datasJArr = callbackObj.getJSONArray("datas");
                readStatusDetail.datas = GsonUtil.getObjects(datasJArr.toString(),ReadStatus.class);
                // The counts are read only inside the datas branch, so a reply that has counts but
                // no datas leaves them unset.
                if (callbackObj.has("unread_count")) {
                    // getInt throws JSONException if the value is present but not numeric, since
                    // has() guards only against absence.
                    readStatusDetail.unread_count = callbackObj.getInt("unread_count");
                }
                if (callbackObj.has("read_count")) {
                    readStatusDetail.read_count = callbackObj.getInt("read_count");
                }
            }
            callbackIns.onSuccess(readStatusDetail);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
