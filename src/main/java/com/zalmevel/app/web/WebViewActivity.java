/*
 * Hosts a WebViewFragment built from the launching intent's extras and serves as the native end of
 * file selection for the web page. The page first configures a pick through
 * setSystemSafSelectFiles. When the system document picker returns with the matching request code,
 * onActivityResult resolves each chosen URI to a file and either reports its path, name and size
 * as JSON or uploads it through uploadFileToServer. Upload responses collect in mDataObjectList
 * until onDataCallBack sends them back. The activity also forwards results to the QQ and Weibo
 * login services, routes the back key to the fragment and notifies listeners of visibility and
 * destruction.
 */
package com.zalmevel.app.web;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.callback.OfflineAppInitCallback;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.takePhoto.util.FileUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.offlineApp.OfflineApp;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements WebViewFragment.OnWebViewFragmentCallback {
    /**
     * Compared with requestCode in onActivityResult to recognise results of the system file
     * picker.
     */
    public static int WEB_SYS_SAF_REQUEST_CODE = 103;

    public static void launchDemo(Context context) {

    }

    /**
     * Starts the activity with only a url extra, which init passes unchanged to the fragment.
     */
    public static void launch(Context context, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        context.startActivity(i);
    }

    public static void launch(Context context, Bundle extras) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtras(extras);
        context.startActivity(i);
    }

    /**
     * The JSON is turned into an OfflineApp and stored as the only extra, under offline_app, so
     * the fragment receives that object as its argument.
     */
    public static void launch(Context context, JSONObject jsonObject) {
        Intent i = new Intent(context, WebViewActivity.class);
        OfflineApp offlineApp = OfflineApp.build(jsonObject);
        i.putExtra("offline_app", offlineApp);
        context.startActivity(i);
    }

    private IThirdLoginQQService mThirdLoginQQService;
    private IThirdLoginWeiBoService mThirdLoginWeiBoService;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.webview_activity_layout);
        // Either service may be null when no implementation is loaded; every later use checks for
        // null.
        mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);
        mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);
        // Offline app data is set up before init creates the fragment.
        initBaseData();
        init();
    }

    private WebViewFragment mWebViewFragment;

    private void init() {
        Bundle extras = getIntent().getExtras();
        FragmentManager fm = getSupportFragmentManager();
        // All intent extras, whichever launch variant set them, become the fragment's arguments.
        // Registering this activity as the callback lets the fragment report title and
        // close-button changes here.
        mWebViewFragment = WebViewFragment.newInstance(extras);
        mWebViewFragment.setCallBack(this);
        fm.beginTransaction().replace(R.id.content_fragment, mWebViewFragment).commit();
    }

    public WebViewFragment getFragment() {
        return mWebViewFragment;
    }

    private void initBaseData() {
        try {
            // Runs only while the manager has no Application, so later launches in the same
            // process skip this setup. Success and failure of loading saved offline apps are both
            // ignored, and any exception is printed rather than stopping onCreate.
            if (OfflineAppManager.getInstance().getApplication() == null) {
                OfflineAppManager.getInstance().initApplication(getApplication());
                OfflineAppManager.getInstance().getSaveBaseOffineApp(getApplicationContext(), new OfflineAppInitCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(String errorBack) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    public void upDateTitle(String title) {

    }

    @Override
    public void isShowCloseImg(boolean isShow) {

    }

    //系统返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because init always assigns the fragment during onCreate, the back key normally goes to
        // the fragment's onBackClick. The launch-mode branch is reached only if the fragment is
        // null.
        if (mWebViewFragment != null && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebViewFragment.onBackClick();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && isActivityLaunchMode()) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithAnimation() {
        this.finish();
        // The transition is applied right after finish so the exit uses the left-in, right-out
        // animation instead of the default one.
        overridePendingTransition(com.zalmevel.app.basekit.R.anim.animation_left_in, com.zalmevel.app.basekit.R.anim.animation_right_out);
    }

    //跳转QQ登录回调
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login services see every result, whatever its request code, before the file picker
        // check runs.
        if (mThirdLoginQQService != null) {
            mThirdLoginQQService.handleQQActivityResult(requestCode, resultCode, data);
        }
        if (mThirdLoginWeiBoService != null) {
            mThirdLoginWeiBoService.handleWeiBoActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == WEB_SYS_SAF_REQUEST_CODE) {
            if (data == null) {
                return;
            }

            // A single selection arrives in getData; a multi-selection arrives as ClipData with
            // getData null and is handled in the else branch.
            if (data.getData() != null) {
                Uri fileUri = data.getData();//获取文件的URI地址
                if (fileUri == null) {
                    return;
                }
                File mFile;
                // Takes a persistable read and write grant on the document URI before resolving it
                // to a path.
                getContentResolver().takePersistableUriPermission(fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String mPath = FileUtil.getPath(this, fileUri);//获取文件的绝对路径
                if (TextUtils.isEmpty(mPath)) {
                    return;
                }
                mFile = new File(mPath);
                // When the resolved path does not exist on disk, the file is obtained through
                // FileUtil.uriToFile instead. A null or still missing file is silently skipped.
                if (!mFile.exists()) {
                    mFile = FileUtil.uriToFile(this, fileUri);
                }
                if (mFile != null && mFile.exists()) {
                    String photoPath = mFile.getPath();

                    // An mIsUpload of 0 reports the local file to the page; any other value
                    // uploads it instead.
                    if (mIsUpload == 0) {
                        try {
                            // The success object holds one-element arrays: localIds with the path,
                            // and localFiles with fileId, fileName and fileSize, plus fileMd5 only
                            // when mMd5 is 1. For a file at /sdcard/a.pdf, fileId and localIds[0]
                            // are both that path and fileName is a.pdf.
                            JSONArray localIdsArray = new JSONArray();
                            JSONArray localFilesArray = new JSONArray();
                            localIdsArray.put(photoPath);

                            JSONObject localFilesObject = new JSONObject();
                            localFilesObject.put("fileId", photoPath);
                            localFilesObject.put("fileName", FileUtils.getFileName(photoPath));
                            localFilesObject.put("fileSize", FileUtils.getLength(photoPath));
                            if (mMd5 == 1) {
                                localFilesObject.put("fileMd5", FileUtils.getFileMD5ToString(photoPath));
                            }

                            localFilesArray.put(localFilesObject);

                            JSONObject gallerySaveObject = AppJsonUtils.getSuccessObject();
                            gallerySaveObject.put("localIds", localIdsArray);
                            gallerySaveObject.put("localFiles", localFilesArray);
                            // Caller-supplied callback parameters are merged in before sending, so
                            // the page gets back whatever it passed to setSystemSafSelectFiles.
                            dealWithCallBackParam(gallerySaveObject);
                            if (function != null) {
                                function.onCallBack(gallerySaveObject.toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        List<String> paths = new ArrayList<>();
                        paths.add(photoPath);
                        // Each upload gets its own one-element list, so the response checks in
                        // uploadFileToServer always apply to this single file.
                        uploadFileToServer(paths);
                    }
                }

            } else {
                ClipData mClipData = data.getClipData();
                if (mClipData == null) {
                    return;
                }
                // Each item is resolved and reported on its own. Picking three files in local mode
                // calls the bridge callback three times, each with one-element arrays; in upload
                // mode it starts three separate requests.
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    Uri fileUri = mClipData.getItemAt(i).getUri();//获取文件的URI地址
                    if (fileUri == null) {
                        continue;
                    }
                    File mFile;
                    // Same grant as in the single-file branch. Items whose URI or path is missing
                    // are skipped with continue rather than ending the loop.
                    getContentResolver().takePersistableUriPermission(fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String mPath = FileUtil.getPath(this, fileUri);//获取文件的绝对路径
                    if (TextUtils.isEmpty(mPath)) {
                        continue;
                    }
                    mFile = new File(mPath);
                    if (!mFile.exists()) {
                        mFile = FileUtil.uriToFile(this, fileUri);
                    }
                    if (mFile != null && mFile.exists()) {
                        String photoPath = mFile.getPath();

                        if (mIsUpload == 0) {
                            try {
                                JSONArray localIdsArray = new JSONArray();
                                JSONArray localFilesArray = new JSONArray();
                                localIdsArray.put(photoPath);

                                JSONObject localFilesObject = new JSONObject();
                                localFilesObject.put("fileId", photoPath);
                                localFilesObject.put("fileName", FileUtils.getFileName(photoPath));
                                localFilesObject.put("fileSize", FileUtils.getLength(photoPath));
                                if (mMd5 == 1) {
                                    localFilesObject.put("fileMd5", FileUtils.getFileMD5ToString(photoPath));
                                }

                                localFilesArray.put(localFilesObject);

                                JSONObject gallerySaveObject = AppJsonUtils.getSuccessObject();
                                gallerySaveObject.put("localIds", localIdsArray);
                                gallerySaveObject.put("localFiles", localFilesArray);
                                dealWithCallBackParam(gallerySaveObject);
                                if (function != null) {
                                    function.onCallBack(gallerySaveObject.toString());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            List<String> paths = new ArrayList<>();
                            paths.add(photoPath);
                            uploadFileToServer(paths);
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener set by setOnVisibleCallBack learns when the activity comes to the
        // foreground; onPause sends the matching onInvisible.
        if (mOnVisibleCallBack != null) {
            mOnVisibleCallBack.onVisible();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOnVisibleCallBack != null) {
            mOnVisibleCallBack.onInvisible();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is notified after the activity's own destroy handling has run.
        if (mOnDestroyCallBack != null) {
            mOnDestroyCallBack.onDestroy();
        }
    }

    public OnVisibleCallBack mOnVisibleCallBack;
    private OnDestroyCallBack mOnDestroyCallBack;

    public void setOnVisibleCallBack(OnVisibleCallBack onVisibleCallBack) {
        mOnVisibleCallBack = onVisibleCallBack;
    }

    public interface OnVisibleCallBack {
        void onVisible();

        void onInvisible();
    }

    public void setonDestroyCallBack(OnDestroyCallBack onDestroyCallBack) {
        mOnDestroyCallBack = onDestroyCallBack;
    }

    public interface OnDestroyCallBack {
        void onDestroy();
    }
    private CallBackFunction function;
    /**
     * 0 reports local file info to the page; any other value uploads the picked files.
     */
    private int mIsUpload = 0;
    /**
     * Key-value pairs copied into every result sent back through function.
     */
    private JSONObject mCallBackParam;
    //文件上传地址
    private String mUploadUrl;
    //普通post参数
    private JSONObject mUploadParam;
    //特殊header参数
    private JSONObject mUploadHeader;
    //file对应的key字段，根据服务器情况定，默认 file
    private String mUploadKeyName;
    /**
     * A value of 1 adds an MD5 string to each reported local file.
     */
    private int mMd5 = 0;

    /**
     * Must be called before the picker result arrives, since onActivityResult reads these fields.
     * The values stay until the next call replaces them.
     */
    public void setSystemSafSelectFiles(int isUpload, int md5, CallBackFunction function, JSONObject callbackParam, String uploadUrl, JSONObject uploadParam, JSONObject uploadHeader, String filekey) {
        this.mIsUpload = isUpload;
        this.mMd5 = md5;
        this.function = function;
        this.mCallBackParam = callbackParam;
        mUploadUrl = uploadUrl;
        mUploadParam = uploadParam;
        mUploadHeader = uploadHeader;
        mUploadKeyName = filekey;
    }

    private void dealWithCallBackParam(JSONObject galleryUploadResult) {
        try {
            if (mCallBackParam != null && galleryUploadResult != null) {
                // Every key of mCallBackParam is written into the result, replacing any key of the
                // same name. With callbackParam {"tag":"x"}, the result gains "tag":"x" next to
                // its own fields.
                Iterator<String> keys = mCallBackParam.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    galleryUploadResult.put(key, mCallBackParam.opt(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // Uploads the first path; the rest are uploaded one by one from the response callback.
    private void uploadFileToServer(List<String> filePaths) {
        // Without an upload URL or a path list, nothing is sent and no callback is made.
        if (TextUtils.isEmpty(mUploadUrl) || filePaths == null) {
            return;
        }
        final List<String> mFilePaths = filePaths;
        final String currentPath = mFilePaths.get(0);

        File mFile = new File(currentPath);
        // The stored address is passed through NewAPIConst.getPhotoUrl before use.
        String url = NewAPIConst.getPhotoUrl(mUploadUrl);
        PostFormBuilder postFormBuilder = EmOkHttp.post();
        if (mUploadParam != null) {
            Iterator<String> keys = mUploadParam.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                // Values are turned into strings with String.valueOf, so the number 5 is sent as
                // "5" and JSONObject.NULL as "null".
                postFormBuilder.addParams(key, String.valueOf(mUploadParam.opt(key)));
            }
        }
        if (mUploadHeader != null) {
            Iterator<String> keys = mUploadHeader.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                postFormBuilder.addHeader(key, String.valueOf(mUploadHeader.opt(key)));
            }
        }
        // The file part's field name falls back to "file" when no key name was configured.
        postFormBuilder.addFile(TextUtils.isEmpty(mUploadKeyName) ? "file" : mUploadKeyName, mFile.getName(), mFile);
        postFormBuilder
                .url(url)
                .build().enqueue(new JSONCallback() {
            @Override
            public void onError(NetException e) {
                // On a network error the user sees a short toast, and the page receives an error
                // object with code -2.
                AppToast.toastShort(LanguageUtil.getTextFromId("94910", "文件上传失败"));
                mFilePaths.remove(currentPath);
                try {
                    JSONObject errorObject = AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("94910", "文件上传失败"));
                    function.onCallBack(errorObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                try {
                    Log.i("onResponse", jsonObject.toString());
                    // The server's code field is checked only when this is the last remaining
                    // path. A code other than 200 sends an error object with the server's msg and
                    // returns before the path is removed or the response recorded.
                    if (mFilePaths.size() == 1) {
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code != 200) {
                            JSONObject errorObject = AppJsonUtils.getErrorObject(-2, msg);
                            function.onCallBack(errorObject.toString());
                            return;
                        }
                    }
                    mFilePaths.remove(currentPath);
                    // Successful responses collect in mDataObjectList, which is shared by every
                    // upload started from this activity.
                    mDataObjectList.add(jsonObject);
                    // When no paths remain, the collected responses are sent; otherwise the next
                    // path is uploaded by a recursive call with the same list.
                    if (mFilePaths.size() == 0) {
                        onDataCallBack();
                    } else {
                        uploadFileToServer(mFilePaths);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private ArrayList<JSONObject> mDataObjectList = new ArrayList<>();

    private void onDataCallBack() {
        try {
            JSONArray dataArray = new JSONArray();
            // All collected responses become the result array, and the list is cleared for the
            // next batch. With nothing collected, result is an empty array.
            if (mDataObjectList != null && mDataObjectList.size() > 0) {
                for (int i=0;i<mDataObjectList.size();i++) {
                    dataArray.put(mDataObjectList.get(i));
                }
                mDataObjectList.clear();
            }

            JSONObject uploadObject = AppJsonUtils.getSuccessObject();
            uploadObject.put("result", dataArray);
            // Callback parameters are merged after result is set, so a callback key named result
            // replaces the upload data.
            dealWithCallBackParam(uploadObject);
            function.onCallBack(uploadObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
