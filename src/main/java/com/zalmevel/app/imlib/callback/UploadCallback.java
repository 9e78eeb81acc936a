/*
 * Upload callback with progress, success carrying a file id and document type, and a failure that
 * carries no details.
 */
package com.zalmevel.app.imlib.callback;

public interface UploadCallback {
    void onFailed();

    void onProgress(int progress);

    void onSuccess(String fileId, String docType);
}
