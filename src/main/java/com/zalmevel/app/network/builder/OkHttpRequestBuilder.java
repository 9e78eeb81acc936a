/*
 * Holds the fields that all request builders share and returns the subclass type T from each
 * setter, so a chain such as url(..).addHeader(..) can still reach subclass methods and build.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of the request builders: url, tag, headers, params and id, chained.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    public T id(int id) {
        this.id = id;
        // The unchecked cast holds because each subclass declares itself as T, as GetBuilder does.
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        if (this.headers == null) {
            // Created lazily as a LinkedHashMap, so headers keep the order they were added in; a
            // repeated key overwrites the earlier value.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
