/*
 * Handles the page's chooseImage request. execute copies the request options into fields, sets up
 * a picture selector obtained through EmobileServiceLoader, and waits for the selector's result
 * callback. If the selector returns paths and isUpload is 0, the reply lists each local file with
 * its name, size and optional MD5. Otherwise uploadImageToServer posts the files one at a time:
 * each request callback removes the finished path and recurses until the list is empty, and then
 * onDataCallBack returns every server response. The fields are state shared between execute and
 * these asynchronous callbacks, so a second execute on the same instance before the first finishes
 * overwrites them.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择图片
 *
 */
public class CommandChooseImage implements WebProCommand {
    /**
     * Starts at 1 and is overwritten only when the request has an isEdit key, so editing stays
     * enabled by default; 1 maps to unableEdit(false) below.
     */
    private int mIsEdit = 1;
    private int mCompressType;
    private int mMaxSize; // 总共能选择的文件大小
    private int mSelectedSize; // 已选文件大小
    private int mSingleSize; // 单个文件大小
    private int mCount; // 可选择数量
    private int mDefaultTYpe; // 默认类型
    /**
     * Assigned only when videoMaximumDuration is present, and a value of 0 passes no limit to the
     * selector; like mIsFront, a reused instance keeps an earlier request's value when the key is
     * absent.
     */
    private int videoMaxDuration; // 默认最长的录制时长
    /**
     * Assigned only when isFront is present; only the value 1 selects the front camera.
     */
    private int mIsFront; // 默认是否前置摄像头
    private int mIsSaveAlbum; // 是否保存到相册
    private int mIsAddWaterMark; // 是否添加水印 1 是 0 否
    private int mIsUpload; // 是否上传图片  1 上传  0 不上传
    private int mSourceType; // 图片来源
    private String mUploadUrl; // 上传地址url
    private JSONObject mUploadParam; // 上传文件需要的参数键值对
    private JSONObject mUploadHeader; // 上传文件需要的Header键值对
    private String mUploadKeyName; // 上传文件的key值
    private int mMd5; // 是否返回图片的md5码
    private JSONObject mCallBackParam; // 回调时的参数

    /**
     * Passed unchanged to openCamera or openGallery.
     */
    private int mDataType;

    /**
     * Callback to the page, kept so the asynchronous upload and cancel callbacks can still reply
     * after execute has returned.
     */
    private CallBackFunction mFunction;
    /**
     * Paths returned by the selector; when uploading, mFilePaths refers to this same list object,
     * so removing uploaded paths also empties this one.
     */
    private List<String> mPaths;

    /**
     * Server responses collected during one upload run, in upload order.
     */
    private ArrayList<JSONObject> mDataObjectList = new ArrayList<>();
    /**
     * Paths still waiting to be uploaded; uploadImageToServer always sends element 0 and removes
     * it when its request ends.
     */
    private ArrayList<String> mFilePaths;

