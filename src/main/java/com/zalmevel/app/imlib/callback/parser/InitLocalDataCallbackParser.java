/*
 * Reports paging figures for local data to a ResultCallback. On success it builds an
 * InitLocalDataResult by hand from the pagesize and total_page fields, without Gson; otherwise the
 * ErrorMsg goes to onError. An unusable callback is only logged.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class InitLocalDataCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            if (resultMsg.isSuccess()) {
                InitLocalDataResult initLocalDataResult = new InitLocalDataResult();
                // optInt yields 0 when a field is missing or cannot be read as a number, so a
                // successful reply without these keys reports a page size and a total page count
                // of 0.
                int pageSize = json.optInt("pagesize");
                int totalPage = json.optInt("total_page");
                initLocalDataResult.setPageSize(pageSize);
                initLocalDataResult.setTotalPage(totalPage);
                resultCallback.onSuccess(initLocalDataResult);
                return;
            }
            resultCallback.onError(resultMsg);
            return;
        }
        WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
    }
}
