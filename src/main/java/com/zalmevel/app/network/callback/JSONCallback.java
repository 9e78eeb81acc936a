/*
 * Reads the whole body as a string, logs it, and parses it as a JSON object.
 */
package com.zalmevel.app.network.callback;

import com.zalmevel.app.util.utils.Utils;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * JSON 响应回调
 */
public abstract class JSONCallback extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        Utils.printRequestLog(result);
        // Throws JSONException when the body is not a JSON object, for example an array or empty
        // text.
        return new JSONObject(result);
    }

}
