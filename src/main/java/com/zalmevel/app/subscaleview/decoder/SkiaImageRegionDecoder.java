/*
 * init must be called first: it opens the image once, keeps a BitmapRegionDecoder and returns the
 * full image size. decodeRegion and recycle lock the same object, so a tile decode cannot run
 * while another thread recycles the decoder. After recycle, isReady is false and decodeRegion
 * throws.
 */
package com.zalmevel.app.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes tiles (regions, at a sample size) of a large image, so it is never held whole.
 */
public class SkiaImageRegionDecoder implements ImageRegionDecoder {

    private BitmapRegionDecoder decoder;
    private final Object lock = new Object();

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        try (InputStream in = SkiaImageDecoder.open(context, uri)) {
            decoder = BitmapRegionDecoder.newInstance(in, false);
        }
        return new Point(decoder.getWidth(), decoder.getHeight());
    }

    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        synchronized (lock) {
            if (!isReady()) {
                throw new IllegalStateException("Cannot decode region after decoder has been recycled");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size shrinks the tile: 4 returns a 1024x1024 region as a 256x256 bitmap.
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = decoder.decodeRegion(sRect, options);
            if (bitmap == null) {
                throw new RuntimeException("Region decoder returned null bitmap");
            }
            return bitmap;
        }
    }

    @Override
    public boolean isReady() {
        return decoder != null && !decoder.isRecycled();
    }

    @Override
    public void recycle() {
        synchronized (lock) {
            if (decoder != null) {
                decoder.recycle();
                decoder = null;
            }
        }
    }
}
