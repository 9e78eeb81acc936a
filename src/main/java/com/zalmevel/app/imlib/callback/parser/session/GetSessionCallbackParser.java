/*
 * Parses a session-list response into IMSession objects for a ResultCallback. The same parser also
 * serves the home session list, which it detects by opcode and marks with one extra log line.
 * Codes 50002 and 20000 are treated like success, so they still produce a list, possibly empty.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;
import android.util.Log;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSessionCallbackParser extends CallbackParser{

    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: "
                    + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        // The flag only selects the log line below; it does not change how the response is parsed.
        boolean isFetchHomeSessionData = false;
        if (obj.optLong("opcode") ==
                SdkOpCode.kOPGetHomeSessionList.getCode()) {
            isFetchHomeSessionData = true;
        }

        if(isFetchHomeSessionData){
            AppLog.d("CONVERSATION", "<------- native callback home session");
        }

        ResultCallback<List<IMSession>> resultCallback = (ResultCallback<List<IMSession>>) callback;

        ErrorMsg errorMsg = getResultMsg(obj);
        if (!errorMsg.isSuccess() && errorMsg.getErrorCode() != 50002 && errorMsg.getErrorCode() != 20000) {
            // 回调函数只有成功和失败两个, 所以所有错误统一回调给调用者即可
            resultCallback.onError(errorMsg);
            return;
        }
        // Without a "datas" key the caller gets an empty list instead of null.
        List<IMSession> sessions = new ArrayList<>();
        if (obj.has("datas")) {
            sessions.addAll(GsonUtil.getObjects(obj.getJSONArray("datas").toString(), IMSession.class));
        }
        // Each session is serialized back to JSON for verbose logging, so the cost grows with list
        // size.
        for (IMSession s : sessions) {
            Log.v("fsafsa", "s=" + GsonUtil.toJson(s));
        }
        resultCallback.onSuccess(sessions);
    }
}
