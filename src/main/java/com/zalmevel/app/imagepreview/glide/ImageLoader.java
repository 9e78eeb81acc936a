package com.zalmevel.app.imagepreview.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Reads Glide's disk cache.
 */
public class ImageLoader {

    /** The cached file of an image URL, or null when it is not cached. */
    public static File getGlideCacheFile(Context context, String url) {
        try {
            return Glide.with(context).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
