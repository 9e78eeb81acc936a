/*
 * Checks that giving DownloadPictureUtil.downloadPictureNoToast a base64 data URI of a small PNG
 * starts the system share sheet. The next started intent is read from the activity's shadow. It
 * must be an ACTION_CHOOSER whose EXTRA_INTENT is an ACTION_SEND.
 */
package com.zalmevel.app.imagepreview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** A picture is shared through the system sheet. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareJobTest {

    @Test
    public void pictureIsSharedThroughTheSystemSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NO_WRAP keeps the base64 text on one line, so the data URI has no line breaks.
        String data = "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP);
        DownloadPictureUtil.downloadPictureNoToast(activity, data, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressing a blank 6 by 4 bitmap gives real PNG bytes, so the URI holds a decodable
        // picture rather than raw pixels.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
