/*
 * Sends a file as an OkHttp request body and reports upload progress to a callback. writeTo reads
 * the file through Okio in chunks whose size getByteCount picks from the file length. It writes
 * and flushes each chunk to the sink. It calls inProgress only when the whole-number percentage
 * rises, and passes back the id given at construction.
 */
package com.zalmevel.app.network.request;

import com.zalmevel.app.network.callback.Callback;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件回调
 */

public class FileProgressRequestBody extends RequestBody {
    MediaType contentType;
    File file;
    Callback callback;
    int id;

    public FileProgressRequestBody(int id, MediaType contentType, File file, Callback callback) {
        this.id = id;
        this.contentType = contentType;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        long fileWrite = 0;
        Long lenMax = contentLength();
        int progress = 0;
        try {
            source = Okio.source(file);
            Buffer buffer = new Buffer();
            long read = 0;
            int write = 0;
            // Okio returns -1 at end of file; until then each pass reads up to getByteCount()
            // bytes, which re-reads file.length() on every iteration.
            while ((read = source.read(buffer, getByteCount())) != -1) {
                sink.write(buffer, read);
                sink.flush();
                fileWrite += read;
                if (callback != null) {
                    // Multiplying before dividing keeps integer division from truncating to 0,
                    // e.g. 51,200 of 102,400 bytes gives 5,120,000 / 102,400 = 50.
                    write = (int) ((100 * fileWrite) / lenMax);
                    // Several small chunks often round to the same percent, so the callback fires
                    // only once per new percent value.
                    if (write > progress) {
                        progress = write;
                        callback.inProgress(fileWrite, lenMax, id);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing so OkHttp still sees the upload fail; the finally block
            // closes the file source either way.
            throw e;
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }

    /**
     * Chunk size grows with file size, from 20 bytes up to 150, and 2048 above the last threshold.
     * The thresholds use 1000 * 1024 for a megabyte, so a 1,100,000-byte file falls in the 1MB-2MB
     * band and reads 120 bytes at a time.
     */
    private int getByteCount() {
        long length = file.length();
        final long l100kb = 100 * 1024;
        final long l200kb = 200 * 1024;
        final long l500kb = 500 * 1024;
        final long l1MB = 1000 * 1024;
        final long l2MB = 2000 * 1024;
        final long l5MB = 5000 * 1024;
        //文件小于100kb
        if (length <= l100kb) {
            return 20;
        } else if (length <= l200kb) {//文件大小在100kb到200kb之间
            return 40;
        } else if (length <= l500kb) {//文件大小在200kb到500kb之间
            return 60;
        } else if (length <= l1MB) {//文件大小在500kb到1MB之间
            return 90;
        } else if (length <= l2MB) {//文件大小在1MB到2MB之间
            return 120;
        } else if (length <= l5MB) {//文件大小在2MB到5MB之间
            return 150;
        } else {//文件大小超过5MB
            return 2048;//设置默认上传
        }
    }


}
