/*
 * Callback that returns the response body as a logged string, without further parsing.
 */
package com.zalmevel.app.network.callback;

import com.zalmevel.app.util.utils.Utils;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // string() consumes the body, so it cannot be read again after this call.
        String result = response.body().string();
        Utils.printRequestLog(result);
        return result;
    }

}
