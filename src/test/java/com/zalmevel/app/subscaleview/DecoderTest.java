/*
 * Checks that CompatDecoderFactory creates working decoders from a decoder class. The whole-image
 * decoder reads a PNG's width, and the region decoder reports the image size and readiness until
 * it is recycled. Decoding a missing file must throw. writePng supplies the 40×30 PNG as a file
 * URI in the cache directory.
 */
package com.zalmevel.app.subscaleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.subscaleview.decoder.CompatDecoderFactory;
import com.zalmevel.app.subscaleview.decoder.DecoderFactory;
import com.zalmevel.app.subscaleview.decoder.ImageDecoder;
import com.zalmevel.app.subscaleview.decoder.ImageRegionDecoder;
import com.zalmevel.app.subscaleview.decoder.SkiaImageDecoder;
import com.zalmevel.app.subscaleview.decoder.SkiaImageRegionDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Decoders made by the factory read a whole image and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

    private Uri writePng(Context context) throws Exception {
        // A blank ARGB bitmap is enough, since only the image's dimensions are checked.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = new File(context.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void factoriesMakeDecodersThatReadImageAndTiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = writePng(context);
        // The factory is given the decoder class, and make() returns a new decoder of that type.
        DecoderFactory<ImageDecoder> whole = new CompatDecoderFactory<>(SkiaImageDecoder.class);
        Bitmap full = whole.make().decode(context, uri);
        assertEquals(40, full.getWidth());

        DecoderFactory<ImageRegionDecoder> tiles = new CompatDecoderFactory<>(SkiaImageRegionDecoder.class);
        ImageRegionDecoder region = tiles.make();
        // init opens the image for tiles and returns its full size as a Point of width and height.
        Point size = region.init(context, uri);
        assertEquals(new Point(40, 30), size);
        assertTrue(region.isReady());
        // recycle releases the decoder, after which isReady must be false.
        region.recycle();
        assertFalse(region.isReady());
    }

    /**
     * Any exception passes, so the test does not fix which type a missing file raises.
     */
    @Test(expected = Exception.class)
    public void missingFileFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new SkiaImageDecoder().decode(context, Uri.fromFile(new File(context.getCacheDir(), "none.png")));
    }
}
