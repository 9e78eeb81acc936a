/*
 * Handles the web page's "securityEvaluation" request by running one of three local checks chosen
 * by the "type" field, and reports the outcome to the page as a JSON string through the given
 * callback. For "faceID" it checks that a face implementation and the needed permissions exist. It
 * then asks the server for the user's face status, collects a face first if needed, and finally
 * verifies it. "biometric" and "gesCode" hand the check to SecurityUtils. One resultJson is
 * created per call and shared by every callback in the face path, each of which overwrites errCode
 * and errMsg before sending it: -1 for failure, 0 for face success.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesslib.api.FaceFactory;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.face.FaceApi;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandSecurityEvaluation implements WebProCommand {
    @Override
    public void execute(FragmentActivity mActivity, View view, JSONObject getFromWebJson, CallBackFunction function){
        // Starts empty; if an exception escapes before any key is set, the catch at the end sends
        // it back as an empty object.
        JSONObject resultJson = new JSONObject();
        try {
           // The value of "type" alone selects the branch; a value matching none of "faceID",
           // "biometric" or "gesCode" leaves the method without calling function.
           String type =  Utils.getDataFromJson(getFromWebJson,"type");
           if("faceID".equals(type)){
              FaceApi faceApi = FaceFactory.getFaceApi();
               // A null FaceApi means no face implementation is available, so the request fails at
               // once with errCode -1, shown to the page and as a toast.
               if (faceApi==null){
                   resultJson.put("errCode",-1);
                   resultJson.put("errMsg", LanguageUtil.getTextFromId("110612","不支持人脸服务"));
                   function.onCallBack(resultJson.toString());
                   AppToast.toastLong( LanguageUtil.getTextFromId("110612","不支持人脸服务"));
                   return;
               }

              // When permissions are missing, the rest of the face flow runs later from the
              // permission callbacks, so execute returns before the page has any answer.
              if(!hasPermission(mActivity)) {
                  new EMobilePermission()
                        .setContext(mActivity)
                        .setRemindMsg(LanguageUtil.getTextFromId("110611","人脸识别功能需要拍照和文件权限，请允许"))
                        .setPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {

                                requestAndOpenFace(mActivity,getFromWebJson,function,resultJson,faceApi);
                            }

                            @Override
                            public void onAtLeastOneDeny(String... strings) {
                                try {
                                    // Denying either permission ends the request with errCode -1,
                                    // and the same text is shown as a toast.
                                    resultJson.put("errCode",-1);
                                    resultJson.put("errMsg",LanguageUtil.getTextFromId("110615","您禁止了人脸识别需要的权限"));
                                    function.onCallBack(resultJson.toString());
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }
                                AppToast.toastLong( LanguageUtil.getTextFromId("110615","您禁止了人脸识别需要的权限"));
                            }
                        })
                        .setCancelAble(false)
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Cancelling the permission reminder is reported exactly like
                                    // a denial.
                                    resultJson.put("errCode",-1);
                                    resultJson.put("errMsg",LanguageUtil.getTextFromId("110615","您禁止了人脸识别需要的权限"));
                                    function.onCallBack(resultJson.toString());
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }
                                AppToast.toastLong( LanguageUtil.getTextFromId("110615","您禁止了人脸识别需要的权限"));
                            }
                        })
                        .request();
              }else{
                  requestAndOpenFace(mActivity,getFromWebJson,function, resultJson,faceApi);
              }

           } else if("biometric".equals(type)){
            // Without fingerprint support, the page gets the generic error object and no prompt is
            // shown.
            if (SecurityUtils.supportFingerprint()) {
                // The success and error replies here come from AppJsonUtils, not from resultJson,
                // so this branch never touches resultJson.
                SecurityUtils.checkSecurityStrategy(
                    SecurityUtils.SecurityMode.OPEN_CHECK,
                    new CommonCallback<Object, Throwable>() {
                        @Override
                        public void onSuccess(Object data) {
                            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        }

                        @Override
                        public void onFail(Throwable data) {
                            function.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    });
            } else {
                function.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
           } else if("gesCode".equals(type)){
               // A gesture pattern is checked in CLOSE_CHECK mode only when one is enabled;
               // otherwise the user is told none is set and the page gets the error object.
               if(SecurityUtils.isOpenPattern()){
                   SecurityUtils.checkSecurityStrategy(SecurityUtils.SecurityMode.CLOSE_CHECK, new CommonCallback<Object, Throwable>() {
                       @Override
                       public void onSuccess(Object data) {
                           function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                       }

                       @Override
                       public void onFail(Throwable data) {
                           function.onCallBack(AppJsonUtils.getErrorObject().toString());
                       }
                   });
               }else{
                   AppToast.toastLong(LanguageUtil.getTextFromId("207516","暂未设置手势密码"));
                   function.onCallBack(AppJsonUtils.getErrorObject().toString());
               }

           }
        }catch (Exception e){
            // Any exception in the branches above ends here, and the page receives resultJson with
            // whatever keys were set before the throw.
            e.printStackTrace();
            function.onCallBack(resultJson.toString());
        }
    }

    /**
     * Shows a loading dialog and asks the server for the user's face status, then branches on it.
     * Status "1" first runs face collection with upload to the server and goes on to FaceVertify
     * only if collection reports isSuccess "true". Status "2" goes straight to FaceVertify. Any
     * other status, or a body code other than "200", fails with the server's msg. The dialog is
     * closed on both a response and a network error.
     */
    private void requestAndOpenFace(FragmentActivity mActivity,JSONObject getFromWebJson,CallBackFunction function,JSONObject resultJson,FaceApi faceApi) {
        AppDialogFragment loadingDialog = DialogUtils.getProgressAppDialogFragment(LanguageUtil.getTextFromId("57057","正在加载..."));
        loadingDialog.showDialog(mActivity);
        EmOkHttp.get()
                .url(NewAPIConst.getFaceStatusApi)
                .build()
                .enqueue(new JSONCallback() {
                             @Override
                             public void onResponse(JSONObject jsonObject, int responseCode) {

                                 try{
                                     // Closed before any branching so the dialog goes away on
                                     // every outcome below, failing ones included.
                                     if(loadingDialog!=null)
                                         loadingDialog.dismissDialog();
                                     // Success is read from the "code" string in the JSON body,
                                     // not from the responseCode parameter.
                                     if("200".equals(Utils.getDataFromJson(jsonObject,"code")) ){
                                         JSONObject data = Utils.getJSONFromJson(jsonObject,"data");
                                         if("1".equals(Utils.getDataFromJson(data,"faceStatus"))){
                                             Bundle bundle = new Bundle();
                                             bundle.putBoolean("shouldUploadToServer", true);
                                             bundle.putBoolean("shouldClearCallBack", false);
                                             faceApi.openFaceCollectionCallBackResults(mActivity,bundle ,
                                                     new ActivityResultCallback<JSONObject>() {
                                                         @Override
                                                         public void onActivityResult(JSONObject data) {
                                                             try{
                                                                 // A null result, or any isSuccess other than "true",
                                                                 // counts as a failed collection, and errMsg is taken
                                                                 // from the collection result.
                                                                 if(data!=null && "true".equals(Utils.getDataFromJson(data,"isSuccess"))){
                                                                     FaceVertify(mActivity,getFromWebJson,function, resultJson,faceApi);
                                                                 }else{
                                                                     resultJson.put("errCode",-1);
                                                                     resultJson.put("errMsg",Utils.getDataFromJson(data,"errMsg"));
                                                                     function.onCallBack(resultJson.toString());
                                                                 }

                                                             }catch (JSONException jsonException){
                                                                 jsonException.printStackTrace();
                                                             }
                                                         }
                                                     });
                                         }else if("2".equals(Utils.getDataFromJson(data,"faceStatus"))){
                                             FaceVertify(mActivity,getFromWebJson,function,resultJson,faceApi);
                                         }else {
                                             // An unexpected faceStatus also shows the server's
                                             // msg as a toast, which the non-200 branch below does
                                             // not do.
                                             resultJson.put("errCode",-1);
                                             resultJson.put("errMsg",Utils.getDataFromJson(jsonObject,"msg"));
                                             function.onCallBack(resultJson.toString());
                                             AppToast.toastLong(Utils.getDataFromJson(jsonObject,"msg"));
                                         }

                                     }else{
                                         resultJson.put("errCode",-1);
                                         resultJson.put("errMsg",Utils.getDataFromJson(jsonObject,"msg"));
                                         function.onCallBack(resultJson.toString());
                                     }
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onError(NetException e) {
                                 try {
                                     resultJson.put("errCode",-1);
                                     // A network failure reports the exception's message to the
                                     // page, then closes the loading dialog.
                                     resultJson.put("errMsg",e.getMessage());
                                     function.onCallBack(resultJson.toString());
                                     if(loadingDialog!=null)
                                         loadingDialog.dismissDialog();
                                 } catch (JSONException jsonException) {
                                     jsonException.printStackTrace();
                                 }
                             }
                         }
                );
    }

    /**
     * On API 30 and above, only the camera permission is checked, since scoped storage makes the
     * READ and WRITE permissions unnecessary there.
     */
    private boolean hasPermission(Activity activity) {
        // The grant state is read through PermissionUtils. Below API 30 the method returns true
        // only when CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are all granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                return true;
            } else {
                return false;
            }
        } else if (PermissionUtils.isGranted(Manifest.permission.CAMERA) && PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Opens face verification with the page's "title" and "failTip", choosing the entry point by
     * "face_biopsy". Any value other than "0" uses openFaceCallBackResults; "0" uses face
     * collection with securityMode set. Both callbacks map isSuccess "true" to errCode 0 and
     * anything else to -1. If the open call returns false, a toast is shown and the page gets
     * errCode -1 right away.
     */
    private void FaceVertify(FragmentActivity mActivity, JSONObject getFromWebJson, CallBackFunction function,JSONObject resultJson,FaceApi faceApi) throws JSONException {
        boolean faceVertify;
        Bundle bundle = new Bundle();
        bundle.putString("title", Utils.getDataFromJson(getFromWebJson,"title") );
        bundle.putString("failTip",Utils.getDataFromJson(getFromWebJson,"failTip"));
        if (!"0".equals(Utils.getDataFromJson(getFromWebJson,"face_biopsy"))) {
            faceVertify = faceApi.openFaceCallBackResults(mActivity, bundle, new ActivityResultCallback<JSONObject>() {
                @Override
                public void onActivityResult(JSONObject data) {
                    try{
                        if("true".equals(Utils.getDataFromJson(data,"isSuccess"))){
                            resultJson.put("errCode",0);
                            resultJson.put("errMsg", LanguageUtil.getTextFromId("67322","成功"));
                        }else{
                            resultJson.put("errCode",-1);
                            // On the verification path the failure message comes from the face
                            // result; the collection path below sends a fixed failure text
                            // instead.
                            resultJson.put("errMsg", Utils.getDataFromJson(data,"errMsg"));

                        }
                        function.onCallBack(resultJson.toString());
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }, 0, 0);
        } else {
            // Only this collection path sets securityMode; the status-"1" collection in
            // requestAndOpenFace does not.
            bundle.putBoolean("securityMode", true);
            faceVertify = faceApi.openFaceCollectionCallBackResults(mActivity, bundle, new ActivityResultCallback<JSONObject>() {
                @Override
                public void onActivityResult(JSONObject data) {
                    try {
                        if("true".equals(Utils.getDataFromJson(data,"isSuccess"))){
                            resultJson.put("errCode",0);
                            resultJson.put("errMsg",LanguageUtil.getTextFromId("67322","成功"));
                        }else {
                            resultJson.put("errCode",-1);
                            resultJson.put("errMsg",LanguageUtil.getTextFromId("86689","失败"));
                        }
                        function.onCallBack(resultJson.toString());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            });
        }
        // A false return means the face screen was not opened, so the failure is reported here
        // directly.
        if (!faceVertify){
            AppToast.toastLong( LanguageUtil.getTextFromId("110614","人脸服务打开失败"));
            resultJson.put("errCode",-1);
            resultJson.put("errMsg",LanguageUtil.getTextFromId("110614","人脸服务打开失败"));
            function.onCallBack(resultJson.toString());
        }
    }

    @Override
    public String name() {
        return "securityEvaluation";
    }
}
