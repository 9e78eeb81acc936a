/*
 * Posts a single file as the whole body, typed application/octet-stream unless another media type
 * is given; when there is a callback, wrapRequestBody swaps the plain file body for a
 * FileProgressRequestBody that reports progress under this request's id.
 */
package com.zalmevel.app.network.request;

import com.zalmevel.app.network.callback.Callback;
import com.zalmevel.app.network.utils.NetException;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of one file as the whole body, reporting upload progress to the callback.
 */
public class PostFileRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private File file;
    private MediaType mediaType;

    public PostFileRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           File file, MediaType mediaType, int id) {
        super(url, tag, headers, params, id);
        this.file = file;
        // A null media type falls back to octet-stream, so the body always has a Content-Type.
        this.mediaType = mediaType == null ? MEDIA_TYPE_STREAM : mediaType;
        if (this.file == null) {
            // A null file is rejected at construction, before any body is built.
            NetException.illegalArgument("the file can not be null !");
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        // This plain body is sent only when there is no callback; otherwise wrapRequestBody
        // replaces it.
        return RequestBody.create(mediaType, file);
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback) {
        if (callback == null) return requestBody;
        return new FileProgressRequestBody(id, mediaType, file, callback);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
