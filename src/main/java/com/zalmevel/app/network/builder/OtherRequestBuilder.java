/*
 * Collects either a RequestBody or a text content for a request whose HTTP method is fixed at
 * construction, then passes both, with the shared fields, to OtherRequest.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.OtherRequest;
import com.zalmevel.app.network.request.RequestCall;

import okhttp3.RequestBody;

/**
 * PUT, DELETE and PATCH: a body, or a text content.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private RequestBody requestBody;
    private String method;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        return new OtherRequest(requestBody, content, method, url, tag, params, headers, id).build();
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Sets the text content without clearing a RequestBody set through the other overload; both
     * values reach OtherRequest.
     */
    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }
}
