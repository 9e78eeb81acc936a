/*
 * Checks the scan service that EmobileServiceLoader returns for IScanService under Robolectric.
 * Its two intents for ScanningActivity differ only in the need-result extra. Reading a code from a
 * picture gives an empty string when there is no code to find.
 */
package com.zalmevel.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The scanner opens (for a result or not) and pictures are read for codes. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /**
     * Robolectric's application; both intents are built against it, and its cache folder holds the
     * test pictures.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scannerOpensForResultOrForHandling() {
        // The service comes from the loader rather than a constructor, so the test runs whichever
        // implementation is registered for the interface.
        IScanService scan = EmobileServiceLoader.load(IScanService.class);
        Intent forResult = scan.getIntentForResult(app);
        assertEquals(ScanningActivity.class.getName(), forResult.getComponent().getClassName());
        // The extra's key comes from the service itself, so the test does not hang on its
        // spelling; false is only the fallback when the extra is absent.
        assertTrue(forResult.getBooleanExtra(scan.getNeedResultStr(), false));
        // Passes whether getIntent leaves the extra out or sets it to false.
        assertFalse(scan.getIntent(app).getBooleanExtra(scan.getNeedResultStr(), false));
    }

    @Test
    public void pictureWithoutCodeOrNoPictureGivesEmptyResult() throws Exception {
        IScanService scan = EmobileServiceLoader.load(IScanService.class);
        File picture = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A new 8x8 bitmap with nothing drawn on it, written as PNG: a readable picture that
            // holds no code.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Three inputs share one answer: a picture without a code, a file that was never written,
        // and an empty path; a throw in any of them fails the test.
        assertEquals("", scan.hwScanImage(app, picture.getAbsolutePath()));
        assertEquals("", scan.hwScanImage(app, new File(app.getCacheDir(), "none.png").getAbsolutePath()));
        assertEquals("", scan.hwScanImage(app, ""));
    }
}
