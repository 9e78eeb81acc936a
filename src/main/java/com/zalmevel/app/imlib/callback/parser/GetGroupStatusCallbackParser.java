/*
 * Turns a group status reply into a GroupStatusResult for a ResultCallback. getResultStatus
 * accepts more than plain success, so an accepted reply can carry a nonzero code, which is copied
 * into the result. The failure path fills in a missing message before onError.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupStatusResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupStatusCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            if (getResultStatus(resultMsg)) {
                try {
                    GroupStatusResult groupStatusResult = new GroupStatusResult();
                    if (json.has("status")) {
                        groupStatusResult = GsonUtil.getObject(json.getJSONObject("status").toString(), GroupStatusResult.class);
                    }
                    // Set after the Gson mapping, so they overwrite any same-named fields that
                    // came from the status object.
                    groupStatusResult.ret_code = resultMsg.getErrorCode();
                    groupStatusResult.ret_msg = resultMsg.getErrorMsg();
                    groupStatusResult.expire = json.optInt("expire", 0);
                    groupStatusResult.create = json.optLong("create");
                    resultCallback.onSuccess(groupStatusResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallback.onError(resultMsg);
                }
            } else {
                // A blank message is replaced with the text sdkErrorCode gives for the code, so
                // the callback still gets a description.
                if (TextUtils.isEmpty(resultMsg.getErrorMsg())) {
                    resultMsg.setErrorMsg(sdkErrorCode(resultMsg.getErrorCode()));
                }
                resultCallback.onError(resultMsg);
            }
        } else {
            WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
        }
    }

    /**
     * True for code 0, for each listed code, or when the text sdkErrorCode returns for the code
     * begins with the code's own digits; for example, code 1300 counts if that text starts with
     * "1300".
     */
    protected boolean getResultStatus(ErrorMsg errorMsg) {
        int errorCode = errorMsg.getErrorCode();
        return errorCode == 0 || errorCode == 1208 || errorCode == 1209 || errorCode == 1211 || errorCode == 1212 || errorCode == 1223 || errorCode == 1224 || errorCode == 1225 || sdkErrorCode(errorCode).startsWith(new StringBuilder().append("").append(errorCode).toString());
    }
}
