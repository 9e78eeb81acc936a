/*
 * Uploads local files from a web request one after another as multipart form posts, then answers
 * once with every result. execute resets the per-request lists and copies the parameters into
 * fields. callBack() then either finishes through onDataCallBack when mFilePaths is empty, or
 * posts the head path through uploadFileToServer. Both the response handler and the error handler
 * remove that path and call callBack() again, which makes the uploads strictly sequential.
 * Successes gather in mDataObjectList and failures in two parallel lists. Progress goes to an
 * optional dialog and to the page's "onProgress" handler. All state lives in instance fields,
 * which a new execute call clears.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandUploadFile implements WebProCommand {

    /**
     * Paths still to upload; the head is posted next and removed when its request ends.
     */
    private ArrayList<String> mFilePaths = new ArrayList<>();
    /**
     * Filled together with mFailMessageList in onError, so message i belongs to path i.
     */
    private ArrayList<String> mFailFilePaths = new ArrayList<>();
    private ArrayList<String> mFailMessageList = new ArrayList<>();
    /**
     * Server responses of successful uploads in completion order, each tagged with its
     * localFileId.
     */
    private ArrayList<JSONObject> mDataObjectList = new ArrayList<>();
    private JSONArray mLocalIds;
    private String mUploadUrl;
    private String mUploadKeyName;
    private JSONObject mUploadParam;
    private JSONObject mUploadHeader;
    private JSONObject mCallBackParam;
    /**
     * Zero, the optInt default when "showProgress" is absent, means no dialog.
     */
    private int mShowProgress;
    private CallBackFunction mFunction;
    private FragmentActivity mActivity;

    private ProgressDialog mProgressDialog;
    /**
     * Looked up in rootView by R.id.webview; when it is absent, progress is not pushed to the
     * page.
     */
    private CustomWebView mWebView;

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject paramJSON, CallBackFunction callback) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandUploadFile:param--" + paramJSON.toString());
            mFunction = callback;
            mActivity = activity;
            //清空数据
            mDataObjectList.clear();
            mFailFilePaths.clear();
            mFailMessageList.clear();
            // localId may be an array of paths or one path string; any other type leaves
            // mFilePaths empty, so callBack() answers at once with an empty result.
            Object localId = paramJSON.opt("localId");
            mFilePaths.clear();
            if (localId instanceof JSONArray) {
                mLocalIds = paramJSON.optJSONArray("localId");
                if (mLocalIds != null && mLocalIds.length() > 0) {
                    for (int i = 0; i < mLocalIds.length(); i++) {
                        mFilePaths.add(mLocalIds.optString(i));
                    }
                }
            } else if (localId instanceof String) {
                mFilePaths.add(paramJSON.optString("localId"));
            }
            mUploadUrl = paramJSON.optString("uploadUrl");
            mUploadKeyName = paramJSON.optString("uploadKeyName");
            mUploadParam = paramJSON.optJSONObject("uploadParam");
            mUploadHeader = paramJSON.optJSONObject("uploadHeader");
            mCallBackParam = paramJSON.optJSONObject("callbackParam");
            mShowProgress = paramJSON.optInt("showProgress");
            mWebView = rootView.findViewById(R.id.webview);
            // An empty list is answered at once, as after the last upload.
            callBack();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }


    /**
     * Copies every key of callbackParam into the final reply, replacing any key of the same name,
     * so a caller key "result" would replace the upload results.
     */
    private void dealWithCallBackParam(JSONObject object){
        try{
            if (mCallBackParam!=null&&object!=null){
                Iterator iterator = mCallBackParam.keys();
                String key ;
                while (iterator.hasNext()){
                    key = (String) iterator.next();
                    object.put(key,mCallBackParam.opt(key));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void uploadFileToServer() {
        if (mFilePaths == null) {
            return;
        }
        // callBack() only calls this with a non-empty list, so index 0 exists.
        final String currentPath = mFilePaths.get(0);
        File file = new File(currentPath);

        String uploadUrl = NewAPIConst.getPhotoUrl(mUploadUrl);
        PostFormBuilder builder = EmOkHttp.post();
        // An empty mapped URL, or one equal to getValidUploadAPI, posts to getValidUploadAPI with
        // the extra fields module=document and permission=1.
        if (TextUtils.isEmpty(uploadUrl) || uploadUrl.equals(NewAPIConst.getValidUploadAPI)) {
            uploadUrl = NewAPIConst.getValidUploadAPI;
            builder.addParams("module", "document");
            builder.addParams("permission", "1");
        }
        // Values go through String.valueOf, so numbers and booleans are sent as text and nested
        // objects as their JSON text.
        if (mUploadParam != null) {
            Iterator iterator = mUploadParam.keys();
            String key;
            while(iterator.hasNext()){
                 key = (String) iterator.next();
                 builder.addParams(key,String.valueOf(mUploadParam.opt(key)));
            }
        }
        if (mUploadHeader != null) {
            Iterator iterator = mUploadHeader.keys();
            String key;
            while(iterator.hasNext()){
                key = (String) iterator.next();
                builder.addHeader(key,String.valueOf(mUploadHeader.opt(key)));
            }
        }
        // The size is file.length() in bytes, which is 0 for a missing file.
        builder.addParams("name", FileUtils.getFileName(file));
        builder.addParams("size", String.valueOf(file.length()));
        String uploadKeyName = mUploadKeyName;
        if (TextUtils.isEmpty(uploadKeyName)) {
            uploadKeyName = "file";
        }
        // A new dialog is created for each file in the queue.
        if (mShowProgress != 0) {
            showProgressDialog();
        }
        builder.addFile(uploadKeyName, file.getName(), file);
        builder.url(uploadUrl).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject object, int id) {
                try {
                    object.optInt("code");
                    if (object != null) {
                        // localFileId lets the page match each response to the local path it sent.
                        object.put("localFileId", currentPath);
                    }
                    // This removes the first equal entry, so a path listed twice is uploaded
                    // twice.
                    mFilePaths.remove(currentPath);
                    mDataObjectList.add(object);
                    callBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetException e) {
                // A failure is recorded and the queue moves on, so one bad file does not stop the
                // rest.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                AppToast.toastShort(LanguageUtil.getTextFromId("94910","文件上传失败") + ":" + e.toString());
                mFailMessageList.add(e.getMessage());
                mFilePaths.remove(currentPath);
                mFailFilePaths.add(currentPath);
                callBack();
            }

            @Override
            public void inProgress(long current, long total, int id) {
                super.inProgress(current, total, id);
                if (current <= total) {
                    // temp is the sent fraction between 0 and 1. Formatting with Locale.US gives a
                    // dot separator that parseDouble accepts, and the default format keeps at most
                    // three fraction digits: 1/3 becomes 0.333, shown as 33 in the dialog.
                    double temp = current * 1.0 / total * 1.0;
                    try {
                        NumberFormat format = NumberFormat.getInstance(Locale.US);
                        format.setGroupingUsed(false);
                        double result = Double.parseDouble(format.format(temp));
                        JSONObject object = new JSONObject();
                        object.put("progress", result);
                        object.put("filePath", currentPath);
                        AppLog.i("inProgress", object.toString());
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress((int) (result * 100));
                            // The dialog is dismissed only when the rounded fraction reaches
                            // exactly 1.
                            if (result == 1) {
                                mProgressDialog.dismiss();
                            }
                        }
                        if (mWebView != null) {
                            // The page receives for example {"progress":0.5,"filePath":"..."} on
                            // its onProgress handler.
                            mWebView.callHandler("onProgress", object.toString(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Drives the loop: an empty queue ends the request, otherwise the next head is uploaded.
     */
    private void callBack() {
        if (mFilePaths.size() == 0) {
            onDataCallBack();
        } else {
            uploadFileToServer();
        }
    }

    private void onDataCallBack() {
        try {
            JSONArray array = new JSONArray();
            if (mDataObjectList != null && mDataObjectList.size() > 0) {
                for (int i = 0; i < mDataObjectList.size(); i++) {
                    array.put(mDataObjectList.get(i));
                }
            }
            // The reply is a success object even when some or all files failed; failures appear
            // only in "failedFiles".
            JSONObject object = AppJsonUtils.getSuccessObject();
            object.put("result", array);
            if (mFailFilePaths.size() > 0) {
                try {
                    JSONArray failArray = new JSONArray();
                    for (int i = 0; i < mFailFilePaths.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("localFileId", mFailFilePaths.get(i));
                        // The guard keeps a failure entry without "error" if the two failure lists
                        // differ in length.
                        if (i < mFailMessageList.size()) {
                            jsonObject.put("error", mFailMessageList.get(i));
                        }
                        failArray.put(jsonObject);
                    }
                    object.put("failedFiles", failArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dealWithCallBackParam(object);
            AppLog.i("JS_LOG_TAG", "CommandUploadFile:param--" + object.toString());
            // Temporary camera images are deleted before the single reply to the page.
            Utils.deleteTempCameraImage();
            mFunction.onCallBack(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String name() {
        return "uploadFile";
    }
}
