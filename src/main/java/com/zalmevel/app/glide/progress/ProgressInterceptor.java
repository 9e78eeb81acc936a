/*
 * Wraps a response body only when a listener is registered under the request's URL string. The
 * wrapped body counts bytes as the consumer reads them and reports whole percents, skipping a
 * value equal to the previous one. Callers register before the request and remove afterwards; the
 * interceptor never removes a listener itself.
 */
package com.zalmevel.app.glide.progress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor that reports the download progress of responses whose address has a
 * registered listener (for example an image being loaded).
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * A concurrent map, so adds and removes from any thread can run alongside the reads in
     * intercept.
     */
    static final Map<String, ProgressListener> LISTENER_MAP = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENER_MAP.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENER_MAP.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The lookup uses the full URL text as OkHttp formats it, so the registered string must
        // match it exactly.
        String url = request.url().toString();
        ProgressListener listener = LISTENER_MAP.get(url);
        if (listener == null || response.body() == null) return response;
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }

    static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapping source is built once and reused, so a second call to source() does not
            // restart the count.
            if (source == null) source = Okio.buffer(new ProgressSource(body.source()));
            return source;
        }

        private class ProgressSource extends ForwardingSource {
            private long totalRead;
            private int lastProgress = -1;

            ProgressSource(Source delegate) {
                super(delegate);
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                long total = contentLength();
                // At end of stream the count is set to the full length, so the final report is 100
                // even when fewer bytes were counted.
                if (read == -1) {
                    totalRead = total;
                } else {
                    totalRead += read;
                }
                // An unknown length (-1) or an empty body reports nothing. Example: a length of
                // 2000 with reads of 500 and then 700 reports 25 and then 60.
                if (total > 0) {
                    int progress = (int) (100f * totalRead / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
                return read;
            }
        }
    }
}
