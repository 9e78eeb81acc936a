/*
 * Delivers the status list of the requested users to a ResultCallback after the base parse step.
 * Error responses go to onError unchanged. Successful ones read the "infos" array into UserStatus
 * objects.
 */
package com.zalmevel.app.imlib.callback.parser.login;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.UserStatus;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取指定用户状态的回调解析
 */
public class GetStatusCallbackParser extends CallbackParser{

    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);

        // instanceof is false for null too, so a null callback is logged here and the response is
        // ignored.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: "
                    + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback<List<UserStatus>> resultCallback = (ResultCallback<List<UserStatus>>) callback;

        ErrorMsg errorMsg = getResultMsg(obj);

        if (!errorMsg.isSuccess()) {
            // 回调函数只有成功和失败两个, 所以所有错误统一回调给调用者即可
            resultCallback.onError(errorMsg);
            return;
        }

        // A success without an "infos" key still calls onSuccess, with an empty mutable list
        // rather than null.
        List<UserStatus> userStatusList = obj.has("infos")
                ? GsonUtil.getObjects(obj.get("infos").toString(), UserStatus.class) : new ArrayList<>();
        resultCallback.onSuccess(userStatusList);

    }
}
