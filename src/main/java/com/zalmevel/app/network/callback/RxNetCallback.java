/*
 * Adapts a BaseResponse-shaped JSON reply to an RxJava Single. parseNetworkResponse rebuilds typed
 * data from the generic Type taken from the sample BaseResponse. onResponse emits that data on
 * code 200, or otherwise an error carrying the server message. An optional mapFun turns the whole
 * response into the emitted value and makes an empty body count as success.
 */
package com.zalmevel.app.network.callback;

import android.text.TextUtils;

import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络请求回调，可选用 mapFun 转换数据（设置 mapFun 时，空响应按默认数据处理）
 */
public class RxNetCallback<T> extends Callback<BaseResponse<T>> {
    /**
     * Resolved once when the class loads; it is used both as the error text and as the message of
     * the substitute empty response.
     */
    public static final String NET_DATA_NULL = LanguageUtil.getTextFromId("40317", "接口异常");
    private final SingleEmitter<T> emitter;
    private Type genericType;
    private final Function<BaseResponse<T>, T> mapFun;

    public RxNetCallback(SingleEmitter<T> emitter, BaseResponse<T> data) {
        this(emitter, data, null);
    }

    public RxNetCallback(SingleEmitter<T> emitter, BaseResponse<T> data, Function<BaseResponse<T>, T> mapFun) {
        this.emitter = emitter;
        this.mapFun = mapFun;
        // data is read only for its Type, which later drives typed deserialization of the data
        // field.
        genericType = data.getType();
    }

    @Override
    public BaseResponse<T> parseNetworkResponse(Response response, int id) throws Exception {
        String result;
        if (mapFun != null) {
            try {
                result = response.body().string();
            } catch (Exception e) {
                result = null;
            }
            // With mapFun, an empty or unreadable body becomes {"code":200,"msg":NET_DATA_NULL},
            // with data left null, so mapFun still runs and the Single succeeds.
            if (TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject();
                object.put("code", 200);
                object.put("msg", NET_DATA_NULL);
                object.put("data", null);
                result = object.toString();
            }
        } else {
            result = response.body().string();
        }
        Utils.printRequestLog(result);
        // Parsing the raw BaseResponse leaves data as Gson's generic maps and lists. It is
        // serialized back to JSON and read again with genericType to get a real T. Example:
        // {"id":1} becomes a map, then "{"id":1}", then the typed object.
        BaseResponse<T> baseResponse = GsonUtil.getObject(result, BaseResponse.class);
        String json = GsonUtil.getGson().toJson(baseResponse.getData());
        T data = GsonUtil.getGson().fromJson(json, genericType);
        baseResponse.setData(data);
        if (mapFun != null) {
            baseResponse.setData(mapFun.apply(baseResponse));
        } else {
            baseResponse.setData(data);
        }
        return baseResponse;
    }

    @Override
    public void onResponse(BaseResponse<T> response, int id) {
        try {
            // Only code 200 succeeds; any other code errors with msg, falling back to message and
            // then NET_DATA_NULL when both are empty.
            if (response.getCode() == 200) {
                emitter.onSuccess(response.getData());
            } else {
                String msg;
                if (!TextUtils.isEmpty(response.getMsg())) {
                    msg = response.getMsg();
                } else if (!TextUtils.isEmpty(response.getMessage())) {
                    msg = response.getMessage();
                } else {
                    msg = NET_DATA_NULL;
                }
                emitter.onError(new Exception(msg));
            }
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    @Override
    public void onError(NetException e) {
        emitter.onError(e);
    }

}
