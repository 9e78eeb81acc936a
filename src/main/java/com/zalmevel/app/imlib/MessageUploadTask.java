/*
 * Uploads the local file behind a pending UI message through the configured upload client, then
 * writes the returned file id into the message payload and sends the message through
 * WeaverIMClient. Upload progress and failure go into the shared UI message's status and are
 * passed to the wrapped SendMessageCallback unless that wrapper is canceled. The callback wrapper
 * is the only mutable state, and resetCallback can replace it mid-upload. On success and on
 * failure the local path's entry is dropped from AppCache's upload-task cache.
 */
package com.zalmevel.app.imlib;

import android.text.TextUtils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.UploadCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgVideo;
import com.zalmevel.app.imlib.provider.Executable;
import com.zalmevel.app.imlib.provider.IUploadClient;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUploadTask implements Executable {

    public static final String TAG = "MessageUploadTask";

    private final ChatTarget target;
    private final Message localMessage;
    private final UIMessage finalUiMsg;
    private final String subTitle;
    /**
     * Not final so resetCallback can swap it; the anonymous UploadCallback reads this field at
     * each event, so a replacement affects every later progress, success and failure event.
     */
    private CallbackWrapper<SendMessageCallback> callbackWrapper;

    public MessageUploadTask(
            ChatTarget target,
            Message localMessage,
            UIMessage finalUiMsg,
            String subTitle,
            CallbackWrapper<SendMessageCallback> callbackWrapper) {
        this.target = target;
        this.localMessage = localMessage;
        this.finalUiMsg = finalUiMsg;
        this.subTitle = subTitle;
        this.callbackWrapper = callbackWrapper;
    }

    public void resetCallback(CallbackWrapper<SendMessageCallback> callbackWrapper) {
        this.callbackWrapper = callbackWrapper;
    }

    @Override
    public void run() throws Exception {
        IUploadClient uploadClient = WeaverIMClient.getUploadClient();
        // Without an upload client nothing is uploaded and no callback fires, so the UI message
        // keeps whatever status it already had.
        if (uploadClient == null) {
            WLog.e(TAG, "须设置上传实现");
            return;
        }
        // finalUiMsg.file must be non-null here, since the File constructor throws
        // NullPointerException on a null path.
        File file = new File(finalUiMsg.file);

        // Stays empty when there is no local message; otherwise holds the message's client id,
        // passed as the last argument to upload.
        String localMessageId = "";
        if (localMessage != null) {
            localMessageId = localMessage.getCli_msgid();
            AppLog.i("MessageUploadTask", "localMessageId:" + localMessageId);
        }

        uploadClient.upload(
                target,
                file,
                FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD,
                new UploadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        LogUtils.d(TAG, "onProgress: " + progress);
                        // A canceled wrapper suppresses both the progress write and the
                        // notification, so the UI message stops changing.
                        if (!callbackWrapper.isCanceled()) {
                            finalUiMsg.status.setProgress(progress);
                            callbackWrapper.getCallback().onMessageActionMainThread(finalUiMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String file_id, String docType) {
                        LogUtils.d(TAG, "onSuccess, fileId: " + file_id);
                        // A null or empty id is treated as a failed upload, so the cache entry is
                        // removed and the UI message is marked failed.
                        if (TextUtils.isEmpty(file_id)) {
                            onFailed();
                            return;
                        }
                        removeCachedUploadTask();
                        // Must run before sendMessage, which receives this same localMessage
                        // object and so sends the payload with the id already written.
                        setMsgFileId(localMessage, file_id, docType);
                        // Exceptions from sendMessage are printed and reported to the UI as a
                        // failed status.
                        try {
                            WeaverIMClient.getInstance()
                                    .sendMessage(
                                            target, localMessage, subTitle, callbackWrapper);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailed();
                        }
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.e(TAG, "onFailed...");
                        // The cache entry is removed even when canceled; only the status change
                        // and notification are skipped.
                        removeCachedUploadTask();
                        if (!callbackWrapper.isCanceled()) {
                            finalUiMsg.status.failed();
                            callbackWrapper.getCallback().onMessageActionMainThread(finalUiMsg);
                        }
                    }
                },
                    localMessageId);
    }

    private void removeCachedUploadTask() {
        AppCache.removeCachedUploadTask(finalUiMsg.file);
    }

    /**
     * Only the first entry of the payload's dt list is changed; if the list is null or empty,
     * nothing is written and the id-to-path mapping is not cached. Any kind other than 2001, 2002,
     * 3001 and 6001 falls into the file branch.
     */
    private void setMsgFileId(Message localMessage, String fileId, String docType) {
        ArrayList<MsgDataValue> dt = localMessage.getMsgO().getDt();
        if (dt != null && !dt.isEmpty()) {
            MsgDataValue value = dt.get(0);
            // The message kind decides which part of the payload carries the uploaded file id
            if (localMessage.getKind() == 2001
                    || localMessage.getKind() == 2002) {
                value.getImg().setSrc(fileId);
            } else if (localMessage.getKind() == 3001) {
                MsgVideo video = value.getVideo();
                video.setSrc(fileId);
                video.setId(fileId);
            } else if (localMessage.getKind() == 6001) {
                value.getMedia().setSrc(fileId);
            } else {
                MsgFile file = value.getFile();
                file.setId(fileId);
                file.setSrc(fileId);
                // docType is parsed as JSON text: for example {"docType":"pdf"} sets the file's dt
                // to "pdf", JSON without that key leaves dt unchanged, and malformed text is
                // printed and ignored after id and src are already set.
                if (!TextUtils.isEmpty(docType)) {
                    try {
                        JSONObject s = new JSONObject(docType);
                        if (s.has("docType")) {
                            file.setDt(s.getString("docType"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Maps the new file id back to the local path, but only when that path is non-empty.
            if (!TextUtils.isEmpty(finalUiMsg.file)) {
                AppCache.cacheFileId2LocalPath(fileId, finalUiMsg.file);
            }
        }
    }

}
