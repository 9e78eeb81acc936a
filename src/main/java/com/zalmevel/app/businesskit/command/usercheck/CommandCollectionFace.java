/*
 * Runs the collectionFace bridge command, which opens a face capture screen and replies to the
 * page with a JSON object holding errCode and errMsg, plus faceBase64 on success. execute first
 * asks FaceFactory for a FaceApi and replies -1 if there is none. Otherwise it checks camera and
 * storage permissions with hasPermission, requests them when they are missing, and then calls
 * openFace. openFace picks the biopsy or the plain collection screen from face_biopsy and replies
 * from that screen's result callback, or at once if the screen cannot be opened. A single result
 * object per execute call is shared by every path and callback.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.businesslib.api.FaceFactory;
import com.zalmevel.app.util.face.FaceApi;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandCollectionFace implements WebProCommand {

    private WebViewFragment webViewFragment;

    @Override
    public String name() {
        return "collectionFace";
    }

    @Override
    public void execute(FragmentActivity mActivity, View rootView, JSONObject getFromWebJson, CallBackFunction function) {
        // Created once per call and captured by every listener below, so a reply carries the keys
        // written last; if nothing was written, the page receives {}.
        JSONObject result = new JSONObject();
        try{
            FaceApi api = FaceFactory.getFaceApi();
            if (api != null) {
                // When the permissions are already granted, openFace runs right away; otherwise it
                // runs only from onAllGrant after the user allows the request.
                if (!hasPermission(mActivity)) {
                    new EMobilePermission()
                            .setContext(mActivity)
                            .setRemindMsg(LanguageUtil.getTextFromId("110611","人脸识别功能需要拍照和文件权限，请允许"))
                            .setPermission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .setCallBack(new PermissionCallBack() {
                                @Override
                                public void onAllGrant() {
                                    try {
                                        // If openFace throws JSONException here, it is only
                                        // printed and the page gets no reply.
                                        openFace(mActivity, getFromWebJson, function, result, api);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAtLeastOneDeny(String... strings) {
                                    try {
                                        // errCode -1 marks every failure in this command; 0 is
                                        // used only for a successful capture.
                                        result.put("errCode", -1);
                                        result.put("errMsg",LanguageUtil.getTextFromId("110615","您禁止了人脸识别需要的权限"));
                                        function.onCallBack(result.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    AppToast.toastLong(LanguageUtil.getTextFromId("110615","您禁止了人脸识别需要的权限"));
                                }
                            })
                            .setCancelAble(false)
                            .setCancelListener(new View.OnClickListener() {
                                // Cancelling the permission prompt gives the page the same -1
                                // reply and toast as a denial.
                                @Override
                                public void onClick(View v) {
                                    try {
                                        result.put("errCode", -1);
                                        result.put("errMsg",LanguageUtil.getTextFromId("110615","您禁止了人脸识别需要的权限"));
                                        function.onCallBack(result.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    AppToast.toastLong(LanguageUtil.getTextFromId("110615","您禁止了人脸识别需要的权限"));
                                }
                            })
                            .request();
                } else {
                    openFace(mActivity, getFromWebJson, function, result, api);
                }
            } else {
                // No face service is available, so the page gets -1 with the not-supported message
                // and the user sees a toast.
                result.put("errCode", -1);
                result.put("errMsg", LanguageUtil.getTextFromId("110612","不支持人脸服务"));
                function.onCallBack(result.toString());
                AppToast.toastLong(LanguageUtil.getTextFromId("110612","不支持人脸服务"));
            }
        } catch (Exception e){
            // Any exception above, e.g. from FaceFactory.getFaceApi, is printed and the page still
            // gets whatever result holds, which is {} when it failed before any put.
            e.printStackTrace();
            function.onCallBack(result.toString());
        }
    }

    private void openFace(FragmentActivity mActivity, JSONObject getFromWebJson, CallBackFunction function, JSONObject result, FaceApi api) throws JSONException {
        Bundle bundle = new Bundle();
        String title = Utils.getDataFromJson(getFromWebJson, "title");
        // An empty or missing title falls back to the localized face capture text; autoUpload is
        // passed on as the raw string from the JSON.
        bundle.putString("title", (StringUtil.isEmpty(title)? LanguageUtil.getTextFromId("86288","人脸采集"):title));
        bundle.putString("autoUpload", Utils.getDataFromJson(getFromWebJson, "autoUpload"));
        boolean b;

        //是否开启活体采集
        if("1".equals(Utils.getDataFromJson(getFromWebJson,"face_biopsy"))){
            // In biopsy mode a reply is sent back on both success and failure.
            bundle.putBoolean("isCollectionMode", true);
            // b records whether the screen could be opened; the capture result arrives later
            // through onActivityResult.
            b = api.openFaceCallBackResults(mActivity, bundle,
                    new ActivityResultCallback<JSONObject>() {
                        @Override
                        public void onActivityResult(JSONObject resultData) {
                            try {
                                // A null resultData is treated as a failure; any other exception
                                // is caught and only printed.
                                if(resultData!=null && "true".equals(Utils.getDataFromJson(resultData, "isSuccess"))){
                                    // Success requires a resultData whose isSuccess is the string
                                    // "true"; any other value, such as "1", counts as a failure.
                                    result.put("errCode", 0);
                                    result.put("errMsg",LanguageUtil.getTextFromId("110613","人脸采集成功"));
                                    result.put("faceBase64", Utils.getDataFromJson(resultData, "faceBase64"));
                                }else{
                                    result.put("errCode", -1);
                                    // A null resultData gives an empty errMsg, so the page still
                                    // gets a reply.
                                    result.put("errMsg", resultData != null ? Utils.getDataFromJson(resultData, "errMsg") : "");
                                }
                                function.onCallBack(result.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 0);
        }else{
            // Unless face_biopsy is "1", the plain collection screen opens, and the bundle carries
            // no isCollectionMode flag.
            b = api.openFaceCollectionCallBackResults(mActivity, bundle,
                    new ActivityResultCallback<JSONObject>() {
                        @Override
                        public void onActivityResult(JSONObject resultData) {
                            // Only JSONException is caught here, unlike the biopsy callback, which
                            // catches any Exception.
                            try {
                                if(resultData!=null && "true".equals(Utils.getDataFromJson(resultData, "isSuccess"))){
                                    result.put("errCode", 0);
                                    result.put("errMsg",LanguageUtil.getTextFromId("110613","人脸采集成功"));
                                    result.put("faceBase64", Utils.getDataFromJson(resultData, "faceBase64"));
                                }else{
                                    result.put("errCode", -1);
                                    result.put("errMsg", Utils.getDataFromJson(resultData, "errMsg"));
                                }
                                function.onCallBack(result.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        // When the chosen screen could not be opened, the page gets -1 at once along with a toast.
        if(!b){
            AppToast.toastLong(LanguageUtil.getTextFromId("110614","人脸服务打开失败"));
            result.put("errCode", -1);
            result.put("errMsg", LanguageUtil.getTextFromId("110614","人脸服务打开失败"));
            function.onCallBack(result.toString());
        }
    }

    /**
     * 判断是否获得拍照和文件存储的授权
     */
    private boolean hasPermission(Activity activity) {
        // From Android 11 only the camera is checked; scoped storage needs no read or write
        // permission there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return PermissionUtils.isGranted(Manifest.permission.CAMERA);
        } else {
            // Below Android 11 all three permissions must be granted; e.g. camera allowed but
            // write storage denied gives false, and execute then makes the request.
            return PermissionUtils.isGranted(Manifest.permission.CAMERA) //相机
                    && PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) //读
                    && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE); //写
        }
    }
}
