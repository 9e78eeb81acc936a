/*
 * Turns one response into a single value for an RxJava Single. The body is read once, logged, and
 * then converted either by Gson into tClass or, when mapFun is given, by mapFun applied to a
 * JSONObject of the body. Parsed values go to onSuccess and request failures to onError.
 */
package com.zalmevel.app.network.callback;

import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Function;

import okhttp3.Response;

import org.json.JSONObject;

public class RxSingleCallback<T> extends Callback<T> {
    private final SingleEmitter<T> emitter;
    private final Class<T> tClass;
    private final Function<JSONObject, T> mapFun;

    public RxSingleCallback(SingleEmitter<T> emitter, Class<T> tClass) {
        this(emitter, tClass, null);
    }

    public RxSingleCallback(SingleEmitter<T> emitter, Class<T> tClass, Function<JSONObject, T> mapFun) {
        this.emitter = emitter;
        this.tClass = tClass;
        this.mapFun = mapFun;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        Utils.printRequestLog(result);
        if (mapFun == null) {
            return GsonUtil.getObject(result, tClass);
        } else {
            // With mapFun, tClass is not used for parsing; a body that is not a JSON object throws
            // JSONException before mapFun runs.
            return mapFun.apply(new JSONObject(result));
        }
    }

    @Override
    public void onResponse(T response, int id) {
        emitter.onSuccess(response);
    }

    @Override
    public void onError(NetException e) {
        emitter.onError(e);
    }
}
