/*
 * Collects text content and a media type, then passes them, with the shared fields, to
 * PostStringRequest in build.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.PostStringRequest;
import com.zalmevel.app.network.request.RequestCall;

import okhttp3.MediaType;

/**
 * POST of a text body, plain text unless another media type is given.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    /**
     * Stays null unless mediaType is called; build passes whatever is here as it is.
     */
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
