/*
 * Adds a configured set of headers, query parameters and form fields to each request that passes
 * through an OkHttp client. The Builder writes into the public maps and list of one instance, and
 * intercept reads them on every call. It copies the request's headers and applies the configured
 * ones, then adds the query parameters the URL lacks, then appends extra fields to the body of
 * form-encoded POSTs before passing the rebuilt request on. build returns the very instance the
 * Builder writes into, so Builder calls made after build still change what is sent.
 */
package com.zalmevel.app.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Adds the common parameters to every request: headers, query parameters, and parameters put
 * into form bodies of POST requests.
 */
public class BasicParamsInterceptor implements Interceptor {

    /**
     * Read in HashMap order, so query parameters are appended in no fixed order rather than the
     * order they were added.
     */
    public Map<String, String> queryParamsMap = new HashMap<>();
    public Map<String, String> paramsMap = new HashMap<>();
    public Map<String, String> headerParamsMap = new HashMap<>();
    /**
     * Whole "Name: value" lines appended after the existing headers, so a name already present
     * ends up with several values.
     */
    public List<String> headerLinesList = new ArrayList<>();

    private BasicParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // headers
        Headers.Builder headerBuilder = request.headers().newBuilder();
        for (Map.Entry<String, String> entry : headerParamsMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // set drops every existing value of the name first, so a configured header
                // overrides one the caller put on the request.
                headerBuilder.set(entry.getKey(), entry.getValue());
            }
        }
        for (String line : headerLinesList) {
            headerBuilder.add(line);
        }
        requestBuilder.headers(headerBuilder.build());

        // query parameters
        if (queryParamsMap.size() > 0) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> entry : queryParamsMap.entrySet()) {
                // A parameter the URL already has wins: with ?page=2 in the URL and page=1
                // configured, the URL keeps page=2 and gets no second page.
                if (request.url().queryParameter(entry.getKey()) == null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            requestBuilder.url(urlBuilder.build());
        }

        // form body parameters
        if (paramsMap.size() > 0 && canInjectIntoBody(request)) {
            // Only reached for a POST whose body is form-encoded, so the old body text and the new
            // fields share one encoding and can be joined.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            String postBodyString = bodyToString(request.body());
            String extra = bodyToString(formBodyBuilder.build());
            // The "&" goes in only when both sides have text: an existing "a=1" plus "b=2" gives
            // "a=1&b=2", and an empty existing body gives just "b=2".
            postBodyString += ((postBodyString.length() > 0 && extra.length() > 0) ? "&" : "") + extra;
            // The rebuilt body always carries the UTF-8 form media type, whatever charset the
            // original content type named.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postBodyString));
        }

        return chain.proceed(requestBuilder.build());
    }

    private boolean canInjectIntoBody(Request request) {
        if (request == null || !"POST".equals(request.method())) {
            return false;
        }
        RequestBody body = request.body();
        if (body == null) {
            return false;
        }
        MediaType mediaType = body.contentType();
        // Checks the subtype only, so any x-www-form-urlencoded type passes with or without
        // parameters, while multipart and JSON bodies are left as they are.
        return mediaType != null && "x-www-form-urlencoded".equals(mediaType.subtype());
    }

    /**
     * Writes the body into a fresh buffer and decodes it as UTF-8; a null body or a write failure
     * gives an empty string, and the caller then sends only the extra fields.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "";
        }
    }

    public static class Builder {

        BasicParamsInterceptor interceptor;

        public Builder() {
            interceptor = new BasicParamsInterceptor();
        }

        public Builder addParam(String key, String value) {
            interceptor.paramsMap.put(key, value);
            return this;
        }

        public Builder addParamsMap(Map<String, String> paramsMap) {
            interceptor.paramsMap.putAll(paramsMap);
            return this;
        }

        public Builder addHeaderParam(String key, String value) {
            interceptor.headerParamsMap.put(key, value);
            return this;
        }

        public Builder addHeaderParamsMap(Map<String, String> headerParamsMap) {
            interceptor.headerParamsMap.putAll(headerParamsMap);
            return this;
        }

        public Builder addHeaderLine(String headerLine) {
            // Only the presence of a colon is checked; a null line throws NullPointerException
            // from indexOf.
            int index = headerLine.indexOf(":");
            if (index == -1) {
                throw new IllegalArgumentException("Unexpected header: " + headerLine);
            }
            interceptor.headerLinesList.add(headerLine);
            return this;
        }

        public Builder addQueryParam(String key, String value) {
            interceptor.queryParamsMap.put(key, value);
            return this;
        }

        public Builder addQueryParamsMap(Map<String, String> queryParamsMap) {
            interceptor.queryParamsMap.putAll(queryParamsMap);
            return this;
        }

        /**
         * Returns the same instance, not a copy.
         */
        public BasicParamsInterceptor build() {
            return interceptor;
        }
    }
}
