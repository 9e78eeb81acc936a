/*
 * Gathers a file and its media type, both null until set, and hands them to PostFileRequest in
 * build along with the shared url, tag, params, headers and id.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.PostFileRequest;
import com.zalmevel.app.network.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;

/**
 * POST of one file as the body.
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private File file;
    private MediaType mediaType;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    public PostFileBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostFileRequest(url, tag, params, headers, file, mediaType, id).build();
    }
}
