/*
 * Contract that takes a file key and answers through a DownloadCallback.
 */
package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.callback.DownloadCallback;

public interface IDownloadClient {

    void upload(String fileKey, DownloadCallback callback);

}
