/*
 * Builds a GET call: any params are percent-encoded into the URL's query string before GetRequest
 * is created.
 */
package com.zalmevel.app.network.builder;

import android.net.Uri;

import com.zalmevel.app.network.request.GetRequest;
import com.zalmevel.app.network.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * GET: the params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public RequestCall build() {
        String requestUrl = url;
        if (params != null) {
            // A null map skips appending, and appendParams also returns the URL unchanged when the
            // URL is null or the map is empty.
            requestUrl = appendParams(url, params);
        }
        return new GetRequest(requestUrl, tag, headers, params, id).build();
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            builder.appendQueryParameter(key, value == null ? "" : value);
        }
        return builder.build().toString();
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // Keeps the caller's own map, so a later addParams writes into it.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
