/*
 * Lets the Android print framework print an existing PDF without rendering it. Layout reports a
 * single document named after the file, whatever attributes are chosen. Write then streams the
 * file's bytes unchanged into the destination descriptor.
 */
package com.zalmevel.app.web.adapter;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a PDF file as it is: the file at the given path is copied to the print job's output.
 */
public class MyPrintPdfAdapter extends PrintDocumentAdapter {

    private final String path;

    public MyPrintPdfAdapter(String path) {
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The document name shown by the print system is the file's last path segment, e.g.
        // "/sdcard/a/report.pdf" gives "report.pdf"; no page count is set.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(path).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // true tells the framework the content changed, so it follows up with onWrite.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // try-with-resources closes both streams on every exit, including the cancelled return.
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                // Cancellation is checked once per 8 KB chunk, so a cancelled job may leave a
                // partly written output.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buf, 0, n);
            }
            // The whole file was copied, so ALL_PAGES is reported whatever ranges were requested.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            // Any failure, such as a missing file at path, is reported with the exception text
            // instead of being thrown.
            callback.onWriteFailed(e.toString());
        }
    }
}
