package com.zalmevel.app.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * decoder to be replaced with a custom decoder. Must have an empty constructor.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder.
     * @param context Application context. Decoders which load custom URI schemes may need access
     *                to {@link android.content.ContentResolver} or {@link android.content.res.AssetManager}.
     * @param uri URI of the image.
     * @return the dimensions of the image.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     * @param sRect the region to be decoded.
     * @param sampleSize the sample size to decode the image at.
     * @return decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Status check.
     * @return true if the decoder is ready to be used, false if not.
     */
    boolean isReady();

    /**
     * Called when the decoder is no longer required.
     */
    void recycle();

}
