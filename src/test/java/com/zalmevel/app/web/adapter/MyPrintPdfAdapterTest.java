/*
 * Drives MyPrintPdfAdapter through the two PrintDocumentAdapter callbacks a print job uses:
 * onLayout first, then onWrite. Each callback records what it received in a one-element array that
 * the test reads afterwards. The first test writes a small PDF into the cache directory. It checks
 * that layout names the document after the file, and that the written output is byte-identical to
 * the source. The second test points the adapter at a file that is never created and expects the
 * write to fail.
 */
package com.zalmevel.app.web.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A downloaded PDF goes to the print job unchanged; a missing file fails the job. */
@RunWith(RobolectricTestRunner.class)
public class MyPrintPdfAdapterTest {

    @Test
    public void printsThePdfFileAsItIs() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File pdf = new File(dir, "report.pdf");
        // The content only needs to be recognisable bytes. The later comparison is byte for byte,
        // so any change the adapter made to the data would fail the test.
        byte[] content = "%PDF-1.4\nsample\n%%EOF".getBytes("UTF-8");
        Files.write(pdf.toPath(), content);
        MyPrintPdfAdapter adapter = new MyPrintPdfAdapter(pdf.getPath());

        // A one-element array is used because the anonymous callback can capture only effectively
        // final locals but can still store into an array slot.
        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Null is passed for the old attributes, the new attributes and the extras. This works
        // only as long as onLayout does not read them.
        adapter.onLayout(null, null, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                info[0] = i;
            }
        }, null);
        assertNotNull(info[0]);
        assertEquals("report.pdf", info[0].getName());

        File out = new File(dir, "job.out");
        final String[] result = new String[1];
        // The descriptor is closed by try-with-resources as soon as onWrite returns, and nothing
        // idles a looper. So the write callback must fire before onWrite returns for result[0] to
        // be set at the assertion.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE)) {
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            result[0] = "finished";
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            result[0] = "failed";
                        }
                    });
        }
        assertEquals("finished", result[0]);
        assertArrayEquals(content, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void missingFileFailsTheJob() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // No file is ever written at this path.
        MyPrintPdfAdapter adapter = new MyPrintPdfAdapter(new File(dir, "gone.pdf").getPath());
        final String[] result = new String[1];
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(dir, "job2.out"),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE)) {
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            result[0] = "finished";
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            result[0] = "failed";
                        }
                    });
        }
        // Expecting "failed" rather than null proves that onWriteFailed actually ran, not merely
        // that onWriteFinished did not.
        assertEquals("failed", result[0]);
    }
}
