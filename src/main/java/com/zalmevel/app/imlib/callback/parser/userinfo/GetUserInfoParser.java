/*
 * Delivers a user-detail response to a plain ResultCallback. After super.parse, a callback of any
 * other type, or none, is logged and ignored. A successful ErrorMsg yields the Gson-parsed "datas"
 * list through onSuccess, and any failure is forwarded to onError.
 */
package com.zalmevel.app.imlib.callback.parser.userinfo;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        // Only the raw ResultCallback type is checked; the List<UserDetail> type argument is not
        // verified at runtime.
        final ResultCallback<List<UserDetail>> userInfoCallback = (ResultCallback<List<UserDetail>>) callback;
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess()) {
            // Starts empty so a success without "datas" still reports an empty list; getJSONArray
            // throws JSONException if "datas" is present but not an array, so no callback is
            // invoked.
            List<UserDetail> userDetailList = new ArrayList<UserDetail>();
            if (json.has("datas")) {
                String str = json.getJSONArray("datas").toString();
                userDetailList = GsonUtil.getObjects(str, UserDetail.class);
            }

            userInfoCallback.onSuccess(userDetailList);
        } else {
            userInfoCallback.onError(errorMsg);
        }
    }
}
