/*
 * Opens a handwriting screen and takes the image path it returns. It then either reports the local
 * file details or uploads the file and reports the server responses. execute resets the per-call
 * state and stores the options in fields. The result callback, from either an e-book handwriting
 * API or HandWriteActivity, adds the path to mFilePaths. uploadFileToServer and callBack then
 * loop, each server reply removing one path, until the list is empty, and onDataCallBack sends the
 * merged result. All lists and options are instance fields shared by these methods, so a new
 * execute on the same instance clears the state of a run still in progress.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity;
import com.zalmevel.app.businesslib.api.EBookHandWriteFactory;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.ebook.EBookHandWriteApi;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandHandleWrite implements MainProCommand {

    /**
     * 服务器带回的数据对象集合
     */
    private ArrayList<JSONObject> mDataObjectList = new ArrayList<JSONObject>();
    /**
     * 上传文件路径列表
     */
    private ArrayList<String> mFilePaths = new ArrayList<String>();
    /**
     * 失败的filepath列表
     */
    private ArrayList<String> mFailFilePaths = new ArrayList<String>();

    /**
     * 失败的原因列表
     */
    private ArrayList<String> mFailMessageList = new ArrayList<String>();


    /**
     * 回调
     */
    private CallBackFunction mFunction;
    /**
     * 是否需要md5(0,不需要；1,需要)默认为不需要
     */
    private int mMd5;

    /**
     * 上传的url
     */
    private String mUploadUrl;

    /**
     * 是否需要上传(0,不上传，直接回调本地文件信息；否则上传文件到服务器)
     */
    private int mIsUpload;
    /**
     * 上传表单中需要的参数
     */
    private JSONObject mUploadParam;
    /**
     * 上传表单中需要的header
     */
    private JSONObject mUploadHeader;

    /**
     * 上传keyName 默认为file
     */
    private String mUploadKeyName;

    /**
     * 回调传参
     */
    private JSONObject mCallBackParam;

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            // Clearing the four lists first keeps paths, responses and failures from an earlier
            // call out of this call's reply.
            mFilePaths.clear();
            mDataObjectList.clear();
            mFailFilePaths.clear();
            mFailMessageList.clear();
            mFunction = dataCallBack;
            // Absent keys read as 0, empty string or null. So md5 is off, upload is off (isUpload
            // 0), and the key name later falls back to "file". A null param throws here, and the
            // exception is only printed with no reply.
            mMd5 = param.optInt("md5");
            mIsUpload = param.optInt("isUpload");
            mUploadUrl = param.optString("uploadUrl");
            mUploadKeyName = param.optString("uploadKeyName");
            mUploadParam = param.optJSONObject("uploadParam");
            mUploadHeader = param.optJSONObject("uploadHeader");
            mCallBackParam = param.optJSONObject("callbackParam");
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            Intent intent = new Intent(activity, HandWriteActivity.class);
            // On e-book devices where the factory gives a handwriting API, that API replaces
            // HandWriteActivity and the method returns early. If the factory throws or returns
            // null, the flow falls through to the standard activity.
            if (Utils.isEbook()) {
                EBookHandWriteApi ebookHandWriteApi = null;
                try {
                    ebookHandWriteApi = EBookHandWriteFactory.getEBookHandWriteApi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ebookHandWriteApi != null) {
                    // The current activity must be a FragmentActivity. If it is not, the cast
                    // throws, the outer catch prints it, and the page gets no reply.
                    ebookHandWriteApi.openEBookHandWrite((FragmentActivity) activity, new ActivityResultCallback<JSONObject>() {
                        @Override
                        public void onActivityResult(JSONObject result) {
                            // The returned "path" is added without an emptiness check, so whatever
                            // the API hands back is reported or uploaded.
                            String path = Utils.getDataFromJson(result, "path");
                            mFilePaths.add(path);
                            if (mIsUpload == 0) {
                                //不需要上传
                                callBackLocalFiles();
                            } else {
                                uploadFileToServer();
                            }

                        }
                    });

                    return;
                }
            }
            // AvoidOnResult launches the intent and sends the result to the callback below. The
            // caller does not need to override onActivityResult.
            AvoidOnResult mAvoidOnResult = new AvoidOnResult((FragmentActivity) activity);
            mAvoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // A null intent, or a result code other than RESULT_OK such as a cancel, ends
                    // the flow silently with no reply to the page.
                    if (data == null) return;
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // HandWriteActivity returns the saved image's path in the
                            // "bitmap_path" extra.
                            String path = data.getStringExtra("bitmap_path");
                            mFilePaths.add(path);
                            if (mFilePaths != null && mFilePaths.size() > 0) {
                                if (mIsUpload == 0) {
                                    //不需要上传
                                    callBackLocalFiles();
                                } else {
                                    uploadFileToServer();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将回调传参合并到回调数据中
     */
    private void dealWithCallBackParam(JSONObject dataObject) {
        // Copies every key of callbackParam into the given object. A key already in the object is
        // replaced by the callbackParam value. For example, callbackParam {"id":7} adds "id"
        // beside "result" in the reply. It does nothing when either object is null.
        try {
            if (mCallBackParam != null) {
                if (dataObject != null) {
                    Iterator<String> iterator = mCallBackParam.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        dataObject.put(key, mCallBackParam.opt(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 文件上传服务器
     */
    private void uploadFileToServer() {
        // With no upload URL, every pending path moves to the failure lists with the localized
        // upload-failure text. The page is answered at once: "result" lists any responses already
        // collected (empty on a fresh run), and "failedFiles" lists those paths.
        if (TextUtils.isEmpty(mUploadUrl)) {
            for (String failPath : mFilePaths) {
                mFailFilePaths.add(failPath);
                mFailMessageList.add(LanguageUtil.getTextFromId("208399", "上传失败"));
            }
            mFilePaths.clear();
            onDataCallBack();
            return;
        }
        if (mFilePaths == null) return;
        // Only the first pending path is sent per call. The response handler removes it, and
        // callBack comes back here for the next one, so files upload one at a time in list order.
        final String currentPath = mFilePaths.get(0);
        File file = new File(currentPath);
        String url = NewAPIConst.getPhotoUrl(mUploadUrl);
        PostFormBuilder builder = EmOkHttp.post();
        if (mUploadParam != null) {
            Iterator<String> iterator = mUploadParam.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Values are sent through String.valueOf, so numbers and nested objects go as
                // their string forms.
                builder.addParams(key, String.valueOf(mUploadParam.opt(key)));
            }

        }
        if (mUploadHeader != null) {
            Iterator<String> iterator = mUploadHeader.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.addHeader(key, String.valueOf(mUploadHeader.opt(key)));
            }
        }
        // Besides the caller's parameters, the form always carries the file's name and its length
        // in bytes.
        builder.addParams("name", FileUtils.getFileName(file));
        builder.addParams("size", String.valueOf(file.length()));
        // The default form key "file" is kept unless uploadKeyName is non-empty.
        String keyName = "file";
        if (!TextUtils.isEmpty(mUploadKeyName)) {
            keyName = mUploadKeyName;
        }
        builder.addFile(keyName, file.getName(), file)
                .url(url)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            // A code other than 200 counts as a failure. The response is still
                            // added to mDataObjectList, so a failed upload appears in "result" and
                            // also in "failedFiles".
                            int code = response.optInt("code");
                            if (response != null) {
                                // Tagging each response with its local path lets the page match
                                // server replies to the files it sent.
                                response.put("localFileId", currentPath);
                            }
                            mFilePaths.remove(currentPath);
                            mDataObjectList.add(response);
                            if (code != 200) {
                                // Uses the server's "message" when present, otherwise the
                                // localized failure text. The message and path are added together
                                // so their indexes stay paired.
                                String failMessage = LanguageUtil.getTextFromId("208399", "上传失败");
                                if (response.has("message")) {
                                    failMessage = response.optString("message");
                                }
                                mFailMessageList.add(failMessage);
                                mFailFilePaths.add(currentPath);
                            }
                            callBack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // On a network error the user sees a toast, and the error text and path go
                        // into the failure lists. Nothing is added to mDataObjectList, so that
                        // file appears only under "failedFiles".
                        AppToast.toastShort(LanguageUtil.getTextFromId("94910", "文件上传失败"));
                        mFailMessageList.add(e.getMessage());
                        mFilePaths.remove(currentPath);
                        mFailFilePaths.add(currentPath);
                        // Removing the path before callBack is what moves the loop forward.
                        // Without it, the same file would be uploaded again and again.
                        callBack();
                    }


                });
    }

    /**
     * 直接回调本地文件信息
     */
    private void callBackLocalFiles() {
        // Reports the pending paths without uploading. "localIds" holds the plain paths.
        // "localFiles" holds one object per path with fileId, fileName and fileSize, plus fileMd5
        // only when md5 is exactly 1.
        try {
            JSONArray localIdsArr = new JSONArray();
            JSONArray localFilesArr = new JSONArray();
            for (String uploadFile : mFilePaths) {
                localIdsArr.put(uploadFile);
                JSONObject localFileObj = new JSONObject();
                localFileObj.put("fileId", uploadFile);
                localFileObj.put("fileName", FileUtils.getFileName(uploadFile));
                localFileObj.put("fileSize", FileUtils.getLength(uploadFile));
                if (mMd5 == 1) {
                    localFileObj.put("fileMd5", FileUtils.getFileMD5ToString(uploadFile));
                }
                localFilesArr.put(localFileObj);
            }
            JSONObject result = AppJsonUtils.getSuccessObject();
            result.put("localIds", localIdsArr);
            result.put("localFiles", localFilesArr);
            dealWithCallBackParam(result);
            mFunction.onCallBack(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues the upload loop. Once every pending path has been removed by a response or an
     * error, it sends the final reply; otherwise it uploads the next path.
     */
    private void callBack() {
        if (mFilePaths.size() == 0) {
            //当前列表为空则回调js
            onDataCallBack();
        } else {
            //否则继续上传
            uploadFileToServer();
        }
    }

    /**
     * Builds the final reply. "result" lists every collected server response in order.
     * "failedFiles" is added only when failures exist.
     */
    private void onDataCallBack() {
        try {
            JSONArray jsonArray = new JSONArray();
            if (mDataObjectList != null && mDataObjectList.size() > 0) {
                for (int i = 0; i < mDataObjectList.size(); i++) {
                    jsonArray.put(mDataObjectList.get(i));
                }
            }
            JSONObject object = AppJsonUtils.getSuccessObject();
            object.put("result", jsonArray);
            if (mFailFilePaths.size() > 0) {
                try {
                    JSONArray failedFilesArr = new JSONArray();
                    for (int i = 0; i < mFailFilePaths.size(); i++) {
                        JSONObject errorJStObj = new JSONObject();
                        errorJStObj.put("localFileId", mFailFilePaths.get(i));
                        // Failure entries are paired with messages by index. Each entry gets
                        // "error" only when a message exists at the same index. For example, three
                        // failed paths with two messages give a third entry with only localFileId.
                        if (i < mFailMessageList.size()) {
                            errorJStObj.put("error", mFailMessageList.get(i));
                        }
                        failedFilesArr.put(errorJStObj);
                    }
                    object.put("failedFiles", failedFilesArr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dealWithCallBackParam(object);
            AppLog.i("JS_LOG_TAG", "CommandUploadFile:param--" + object.toString());
            mFunction.onCallBack(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "handleWriting";
    }
}
