/*
 * Replaces Glide's network stage with the app's OkHttp client. registerComponents swaps in Factory
 * as the GlideUrl-to-InputStream loader, and its Loader wraps each GlideUrl in a Fetcher. The
 * Fetcher runs the request synchronously inside loadData, copies the GlideUrl's headers onto it
 * and hands the response stream to Glide. cleanup later closes that body, and cancel may be called
 * from another thread while execute is still blocking.
 */
package com.zalmevel.app.network.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.zalmevel.app.network.EmOkHttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's Glide set-up (declared in the manifest): images are fetched with the app's HTTP
 * client (EmOkHttp), so they go with the login session and the download progress interceptor.
 */
public class OkHttpGlideModule implements GlideModule {

    /**
     * No builder options are changed, so Glide keeps its defaults for caches, decode format and
     * the rest.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace, not append, makes this the only GlideUrl-to-InputStream loader, so Glide's
        // built-in HTTP fetcher is never used.
        registry.replace(GlideUrl.class, InputStream.class, new Factory());
    }

    /**
     * Stateless: each build returns a new Loader, and teardown has nothing to release.
     */
    static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new Loader();
        }

        @Override
        public void teardown() {
        }
    }

    static class Loader implements ModelLoader<GlideUrl, InputStream> {
        @Override
        public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
            // The GlideUrl is also the cache key, so width, height and options change neither what
            // is fetched nor how it is cached.
            return new LoadData<>(url, new Fetcher(url));
        }

        @Override
        public boolean handles(@NonNull GlideUrl url) {
            // Accepts every GlideUrl, whatever its scheme or host.
            return true;
        }
    }

    static class Fetcher implements DataFetcher<InputStream> {
        private final GlideUrl url;
        /**
         * Written by loadData and read by cancel on another thread, hence volatile.
         */
        private volatile Call call;
        /**
         * Kept after loadData returns so that cleanup can close it once Glide has finished reading
         * the stream.
         */
        private ResponseBody body;

        Fetcher(GlideUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            // Headers are added rather than set, so a name with several values sends each of them.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            try {
                call = EmOkHttp.getInstance().getOkHttpClient().newCall(builder.build());
                Response response = call.execute();
                body = response.body();
                // A non-2xx status or a missing body fails with the status message and code; body
                // stays assigned so that cleanup still closes it.
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                // The stream stays open here, because Glide reads it after this returns and only
                // then calls cleanup.
                callback.onDataReady(body.byteStream());
            } catch (IOException | RuntimeException e) {
                // also a client not set up yet (no session saved)
                callback.onLoadFailed(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        }

        @Override
        public void cleanup() {
            // body is null when no response arrived or when loadData never ran.
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            // Read once into a local so that the null check and the cancel use the same value;
            // cancelling makes a blocking execute throw an IOException, which loadData reports
            // through onLoadFailed.
            Call local = call;
            if (local != null) {
                local.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came from the network, which its disk cache strategy
            // uses to decide what to store.
            return DataSource.REMOTE;
        }
    }
}
