/*
 * Wraps an OkHttpRequest and turns it into an OkHttp Call. The call runs asynchronously through
 * EmOkHttp with a callback, or synchronously with the body returned as a string, bean, JSON object
 * or saved file. Every path calls buildCall first, which generates the Request and picks the
 * shared client or a copy with custom timeouts. buildCall stores the request and call in fields
 * that getRequest, getCall and cancel read later. The chainable timeout setters only apply if
 * called before buildCall. The Rx methods defer enqueue until subscription, adapting emitters into
 * callbacks.
 */
package com.zalmevel.app.network.request;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.Callback;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.network.callback.RxNetCallback;
import com.zalmevel.app.network.callback.RxProgressCallback;
import com.zalmevel.app.network.callback.RxSingleCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.cache.GsonUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class RequestCall {

    private OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;
    /**
     * Per-call client, built only when a custom timeout is set; it stays null otherwise.
     */
    private OkHttpClient clone;
    /**
     * Timeouts are in milliseconds; 0 or less means not set.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(OkHttpRequest okHttpRequest) {

        this.okHttpRequest = okHttpRequest;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * Returns null when generating the request throws; the exception is printed, not propagated,
     * so enqueue silently returns and the synchronous methods fall back to empty results.
     */
    public Call buildCall(Callback callback) {
        try {
            request = generateRequest(callback);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // If any timeout is set, the unset ones default to 10,000 ms. For example,
        // readTimeOut(30000) alone gives a 30 s read and 10 s write and connect.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            readTimeOut = readTimeOut > 0 ? readTimeOut : 10 * 1000;
            writeTimeOut = writeTimeOut > 0 ? writeTimeOut : 10 * 1000;
            connTimeOut = connTimeOut > 0 ? connTimeOut : 10 * 1000;
            // newBuilder derives a client from the shared one, keeping its other settings and
            // overriding only the three timeouts.
            clone = EmOkHttp.getInstance().getOkHttpClient().newBuilder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                    .build();
            call = clone.newCall(request);
        } else {
            call = EmOkHttp.getInstance().getOkHttpClient().newCall(request);
        }
        return call;

    }

    private Request generateRequest(Callback callback) {
        return okHttpRequest.generateRequest(callback);
    }


    public void enqueue(Callback callback) {
        Call call = buildCall(callback);
        if (call == null) {
            return;
        }
        if (callback != null) {
            // buildCall has already filled the request field, so onBefore receives the built
            // Request together with the request id.
            callback.onBefore(request, getOkHttpRequest().getId());
        }
        EmOkHttp.getInstance().execute(this, callback);
    }

    public <T> Single<T> toSingle(Class<T> tClass) {
        return toSingle(tClass, null);
    }

    /**
     * Single.create runs subscribe once per subscriber, so each subscription enqueues a separate
     * request. mapFun may be null, as from the one-argument overload.
     */
    public <T> Single<T> toSingle(Class<T> tClass, Function<JSONObject, T> mapFun) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                enqueue(new RxSingleCallback<>(emitter, tClass, mapFun));
            }
        });
    }

    public <T> Single<T> toBaseSingle(BaseResponse<T> baseResponse) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                // Each subscription enqueues a new request; RxNetCallback receives the
                // BaseResponse that describes the expected envelope.
                enqueue(new RxNetCallback<>(emitter, baseResponse));
            }
        });
    }

    public <T> Single<T> toBaseSingle(BaseResponse<T> baseResponse, Function<BaseResponse<T>, T> mapFun) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                enqueue(new RxNetCallback<>(emitter, baseResponse, mapFun));
            }
        });
    }


    /**
     * 带进度回调的异步请求，只保留最新的进度
     */
    public <T> Flowable<ProgressResult<T>> toProgress(Class<T> tClass) {
        return Flowable.create(new FlowableOnSubscribe<ProgressResult<T>>() {
            @Override
            public void subscribe(FlowableEmitter<ProgressResult<T>> emitter) throws Exception {
                // As with the Single variants, every subscriber triggers its own enqueue.
                enqueue(new RxProgressCallback<>(emitter, tClass));
            }
        }, BackpressureStrategy.LATEST);
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    /**
     * execute synchronize request
     *
     * @return String
     */
    public String execute() throws IOException {
        // Blocks the calling thread. It returns an empty string if the request could not be built,
        // and otherwise reads the body whatever the HTTP status.
        Call call = buildCall(null);
        if (call == null) {
            return "";
        }
        Response response = call.execute();
        return response.body().string();
    }

    /**
     * execute synchronize request return target object
     *
     * @return T java object
     */
    public <T> T executeReturnBean(Class<T> clazz) throws Exception {
        Call call = buildCall(null);
        if (call == null) {
            return null;
        }
        Response response = call.execute();
        String json = response.body().string();
        return GsonUtil.getObject(json, clazz);
    }

    public <T> T executeReturnBean(BaseResponse<T> response) throws Exception {
        Call call = buildCall(null);
        if (call == null) {
            return null;
        }
        Type type = response.getType();
        Response response1 = call.execute();
        String json = response1.body().string();
        // Two-step parse: the envelope is read as raw BaseResponse, and its data is re-serialized
        // to JSON. That JSON is parsed again with the Type from response.getType(), so the data is
        // read as the full generic type rather than through the raw class.
        BaseResponse baseResponse = GsonUtil.getObject(json, BaseResponse.class);
        String targetJson = GsonUtil.getGson().toJson(baseResponse.getData());
        return GsonUtil.getObject(targetJson, type);
    }

    /**
     * execute synchronize request return JSONObject
     *
     * @return JSONObject
     */
    public JSONObject executeReturnJson() throws Exception {
        Call call = buildCall(null);
        if (call == null) {
            // An empty JSONObject stands for a request that could not be built; an unparseable
            // body still throws.
            return new JSONObject();
        }
        Response response = call.execute();
        String json = response.body().string();
        return new JSONObject(json);
    }


    /**
     * execute synchronize request Save the file to local
     *
     * @return the local file
     */
    public File executeReturnFile(String fileDir, String fileName) throws Exception {
        Call call = buildCall(null);
        if (call == null) {
            return null;
        }
        // The request's id is handed to FileCallBack.saveFile along with the target directory and
        // name.
        return FileCallBack.saveFile(call.execute(), getOkHttpRequest().id, fileDir, fileName);
    }

    public File executeReturnFile(File file, String fileName, boolean override)
            throws Exception {
        Call call = buildCall(null);
        if (call == null) {
            // When the call cannot be built, the given file is returned as-is.
            return file;
        }
        return FileCallBack.saveFile(call.execute(), file, fileName, override);
    }


    /**
     * Cancels only the call from the most recent buildCall; does nothing before any call is built.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

}
