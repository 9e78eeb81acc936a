/*
 * Turns a paged user-detail response into calls on the callback inherited from CallbackParser.
 * super.parse runs first; then, unless the callback is a PageResultCallback, the response is only
 * logged and dropped. When getResultMsg reports success, the "datas" array is parsed with Gson
 * into UserDetail objects and passed to onSuccess together with an end_flag test; otherwise the
 * ErrorMsg goes to onError.
 */
package com.zalmevel.app.imlib.callback.parser.userinfo;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCidUserInfoCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);

        // instanceof is also false for null, so a missing callback takes this branch and the log
        // says so.
        if (!(callback instanceof PageResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        final PageResultCallback<UserDetail> pageCallback = (PageResultCallback<UserDetail>) callback;
        ErrorMsg errorMsg = getResultMsg(json);

        if (errorMsg.isSuccess()) {
            List<UserDetail> userDetailList = new ArrayList<UserDetail>();
            if (json.has("datas")) {
                String str = json.getJSONArray("datas").toString();
                userDetailList = GsonUtil.getObjects(str, UserDetail.class);
            }

            // optInt returns 0 when end_flag is absent, so a missing flag passes true; only a
            // nonzero end_flag passes false.
            pageCallback.onSuccess(userDetailList, json.optInt("end_flag") == 0);
        } else {
            pageCallback.onError(errorMsg);
        }
    }
}
