/*
 * Builds PUT, DELETE, HEAD and PATCH requests. The body is the given RequestBody, or else the
 * content string sent as UTF-8 plain text. buildRequest picks the builder call by comparing method
 * with the EmOkHttp.METHOD constants.
 */
package com.zalmevel.app.network.request;

import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.utils.NetException;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

/**
 * PUT, DELETE, PATCH and HEAD requests, with a given body or a plain-text content.
 */
public class OtherRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String method;
    private String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, headers, params, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // This fails only when there is neither a body nor content and OkHttp says the method
        // needs a body, as PUT and PATCH do; DELETE and HEAD may go without one.
        if (requestBody == null && TextUtils.isEmpty(content) && HttpMethod.requiresRequestBody(method)) {
            NetException.illegalArgument("requestBody and content can not be null in method:" + method);
        }

        // A given RequestBody wins over content, and the body made here is kept in the field, so a
        // second call reuses it.
        if (requestBody == null && !TextUtils.isEmpty(content)) {
            requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }

        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // The comparison is method.equals, so a null method throws here, and a method matching
        // none of the branches leaves the builder on its default GET.
        if (method.equals(EmOkHttp.METHOD.PUT)) {
            builder.put(requestBody);
        } else if (method.equals(EmOkHttp.METHOD.DELETE)) {
            // DELETE sends a body only when one was given or made from content.
            if (requestBody == null) {
                builder.delete();
            } else {
                builder.delete(requestBody);
            }
        } else if (method.equals(EmOkHttp.METHOD.HEAD)) {
            // HEAD drops any body.
            builder.head();
        } else if (method.equals(EmOkHttp.METHOD.PATCH)) {
            builder.patch(requestBody);
        }
        return builder.build();
    }
}
