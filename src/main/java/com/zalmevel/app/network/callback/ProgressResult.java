/*
 * Carries either a progress snapshot or a finished payload. The byte-count constructor leaves
 * complete false and data null; the data constructor marks the result complete and leaves both
 * counts at their default of 1, so a finished result reads as 1 of 1.
 */
package com.zalmevel.app.network.callback;

import java.io.File;

public class ProgressResult<T> {
    private long bytesWritten = 1;
    private long byteCount = 1;
    private boolean complete;
    private T data;
    public File file;

    public ProgressResult(long bytesWritten, long byteCount) {
        this.bytesWritten = bytesWritten;
        this.byteCount = byteCount;
    }

    public ProgressResult(T data) {
        this.data = data;
        this.complete = true;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public long getByteCount() {
        return byteCount;
    }

    public T getData() {
        return data;
    }
}
