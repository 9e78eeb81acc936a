/*
 * Contract that sends a local file for a chat target, with a permission type and business key, and
 * answers through an UploadCallback.
 */
package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.callback.UploadCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;

import java.io.File;

public interface IUploadClient {

    void upload(ChatTarget target, File file, FileDownLoadConfig.DownLoadPermissionType type, UploadCallback callback,String businessKey);

}
