package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.sdk.CallbackMap;
import com.zalmevel.app.imlib.sdk.IMEngine;
import com.zalmevel.app.imlib.sdk.SdkOpCode;

import java.util.Locale;

/**
 * Base for request clients; each call gets a fresh sequence id from the shared IMEngine instance.
 */
public abstract class BaseClient {
    public static final String TAG = "IM_SDK";

    /** 请求 ID 格式化模版. */
    static final String keyFormat = "{ \"reqid\": \"%d\", \"opcode\": \"%d\"}";

    static final Gson sGson = new Gson();

    final IMEngine nativeObj;

    public BaseClient() {
        nativeObj = IMEngine.getInstance();
    }

    /**
     * 封装调 Native 异步接口的动作.
     *
     * @param param    Native 接口参数.
     * @param opcode   Native 接口的操作码.
     * @param opName   操作名, 成功回调后需要根据该名字找到对应的 callback.
     * @param callback 操作回调.
     * @return 因为 Native 的调用时单纯的注入动作, 该返回值是该调用是否成功地将动作交给 Native 处理.
     */
    public boolean nativeRequest(String param, SdkOpCode opcode, String opName, Object callback) {
        long seqId = nativeObj.GetSeqId();
        // The key carries the sequence id and opcode as strings, e.g. seqId 42 with opcode 7 gives
        // { "reqid": "42", "opcode": "7"}.
        String key = String.format(Locale.US, keyFormat, seqId, opcode.getCode());
        if (callback != null) {
            // The callback is registered before the async call so a fast native reply can already
            // find it by sequence id and opName.
            CallbackMap.registerCallback(seqId, opName, callback);
        }
        // True only means native accepted the request; the result arrives later through the
        // registered callback.
        return nativeObj.AsyncCall(key, param);
    }
}