    /**
     * An exception while reading options or configuring the selector is only printed, and in that
     * case the page gets no reply.
     */
    @Override
    public void execute(FragmentActivity activity, View webInputAccessView, JSONObject configFileG, CallBackFunction function) {
        try {
            mFunction = function;
            // Cleared on every call because responses from a previous upload run would otherwise
            // be returned again.
            mDataObjectList.clear();
            //默认参数，选择图片
            mCount = configFileG.optInt("count");
            mDataType = configFileG.optInt("dataType");

            mSourceType = configFileG.optInt("sourceType");
            mDefaultTYpe = configFileG.optInt("defaultType");
            mCompressType = configFileG.optInt("compressType");
            if (configFileG.has("isEdit"))
                mIsEdit = configFileG.optInt("isEdit");
            if (configFileG.has("isFront"))
                mIsFront = configFileG.optInt("isFront");
            if (configFileG.has("videoMaximumDuration"))
                videoMaxDuration = configFileG.optInt("videoMaximumDuration");
            mIsSaveAlbum = configFileG.optInt("isSaveAlbum");

            mMaxSize = configFileG.optInt("maxSize");
            mSingleSize = configFileG.optInt("singleSize");
            mSelectedSize = configFileG.optInt("selectedSize");

            mIsAddWaterMark = configFileG.optInt("isAddWaterMark");
            mIsUpload = configFileG.optInt("isUpload");
            mMd5 = configFileG.optInt("md5");
            mUploadUrl = configFileG.optString("uploadUrl");
            mUploadKeyName = configFileG.optString("uploadKeyName");
            mUploadParam = configFileG.optJSONObject("uploadParam");
            mUploadHeader = configFileG.optJSONObject("uploadHeader");
            mCallBackParam = configFileG.optJSONObject("callbackParam");

            // A new selector is created for each call from the activity, and every option below is
            // set on it before forResult starts the selection.
            IPictureSelectorService pictureSelectorService = EmobileServiceLoader.load(IPictureSelectorService.class).cretae(activity);

            // sourceType 1 opens the camera and 2 opens the gallery with isCamera(false); any
            // other value, including 0 when the key is absent, falls back to defaultType, where 1
            // opens the camera and anything else opens the gallery with isCamera(true).
            if (mSourceType == 1) {//相机 摄像
                pictureSelectorService.openCamera(mDataType);
            } else if (mSourceType == 2) {//相册
                pictureSelectorService.openGallery(mDataType).isCamera(false);
            } else {
                //前端未传响应类型（默认值） 走默认类型
                if (mDefaultTYpe == 1) {//相机 摄像
                    pictureSelectorService.openCamera(mDataType);
                } else if (mDefaultTYpe == 2) {//相册
                    pictureSelectorService.openGallery(mDataType).isCamera(true);
                } else {//完全默认值 走相册
                    pictureSelectorService.openGallery(mDataType).isCamera(true);
                }
            }

            // A count of 0 or less sets no limit, and through selectionMode below it also picks
            // mode 2.
            if (mCount > 0) {
                pictureSelectorService.maxSelectNum(mCount);
            }

            //限制剩余可选的总大小
            if (mMaxSize > 0 && mMaxSize >= mSelectedSize) {
                // Passes the remaining budget; for example maxSize 10 and selectedSize 4 give 6.
                // When maxSize is 0, or selectedSize exceeds maxSize, no total limit is set.
                pictureSelectorService.setTotalSize(mMaxSize - mSelectedSize);
            }

            if (mSingleSize > 0) {
                pictureSelectorService.setSingleSize(mSingleSize);
            }

            if (mCompressType > 0) {
                pictureSelectorService.setImageCompressType(mCompressType);
            }

            // isEdit 1 passes false to unableEdit; every other value, such as 0, passes true.
            if (mIsEdit == 1) {
                pictureSelectorService.unableEdit(false);
            } else {
                pictureSelectorService.unableEdit(true);
            }

            if (videoMaxDuration != 0) {
                pictureSelectorService.setVideoRecodeMaxTimes(videoMaxDuration);
            }

            // isAddWaterMark is passed through as the raw int, while isFront is reduced to a
            // boolean that is true only for 1.
            pictureSelectorService.setPhotoImageWater(mIsAddWaterMark);
            pictureSelectorService.isCameraFront(mIsFront == 1);
            // 1 单选 2 多选
            pictureSelectorService
                    .selectionMode(mCount == 1 ? 1 : 2)
                    .forResult(new CommonCallback<List<String>, Throwable>() {
                        // If the selector returns an empty list, nothing is sent back, so the page
                        // receives no callback at all.
                        @Override
                        public void onSuccess(List<String> paths) {
                            try {
                                mPaths = paths;
                                if (!paths.isEmpty()) {
                                    //判断是否需要上传文件
                                    if (mIsUpload == 0) {//不需要上传 直接返回结果
                                        // Without upload, the reply is a success object carrying
                                        // the local file list, with the callbackParam keys merged
                                        // in.
                                        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                                        dealWithLocalImgae(jsonObject);
                                        dealWithCallBackParam(jsonObject);
                                        function.onCallBack(jsonObject.toString());
                                    } else {
                                        // From here uploadImageToServer consumes this list, one
                                        // path per request.
                                        mFilePaths = (ArrayList<String>) paths;
                                        uploadImageToServer();
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        // Any selector failure is reported to the page as a cancel object with a
                        // fixed errMsg, whatever the Throwable was.
                        @Override
                        public void onFail(Throwable error) {
                            try {
                                JSONObject jsonObject = AppJsonUtils.getCancelObject();
                                jsonObject.put("errMsg", "chooseImage is canceled");
                                mFunction.onCallBack(jsonObject.toString());
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择文件 成功后 返回文件信息
     */
    private void dealWithLocalImgae(JSONObject jsonObject) {
        // Adds localIds, the plain list of paths, and localFiles, one object per path with fileId,
        // fileName and fileSize, plus fileMd5 only when md5 is 1. Both arrays are put after the
        // loop, so if a file call throws, neither key is added.
        try {
            JSONArray localIds = new JSONArray();
            JSONArray localFiles = new JSONArray();
            for (String path : mPaths) {
                localIds.put(path);
                JSONObject item = new JSONObject();
                item.put("fileId", path);
                item.put("fileName", FileUtils.getFileName(path));
                item.put("fileSize", FileUtils.getLength(path));
                if (mMd5 == 1) {
                    item.put("fileMd5", FileUtils.getFileMD5ToString(path));
                }
                localFiles.put(item);
            }
            jsonObject.put("localIds", localIds);
            jsonObject.put("localFiles", localFiles);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 逐个上传文件到服务器
     */
    private void uploadImageToServer() {
        // Does nothing when uploadUrl is empty or no list is set, and in that case the page gets
        // no reply.
        if (!TextUtils.isEmpty(mUploadUrl) && mFilePaths != null) {
            // Always the head of the list; the callbacks remove it by value and then recurse, so
            // files are sent strictly one after another.
            String path = mFilePaths.get(0);
            File file = new File(path);
            String url = NewAPIConst.getPhotoUrl(mUploadUrl);
            PostFormBuilder postFormBuilder = EmOkHttp.post();

            if (mUploadParam != null) {
                Iterator<String> iterator = mUploadParam.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Every uploadParam and uploadHeader value is sent as String.valueOf of the
                    // JSON value, so numbers and nested objects travel as their text form.
                    postFormBuilder.addParams(key, String.valueOf(mUploadParam.opt(key)));
                }
            }

            if (mUploadHeader != null) {
                Iterator<String> iterator = mUploadHeader.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    postFormBuilder.addHeader(key, String.valueOf(mUploadHeader.opt(key)));
                }
            }

            // The form field name defaults to file when uploadKeyName is empty, and the file name
            // sent is the last segment of the path.
            postFormBuilder.addFile(TextUtils.isEmpty(mUploadKeyName) ? "file" : mUploadKeyName, file.getName(), file);
            postFormBuilder
                    .url(url)
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject, int statusCode) {
                            try {
                                Log.i("onResponse", jsonObject.toString());
                                //返回了头像信息时更新本地缓存的用户头像
                                if (jsonObject.has("data")) {
                                    // If the response holds data.user.avatar, the first non-empty
                                    // of appPreviewUrl, appDownloadUrl and url is passed through
                                    // getPhotoUrl and becomes the cached avatar of the logged-in
                                    // user; if no user detail is cached, nothing is updated.
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null && data.has("user")) {
                                        JSONObject user = data.optJSONObject("user");
                                        if (user != null && user.has("avatar")) {
                                            JSONObject avatar = user.optJSONObject("avatar");
                                            if (avatar != null) {

                                                String nameImage = "";
                                                if (avatar.has("appPreviewUrl")) {
                                                    nameImage = avatar.optString("appPreviewUrl");
                                                }
                                                if (TextUtils.isEmpty(nameImage) && avatar.has("appDownloadUrl")) {
                                                    nameImage = avatar.optString("appDownloadUrl");
                                                }
                                                if (TextUtils.isEmpty(nameImage) && avatar.has("url")) {
                                                    nameImage = avatar.optString("url");
                                                }

                                                if (!TextUtils.isEmpty(nameImage)) {
                                                    UserInfo cachedUserInfo = AppCache.getCachedUserDetail(LoginClient.getLoginCid(), LoginClient.getLoginUid());
                                                    if (cachedUserInfo != null) {
                                                        AvatarInfo avatarInfo = new AvatarInfo();
                                                        avatarInfo.avatar = Uri.parse(NewAPIConst.getPhotoUrl(nameImage));
                                                        cachedUserInfo.setAvatarInfo(avatarInfo);
                                                        AppCache.cacheUserDetail(cachedUserInfo);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // A non-200 code ends the run only when this is the last remaining
                                // file; for earlier files the response is still collected and the
                                // next file is sent.
                                if (mFilePaths.size() == 1) {
                                    int code = jsonObject.optInt("code");
                                    String msg = jsonObject.optString("msg");
                                    if (code != 200) {//上传失败 直接 返回错误
                                        JSONObject errorObject = AppJsonUtils.getErrorObject(-2, msg);
                                        Utils.deleteTempCameraImage();
                                        mFunction.onCallBack(errorObject.toString());
                                        return;
                                    }
                                }
                                // remove(Object) drops the first equal string, so the captured
                                // path, not an index, identifies the finished file.
                                mFilePaths.remove(path);
                                mDataObjectList.add(jsonObject);
                                // For example, with three paths three responses are collected, and
                                // the third one triggers onDataCallBack.
                                if (mFilePaths.size() == 0) {//文件已上传完 返回数据
                                    onDataCallBack();
                                } else {//继续上传
                                    uploadImageToServer();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(NetException error) {
                            // The toast shows for every failed file. Only the last remaining file
                            // ends the run with error -2; an earlier failure is skipped and leaves
                            // no entry in the result array.
                            AppToast.toastShort(LanguageUtil.getTextFromId("94910", "文件上传失败"));
                            if (mFilePaths.size() == 1) {//上传失败 直接 返回错误
                                Utils.deleteTempCameraImage();
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("94910", "文件上传失败")).toString());
                                return;
                            }
                            mFilePaths.remove(path);
                            uploadImageToServer();//继续上传
                        }
                    });
        }
    }


    /**
     * 数据返回
     */
    private void onDataCallBack() {
        // Replies with result, the array of every collected server response in upload order, plus
        // the callbackParam keys, and deletes the temporary camera image before replying.
        try {
            JSONArray array = new JSONArray();
            if (mDataObjectList != null && mDataObjectList.size() > 0) {
                for (int i = 0; i < mDataObjectList.size(); i++) {
                    array.put(mDataObjectList.get(i));
                }
            }
            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
            jsonObject.put("result", array);
            dealWithCallBackParam(jsonObject);
            Utils.deleteTempCameraImage();
            mFunction.onCallBack(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each callbackParam key onto the reply; put replaces any key of the same name already
     * present in the reply.
     */
    private void dealWithCallBackParam(JSONObject object){
        try {
            //添加其余参数
            if(mCallBackParam != null && object != null){
                Iterator<String> iterator = mCallBackParam.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    object.put(key,mCallBackParam.opt(key));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String name() {
        return "chooseImage";
    }
}
