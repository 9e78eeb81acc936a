/*
 * Serves IHttpService calls as a Binder stub, running them on the shared OkHttpClient from
 * EmOkHttp. Each method builds an OkHttp request from the URL and a header string holding a JSON
 * array of {key, value} objects. It applies the per-call timeout through newCall and schedules a
 * blocking execute on WeaverIMClient's work thread before returning true. Results go to
 * IHandler.onHttpResponse with a type code of 0 for GET, 1 for POST and 2 for upload, the request
 * ID, the HTTP status or -1, and the body text.
 */
package com.zalmevel.app.imlib.sdk;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.app.imlib.IHandler;
import com.zalmevel.app.imlib.IHttpService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.provider.Executable;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.util.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SeparateHttpHandler extends IHttpService.Stub {

    public static final String TAG = "IM_SDK";

    /**
     * Per-request timeouts are set on each Call, so the shared client's own settings are left
     * unchanged.
     */
    private final OkHttpClient httpClient;
    /**
     * Receives every result, always from the work thread rather than the thread that issued the
     * request.
     */
    private final IHandler mLibHandler;

    public SeparateHttpHandler(IHandler libHandler) {
        mLibHandler = libHandler;
        httpClient = EmOkHttp.getInstance().getOkHttpClient();
    }

    private Call newCall(Request request, long timeout) {
        Call call = httpClient.newCall(request);
        // The SDK's timeout (milliseconds) bounds the whole call; 0 keeps the client's defaults.
        if (timeout > 0) {
            call.timeout().timeout(timeout, TimeUnit.MILLISECONDS);
        }
        return call;
    }

    @Override
    public boolean httpGet(long requestID, String url, String head, long timeout) {
        LogUtils.d(TAG, "http get -----> url: " + url);
        LogUtils.d(TAG, "http get -----> header: " + head);

        // Header example: [{"key":"Accept","value":"application/json"}] adds one Accept header; an
        // empty or null string adds none.
        Request.Builder builder = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(head)) {
            JsonArray headers = new JsonParser().parse(head).getAsJsonArray();
            for (int i = 0; i < headers.size(); i++) {
                JsonObject kv = headers.get(i).getAsJsonObject();
                String key = kv.get("key").getAsString();
                String value = kv.get("value").getAsString();
                builder.addHeader(key, value);
            }
        }
        Request request = builder.get().build();

        final Call call = newCall(request, timeout);
        // The call is built on the caller's thread but executed on the work thread, so this method
        // returns before any response exists.
        WeaverIMClient.getInstance().runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                try {
                    Response response = call.execute();
                    ResponseBody body = response.body();
                    String result = null;
                    if (body != null) {
                        // body.string() reads the whole response into memory and closes the body.
                        result = body.string();
                    }
                    LogUtils.d(TAG, "http get -----> onResponse");
                    // Any status is passed on as received, so 4xx and 5xx answers still carry
                    // their body; only I/O failures produce -1.
                    mLibHandler.onHttpResponse(0, requestID, response.code(), result);
                } catch (IOException e) {
                    // A failed call (timeout, unreachable host) is reported with code -1 and no body.
                    mLibHandler.onHttpResponse(0, requestID, -1, null);
                }
            }
        });
        return true;

    }

    @Override
    public boolean httpPost(long requestID, final String url, byte[] postData, String head, long timeout) {
        LogUtils.d(TAG, "http post -----> url: " + url);
        try {
            // Logs the payload as UTF-8 text; the bytes sent are postData unchanged.
            LogUtils.d(TAG, "http post -----> post_data: " + new String(postData, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Request.Builder builder = new Request.Builder().url(url);
        // head must be a JSON array of key/value objects here, since it is parsed without an
        // emptiness check.
        JsonArray headers = new JsonParser().parse(head).getAsJsonArray();
        String mediaType = "";
        for (int i = 0; i < headers.size(); i++) {
            JsonObject kv = headers.get(i).getAsJsonObject();
            String key = kv.get("key").getAsString();
            String value = kv.get("value").getAsString();
            // The Content-Type value also becomes the body's media type; if several Content-Type
            // entries appear, the last one wins.
            if ("Content-Type".equals(key)) {
                mediaType = value;
            }
            builder.addHeader(key, value);
        }
        Request request = builder.post(RequestBody.create(MediaType.parse(mediaType), postData)).build();
        final Call call = newCall(request, timeout);
        WeaverIMClient.getInstance().runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                try {
                    Response response = call.execute();
                    ResponseBody body = response.body();
                    String result = null;
                    if (body != null) {
                        result = body.string();
                        try {
                            // Extra handling for token responses when NetVertifyUtil's check is
                            // on: a body with code "200" and a non-empty data.host updates the
                            // stored IM address and runs the update on this thread. Any failure
                            // here is only printed, so the normal callback below still runs.
                            if(url.contains(NewAPIConst.getTokenAPI)&&NetVertifyUtil.isUseNetVertify()){
                                JSONObject resultJson=new JSONObject(result);

                                if("200".equals(StringUtil.getDataFromJson(resultJson, "code"))){
                                    String domain= StringUtil.getDataFromJson(StringUtil.getJSONFromJson(resultJson, "data"),"host");
                                    if(StringUtil.isNotEmpty(domain)){
                                        //先更新本地
                                        NetVertifyUtil.setImAddress(domain);
                                        //再去验证，已在工作线程中，不再启新线程
                                        NetVertifyUtil.sendAllUpdDataWithNoThread(1000);
                                    }
                                }
                            }

                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        LogUtils.d(TAG, "http post -----> result: \n" + result);
                    }
                    LogUtils.d(TAG, "http post -----> onResponse");
                    // Called after the token handling, so the SDK gets the response only once any
                    // address update has finished.
                    mLibHandler.onHttpResponse(1, requestID, response.code(), result);
                } catch (IOException e) {
                    mLibHandler.onHttpResponse(1, requestID, -1, null);
                }
            }
        });
        return true;
    }

    @Override
    public boolean httpUploadFile(long requestID, final String url, String filePath, String head, long timeout) {
        LogUtils.d(TAG, "http post -----> url: " + url);
        LogUtils.d(TAG, "http post -----> header: " + head);
        LogUtils.d(TAG, "http post -----> filePath: " + filePath);

        Request.Builder builder = new Request.Builder().url(url);
        // As in httpPost, head must be a JSON array; there is no emptiness check.
        JsonArray headers = new JsonParser().parse(head).getAsJsonArray();
        for (int i = 0; i < headers.size(); i++) {
            JsonObject kv = headers.get(i).getAsJsonObject();
            String key = kv.get("key").getAsString();
            String value = kv.get("value").getAsString();
            builder.addHeader(key, value);
        }
        File file = new File(filePath);
        // OkHttp reads the file from disk when the call executes, not when the request is built,
        // so the file must still exist then; its MIME type comes from FileUtils.getMimeType.
        Request request = builder.post(RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file)).build();
        final Call call = newCall(request, timeout);
        WeaverIMClient.getInstance().runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                try {
                    Response response = call.execute();
                    ResponseBody body = response.body();
                    String result = null;
                    if (body != null) {
                        result = body.string();
                    }
                    LogUtils.d(TAG, "http upload -----> onResponse");
                    // Type code 2 tells the handler this is an upload result; failures below
                    // report -1 with the same code.
                    mLibHandler.onHttpResponse(2, requestID, response.code(), result);
                } catch (IOException e) {
                    mLibHandler.onHttpResponse(2, requestID, -1, null);
                }
            }
        });
        return true;
    }

}
