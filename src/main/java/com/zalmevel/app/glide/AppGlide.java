package com.zalmevel.app.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The app's image loading, over Glide.
 */
public class AppGlide {

    private static boolean isDead(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    /** Loads a URL, file path, Uri, drawable id or other model Glide accepts. */
    public static void loadImage(Context context, Object model, ImageView imageView) {
        if (isDead(context)) return;
        Glide.with(context).load(model).into(imageView);
    }

    /**
     * Loads url with a placeholder (also shown on error).
     *
     * @param skipCache load afresh, bypassing the memory and disk caches (for images that are
     *                  replaced under the same address, such as the welcome picture)
     * @param options   extra options, may be null
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadImage(Context context, boolean skipCache, String url, ImageView imageView, int placeholder,
                                 RequestOptions options, RequestListener listener) {
        if (isDead(context)) return;
        RequestOptions requestOptions = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (skipCache) {
            requestOptions = requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (options != null) requestOptions = requestOptions.apply(options);
        RequestBuilder builder = Glide.with(context).load(url).apply(requestOptions);
        if (listener != null) builder = builder.listener(listener);
        builder.into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (isDead(context)) return;
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * Loads url cropped to the view with rounded corners of radius px.
     *
     * @param margin inset in px around the image
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadRoundCornerImage(Context context, String url, int radius, int margin, ImageView imageView,
                                            int placeholder, RequestListener listener) {
        if (isDead(context)) return;
        if (margin > 0) imageView.setPadding(margin, margin, margin, margin);
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))
                .placeholder(placeholder)
                .error(placeholder);
        RequestBuilder builder = Glide.with(context).load(url).apply(options);
        if (listener != null) builder = builder.listener(listener);
        builder.into(imageView);
    }

    /** Downloads url into Glide's disk cache and returns the file; blocks, so call off the main thread. Null on failure. */
    public static File downloadOnlySyn(Activity activity, String url) {
        try {
            return Glide.with(activity.getApplicationContext()).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
