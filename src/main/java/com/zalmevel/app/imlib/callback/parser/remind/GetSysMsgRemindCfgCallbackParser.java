/*
 * Answers a request for the system-message reminder settings after the base parse step. Failures
 * go to the ResultCallback's onError. Successes map the whole response to SysMsgRemindCfg and pass
 * it to onSuccess.
 */
package com.zalmevel.app.imlib.callback.parser.remind;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.SysMsgRemindCfg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取系统消息免打扰回调解析
 */
public class GetSysMsgRemindCfgCallbackParser extends CallbackParser{

    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);

        // A callback of another type, or null, is logged here and the response is dropped without
        // calling anything.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: "
                    + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback<SysMsgRemindCfg> resultCallback = (ResultCallback<SysMsgRemindCfg>) callback;

        ErrorMsg errorMsg = getResultMsg(obj);

        if (!errorMsg.isSuccess()) {
            // 回调函数只有成功和失败两个, 所以所有错误统一回调给调用者即可
            resultCallback.onError(errorMsg);
            return;
        }


        // Top-level response keys feed SysMsgRemindCfg directly; no sub-object is selected.
        SysMsgRemindCfg sysMsgRemindCfg = GsonUtil.getObject(obj.toString(), SysMsgRemindCfg.class);

        resultCallback.onSuccess(sysMsgRemindCfg);

    }
}
