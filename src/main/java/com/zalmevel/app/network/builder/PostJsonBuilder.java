/*
 * Posts string content through PostStringRequest, as PostStringBuilder does, except that the media
 * type starts as JSON with UTF-8.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.PostStringRequest;
import com.zalmevel.app.network.request.RequestCall;

import okhttp3.MediaType;

/**
 * POST of a JSON body.
 */
public class PostJsonBuilder extends OkHttpRequestBuilder<PostJsonBuilder> {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private String content;
    /**
     * mediaType(...) overwrites this default, even with null.
     */
    private MediaType mediaType = MEDIA_TYPE_JSON;

    public PostJsonBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostJsonBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
