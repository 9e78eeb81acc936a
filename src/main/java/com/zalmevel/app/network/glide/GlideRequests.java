/*
 * Wraps a Glide RequestManager so that each request it starts comes back as a GlideRequest, built
 * from the resource class and the RequestManager's own request builder. The as-methods choose the
 * decoded type first (Bitmap, GifDrawable, Drawable or File), while every load overload starts
 * from Glide's default Drawable request. clear, pauseRequests and resumeRequests go straight to
 * the same RequestManager, so they act on every request it started, whichever GlideRequests object
 * started it.
 */
package com.zalmevel.app.network.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.net.URL;

/**
 * The request manager of GlideApp: starts GlideRequests on Glide's RequestManager for the given
 * Context, Activity, Fragment or View.
 */
public class GlideRequests {
    /**
     * Every method delegates to this one manager; it is set at construction and never replaced.
     */
    private final RequestManager requestManager;

    public GlideRequests(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    /**
     * Generic form of the as-methods below: the same class object goes to both Glide and
     * GlideRequest, so the two type parameters always agree.
     */
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(resourceClass, requestManager.as(resourceClass));
    }

    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(Bitmap.class, requestManager.asBitmap());
    }

    public GlideRequest<GifDrawable> asGif() {
        return new GlideRequest<>(GifDrawable.class, requestManager.asGif());
    }

    public GlideRequest<Drawable> asDrawable() {
        return new GlideRequest<>(Drawable.class, requestManager.asDrawable());
    }

    public GlideRequest<File> asFile() {
        return new GlideRequest<>(File.class, requestManager.asFile());
    }

    /**
     * downloadOnly and download both give File results: the source is fetched into Glide's disk
     * cache and the cached file is handed back instead of a decoded image.
     */
    public GlideRequest<File> downloadOnly() {
        return new GlideRequest<>(File.class, requestManager.downloadOnly());
    }

    public GlideRequest<File> download(Object model) {
        return new GlideRequest<>(File.class, requestManager.download(model));
    }

    /**
     * Each load overload builds on Glide's default Drawable request, so even a Bitmap or byte[]
     * model ends as a Drawable; asBitmap() and the other as-methods are the way to get another
     * result type.
     */
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return new GlideRequest<>(Drawable.class, requestManager.load(bitmap));
    }

    public GlideRequest<Drawable> load(Drawable drawable) {
        return new GlideRequest<>(Drawable.class, requestManager.load(drawable));
    }

    public GlideRequest<Drawable> load(String string) {
        return new GlideRequest<>(Drawable.class, requestManager.load(string));
    }

    public GlideRequest<Drawable> load(Uri uri) {
        return new GlideRequest<>(Drawable.class, requestManager.load(uri));
    }

    public GlideRequest<Drawable> load(File file) {
        return new GlideRequest<>(Drawable.class, requestManager.load(file));
    }

    public GlideRequest<Drawable> load(Integer id) {
        return new GlideRequest<>(Drawable.class, requestManager.load(id));
    }

    public GlideRequest<Drawable> load(URL url) {
        return new GlideRequest<>(Drawable.class, requestManager.load(url));
    }

    public GlideRequest<Drawable> load(byte[] bytes) {
        return new GlideRequest<>(Drawable.class, requestManager.load(bytes));
    }

    public GlideRequest<Drawable> load(Object o) {
        return new GlideRequest<>(Drawable.class, requestManager.load(o));
    }

    /**
     * Cancels any load bound to the view or target and releases what it holds.
     */
    public void clear(View view) {
        requestManager.clear(view);
    }

    public void clear(Target<?> target) {
        requestManager.clear(target);
    }

    public void pauseRequests() {
        requestManager.pauseRequests();
    }

    public void resumeRequests() {
        requestManager.resumeRequests();
    }
}
