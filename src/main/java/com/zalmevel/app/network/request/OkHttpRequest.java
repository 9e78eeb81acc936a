/*
 * Base of the request types. The constructor resolves the url and fills the shared Request.Builder
 * with url, tag and headers. generateRequest later asks the subclass for a body, lets it wrap that
 * body with the callback, and has it finish the builder with its HTTP method. build wraps this
 * object in a RequestCall.
 */
package com.zalmevel.app.network.request;

import com.zalmevel.app.network.callback.Callback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.utils.Utils;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request as the builders describe it: url, tag, headers, params and id. Subclasses give the
 * body and the method.
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params, int id) {
        // A path of the backend ("/api/...") is resolved against the server address setting.
        this.url = url != null && url.startsWith("/") ? Utils.formatUrl(url) : url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;

        if (url == null) {
            NetException.illegalArgument("url can not be null.");
        }
        // This runs inside the base constructor, before any subclass field is assigned, so it must
        // use only the fields set above.
        initBuilder();
    }

    /**
     * Sets url, tag and headers on the OkHttp request builder.
     */
    private void initBuilder() {
        builder.url(url).tag(tag);
        appendHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    /**
     * The default keeps the body unchanged; subclasses override it to add upload progress for the
     * callback.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, final Callback callback) {
        return requestBody;
    }

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * The order matters: the body is built first, then wrapped with the callback, and only then
     * handed to buildRequest, which sets the method.
     */
    public Request generateRequest(Callback callback) {
        RequestBody requestBody = buildRequestBody();
        RequestBody wrappedRequestBody = wrapRequestBody(requestBody, callback);
        return buildRequest(wrappedRequestBody);
    }

    protected void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        // With no headers the builder is left without any.
        if (headers == null || headers.isEmpty()) return;

        for (String key : headers.keySet()) {
            String value = headers.get(key);
            // Entries with a null key or a null value are skipped rather than passed to
            // Headers.Builder.
            if (key != null && value != null) {
                headerBuilder.add(key, value);
            }
        }
        // headers replaces any headers already on the builder instead of adding to them.
        builder.headers(headerBuilder.build());
    }

    public int getId() {
        return id;
    }
}
