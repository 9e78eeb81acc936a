/*
 * Uploads one file in fixed-size pieces: the constructor splits it into chunk files, then each
 * round asks the chunk-check endpoint which chunk index the server wants and posts that piece to
 * the upload endpoint, repeating until a reply carries a file id. The asynchronous path chains
 * rounds through network callbacks, reports progress, honours a per-message pause flag in the
 * cache and registers requests in a shared cancel map. The synchronous path runs the same rounds
 * by blocking calls and direct recursion, without progress, pause or cancel handling. Pieces come
 * from the constructor's file while size and name come from the file passed to the upload call,
 * and instance fields hold the chunk list, callback and progress state.
 */
package com.zalmevel.app.businesslib.util;

import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.network.utils.UploadConstant;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.FileCutUtils;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UploadChunkUtils {

    private static final String TAG = "UploadChunkUtils";

    /**
     * Size of each piece in bytes (5 MB); it is static, so changing it affects splitting in every
     * later instance, and inProgress also uses it to count the bytes of earlier chunks.
     */
    public static long mBufferSize = 5 * 1024 * 1024;
    /**
     * Chunk files in upload order; the nowChunk index returned by the server selects which one is
     * sent.
     */
    private List<File> mFileList = null;
    /**
     * Number of pieces, sent as chunks in every request; it stays 0 when splitting yields no
     * files.
     */
    public long mTotalChunk;
    public static long mChunkBufferSize = 12 * 1024 * 1024;
    /**
     * Highest raw fraction seen by inProgress; it is never reset between chunks, so events that do
     * not exceed it are dropped.
     */
    public double mTempResult = 0;
    private OnUploadCallBack mCallBack;
    /**
     * Highest value passed to onProgress, so reported progress never goes backwards.
     */
    public double mCurrentProgress = 0;
    /**
     * True until the first progress event whose value is not below the stored progress value.
     */
    private boolean isGetLocalProgress = true;
    /**
     * Keeps onFinish from firing twice in the asynchronous path.
     */
    private boolean hasFinish = false;
    /**
     * Sent as lastModified and lastModifiedDate with every request; getFileChunk replaces it with
     * a value saved under cliMsgId, so a resumed upload repeats the same timestamp.
     */
    public long mCurrentTime = System.currentTimeMillis();

    /**
     * Splitting runs on the calling thread and writes the chunk files before any request is made;
     * the cancel map is shared static state and is created here if absent.
     */
    public UploadChunkUtils(File file) {
        hasFinish = false;
        if (UploadConstant.mCancelRequestMap == null) {
            UploadConstant.mCancelRequestMap = new HashMap<>();
        }
        AppLog.i(TAG, "Start to cut File");
        FileCutUtils.getInstance().getSplitFile(file, mBufferSize);
        mFileList = FileCutUtils.getInstance().getLittlefilelist(file.getAbsolutePath());
        AppLog.i(TAG, "cut File finished");
        // An empty list leaves mTotalChunk at 0, and uploadChunk then reports onError for any
        // index when a callback is set.
        if (mFileList != null && mFileList.size() > 0) {
            mTotalChunk = mFileList.size();
            AppLog.i(TAG, "totalChunk:" + mTotalChunk);
        }
        mTempResult = 0;
    }

    /**
     * Entry point of the asynchronous path: it only stores the callback and starts the first check
     * round, and later rounds run on network callbacks. cliMsgId keys the pause flag, the stored
     * progress, the saved timestamp and the cancel-map entries.
     */
    public void uploadFileNew(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, File file, List<String> shareUids, List<Long> shareGids, List<String> shareEids, OnUploadCallBack callBack, String cliMsgId) {
        mCallBack = callBack;
        getFileChunk(permissionType, module, file, shareUids, shareGids, shareEids, cliMsgId);
    }

    /**
     * Blocking variant: every round runs on the calling thread, so this returns only when the
     * chain of rounds has ended.
     */
    public void uploadFileNewSync(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, File file, List<String> shareUids, List<Long> shareGids, List<String> shareEids, OnUploadCallBack callBack) {
        mCallBack = callBack;
        getFileChunkSync(permissionType, module, file, shareUids, shareGids, shareEids);
    }

    /**
     * Posts the piece at index nowChunk together with the chunk count and the whole file's size
     * and name; size is the length of file, not of the piece.
     */
    private void uploadChunk(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, File file, List<String> shareUids, List<Long> shareGids, List<String> shareEids, long totalChunk, int nowChunk, String cliMsgId) {
        PostFormBuilder postFormBuilder = EmOkHttp.post()
                .addParams("chunks", String.valueOf(totalChunk))
                .addParams("chunk", String.valueOf(nowChunk))
                .addParams("size", String.valueOf(file.length()))
                .addParams("lastModified", String.valueOf(mCurrentTime))
                .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                .addParams("name", file.getName())
                .addParams("filename", file.getName());
        // Permission and share lists are sent only with the last chunk (indexes start at 0).
        if (nowChunk == totalChunk - 1) {
            postFormBuilder.addParams("permission", permissionType.getPersmissionType());
            if (shareUids != null && !shareUids.isEmpty()) {
                postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUids));
            }
            if (shareGids != null && !shareGids.isEmpty()) {
                postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGids));
            }
            if (shareEids != null && !shareEids.isEmpty()) {
                postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareEids));
            }
        }

        // The server's index is checked against the local list, and an index past the end ends the
        // upload with onError.
        if (nowChunk >= mFileList.size() && mCallBack != null) {
            mCallBack.onError();
            return;
        }
        postFormBuilder.addFile("data", file.getName(), mFileList.get(nowChunk));
        AppLog.i("getFileChunk", "uploadChunk-file:" + mFileList.get(nowChunk).getAbsolutePath());
        postFormBuilder.addHeader("Connection", "close");
        RequestCall requestCall = postFormBuilder.url(Utils.formatUrl(NewAPIConst.getValidUploadAPI)).build();
        // Every chunk overwrites the same key, so the map keeps only the latest upload request of
        // each message for cancelling.
        if (UploadConstant.mCancelRequestMap != null) {
            UploadConstant.mCancelRequestMap.put(cliMsgId + "getValidUploadAPI", requestCall);
        }
        requestCall.enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject responeJSON, int id) {
                try {
                    // The timestamp is saved before the pause check, so even a paused upload can
                    // later resume with the same lastModified value through getFileChunk.
                    saveCurrentChunkTime(cliMsgId, mCurrentTime);
                    AppLog.i("TTTTTTT", "uploadChunk--realUpload:" + responeJSON.toString());
                    // A paused upload drops the reply without a callback or a next round; the
                    // chain stops here, so resuming has to start a new round.
                    if (AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false)) {
                        return;
                    }
                    if (responeJSON != null) {
                        int code = responeJSON.optInt("code");
                        String message = responeJSON.optString("message");
                        if (code == 200) {
                            if (responeJSON.has("data")) {
                                JSONObject dataJson = responeJSON.optJSONObject("data");
                                if (dataJson != null && dataJson.has("fileObj")) {
                                    JSONObject fileObj = dataJson.optJSONObject("fileObj");
                                    // Only a non-empty fileid marks completion; the saved
                                    // timestamp is reset to 0, which getFileChunk treats as none,
                                    // and hasFinish blocks a second onFinish.
                                    if (fileObj != null && fileObj.has("fileid") && !TextUtils.isEmpty(fileObj.optString("fileid"))
                                            && mCallBack != null && !hasFinish) {
                                        saveCurrentChunkTime(cliMsgId, 0);
                                        mCallBack.onFinish(responeJSON);
                                        hasFinish = true;
                                        return;
                                    }
                                }
                            }
                            // Any other 200 reply means pieces remain, so the next round asks the
                            // check endpoint which index to send.
                            getFileChunk(permissionType, module, file, shareUids, shareGids, shareEids, cliMsgId);
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                AppToast.toastShort(message);
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                            }
                            if (mCallBack != null) {
                                mCallBack.onError();
                                AppLog.i("FileError", "01:" + responeJSON.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetException netException) {
                // A null exception produces neither a toast nor a callback.
                if (netException != null) {
                    if (AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false)) {
                        return;
                    }
                    AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                    if (mCallBack != null) {
                        AppLog.i("FileError", "02:" + netException.getMessage());
                        mCallBack.onError();
                    }
                }
            }

            @Override
            public void inProgress(long progress, long total, int id) {
                super.inProgress(progress, total, id);
                // Progress is handled only while the request's byte count has not passed its
                // total.
                if (progress <= total) {
                    // Fraction of the whole file: bytes of earlier pieces plus this request's
                    // progress, divided by the file length; for example a 12 MB file at chunk 1
                    // with 2 MB sent gives (2 + 5) / 12 ≈ 0.583.
                    double percentForAll = (progress * 1.0 + (nowChunk * mBufferSize)) / file.length() * 1.0;
                    try {
                        if (percentForAll > mTempResult) {
                            mTempResult = percentForAll;
                            // Locale.US keeps the decimal separator a dot, so Double.parseDouble
                            // can read the formatted text; for example 0.58333 formats to "0.583".
                            NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                            numberFormat.setGroupingUsed(false);
                            // NumberFormat rounds to its default maximum fraction digits with
                            // grouping off, so the parsed double holds a short value.
                            double result = Double.parseDouble(numberFormat.format(mTempResult));
                            // The rounded fraction is stored per message in the cache, so it
                            // outlives this instance.
                            AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, result);
                            if (AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false)) {
                                return;
                            }
                            // On early events a higher stored value wins, so a resumed upload does
                            // not show less than before; once the new value reaches it, the stored
                            // value is set to 0 and this check stops.
                            if (isGetLocalProgress) {
                                double temp = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, 0D);
                                if (result < temp) {
                                    result = temp;
                                } else {
                                    isGetLocalProgress = false;
                                    AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, 0D);
                                }
                            }

                            // Reports the larger of result and mCurrentProgress, so a smaller
                            // value repeats the last one instead of moving back.
                            if (result >= mCurrentProgress) {
                                mCurrentProgress = result;
                                if (mCallBack != null) {
                                    mCallBack.onProgress(result);
                                }
                            } else {
                                if (mCallBack != null) {
                                    mCallBack.onProgress(mCurrentProgress);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same form as uploadChunk but executed blocking; any exception, an empty body or a non-200
     * code ends with onError, and there is no pause check, cancel registration or progress
     * reporting.
     */
    private void uploadChunkSync(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, File file, List<String> shareUids, List<Long> shareGids, List<String> shareEids, long totalChunk, int nowChunk) {
        try {
            PostFormBuilder postFormBuilder = EmOkHttp.post()
                    .addParams("chunks", String.valueOf(totalChunk))
                    .addParams("chunk", String.valueOf(nowChunk))
                    .addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .addParams("name", file.getName())
                    .addParams("filename", file.getName());
            if (nowChunk == totalChunk - 1) {
                postFormBuilder.addParams("permission", permissionType.getPersmissionType());
                if (shareUids != null && !shareUids.isEmpty()) {
                    postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUids));
                }
                if (shareGids != null && !shareGids.isEmpty()) {
                    postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGids));
                }
                if (shareEids != null && !shareEids.isEmpty()) {
                    postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareEids));
                }
            }
            if (nowChunk >= mFileList.size() && mCallBack != null) {
                mCallBack.onError();
                return;
            }
            postFormBuilder.addFile("data", file.getName(), mFileList.get(nowChunk));
            postFormBuilder.addHeader("Connection", "close");
            RequestCall requestCall = postFormBuilder.url(Utils.formatUrl(NewAPIConst.getValidUploadAPI)).build();
            String responseStr = requestCall.execute();
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject responeJSON = new JSONObject(responseStr);
                int code = responeJSON.optInt("code");
                if (code == 200) {
                    // As in the asynchronous path, only a reply carrying the file id ends the
                    // upload; any other 200 reply asks for the next chunk.
                    JSONObject dataJson = responeJSON.optJSONObject("data");
                    JSONObject fileObj = dataJson != null ? dataJson.optJSONObject("fileObj") : null;
                    if (fileObj != null && !TextUtils.isEmpty(fileObj.optString("fileid")) && mCallBack != null) {
                        mCallBack.onFinish(responeJSON);
                        return;
                    }
                    // Recurses into the next check round, so each remaining chunk adds two frames
                    // to the call stack.
                    getFileChunkSync(permissionType, module, file, shareUids, shareGids, shareEids);
                } else {
                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppLog.i("FileError", "01:" + responeJSON.toString());
                    }
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onError();
            }
        }
    }


    /**
     * Starts one round of the asynchronous path: it reports onError at once while
     * Constants.isQuickConversation is set, otherwise it asks the check endpoint for the next
     * index.
     */
    private void getFileChunk(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, File file, List<String> shareUids, List<Long> shareGids, List<String> shareEids, String cliMsgId) {
        if (Constants.isQuickConversation) {
            if (mCallBack != null) {
                mCallBack.onError();
            }
            return;
        }
        // A timestamp saved under cliMsgId by an earlier chunk reply replaces mCurrentTime; 0
        // counts as none, so the reset value left by a finished upload is ignored.
        if (!TextUtils.isEmpty(cliMsgId)) {
            long msgTime = AppCacheUtils.get(CacheType.DEFAULT, cliMsgId, 0L);
            if (msgTime != 0) {
                mCurrentTime = msgTime;
            }
        }
            AppLog.i("getFileChunk", "getFileChunk-file:" + file.getAbsolutePath());
            RequestCall requestCall = EmOkHttp.post()
                    .addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("chunks", String.valueOf(mTotalChunk))
                    .addParams("fileName", file.getName())
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .url(Utils.formatUrl(NewAPIConst.chunkUpCheck))
                    .build();
            // Registered under its own key, so the check request can be cancelled separately from
            // the upload request.
            if (UploadConstant.mCancelRequestMap != null) {
                UploadConstant.mCancelRequestMap.put(cliMsgId + "chunkUpCheck", requestCall);
            }
            requestCall.enqueue(new JSONCallback() {
                @Override
                public void onResponse(JSONObject responseJSON, int id) {
                    AppLog.i("CallBackObject", responseJSON.toString());
                    AppLog.i("TTTTTTT", "getFileChunk-CheckRequest:" + responseJSON.toString());
                    if (AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false)) {
                        return;
                    }
                    boolean isQuest = false;
                    String message = "";
                    if (responseJSON != null) {
                        int code = responseJSON.optInt("code");
                        message = responseJSON.optString("message");
                        if (code == 200) {
                            JSONObject dataJson = responseJSON.optJSONObject("data");
                            if (dataJson != null) {
                                // optInt yields 0 when nowChunk is absent, so such a reply sends
                                // the first piece.
                                int nowChunk = dataJson.optInt("nowChunk");
                                isQuest = true;
                                uploadChunk(permissionType, module, file, shareUids, shareGids, shareEids, mTotalChunk, nowChunk, cliMsgId);
                            }
                        }
                    }

                    // Any reply that did not lead to an upload, whether a non-200 code or a
                    // missing data object, shows a toast and reports onError.
                    if (!isQuest) {
                        if (!TextUtils.isEmpty(message)) {
                            AppToast.toastShort(message);
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                        }
                        if (mCallBack != null) {
                            mCallBack.onError();
                            AppLog.i("FileError", "03:" + responseJSON.toString());
                        }
                    }
                }

                @Override
                public void onError(NetException netException) {

                    // A paused upload ends silently; otherwise the toast and onError appear only
                    // when a callback is set.
                    if (AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false)) {
                        return;
                    }

                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                        AppLog.i("FileError", "04:" + netException.getMessage());

                    }
                }
            });

    }

    /**
     * Blocking check round; it neither reads a saved timestamp nor uses cliMsgId, and each failure
     * resets mCurrentTime to now, so a retry on this instance sends a new lastModified value.
     */
    private void getFileChunkSync(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, File file, List<String> shareUids, List<Long> shareGids, List<String> shareEids) {
        try {
            if (Constants.isQuickConversation) {
                if (mCallBack != null) {
                    mCallBack.onError();
                }
                return;
            }
            RequestCall requestCall = EmOkHttp.post()
                    .addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("chunks", String.valueOf(mTotalChunk))
                    .addParams("fileName", file.getName())
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .url(Utils.formatUrl(NewAPIConst.chunkUpCheck))
                    .build();
            String responseStr = requestCall.execute();
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject responseJSON = new JSONObject(responseStr);

                boolean isQuest = false;
                int code = responseJSON.optInt("code");
                String message = responseJSON.optString("message");
                if (code == 200) {
                    JSONObject dataJson = responseJSON.optJSONObject("data");
                    if (dataJson != null) {
                        int nowChunk = dataJson.optInt("nowChunk");
                        isQuest = true;
                        uploadChunkSync(permissionType, module, file, shareUids, shareGids, shareEids, mTotalChunk, nowChunk);
                    }
                }

                if (!isQuest) {
                    if (!TextUtils.isEmpty(message)) {
                        AppToast.toastShort(message);
                    } else {
                        AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                    }
                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppLog.i("FileError", "03:" + responseJSON.toString());
                    }
                    mCurrentTime = System.currentTimeMillis();
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.onError();
                    AppLog.i("FileError", "03:" + responseStr);
                }
                mCurrentTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onError();
            }
            mCurrentTime = System.currentTimeMillis();
        }

    }

    /**
     * The parameter shadows the field, so the argument is what gets written, under the bare
     * cliMsgId key; an empty id skips the write, and getFileChunk then keeps the instance's own
     * time.
     */
    private void saveCurrentChunkTime(String cliMsgId, long mCurrentTime) {
        if (!TextUtils.isEmpty(cliMsgId)) {
            AppCacheUtils.putLong(CacheType.DEFAULT, cliMsgId, mCurrentTime);
        }
    }

    /**
     * Receives the results of both paths; onProgress gets a fraction of the file length rather
     * than a percent, and only the asynchronous path calls it.
     */
    public interface OnUploadCallBack {
        void onProgress(double progress);

        void onFinish(JSONObject responeJSON);

        /**
         * Carries no detail; the reason is only logged or shown as a toast before the call.
         */
        void onError();
    }
}
