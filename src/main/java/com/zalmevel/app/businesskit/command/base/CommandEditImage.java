/*
 * Saves the current web content, opens AnnotationWithZoneActivity over it and returns the
 * annotated image to the page as Base64. The image path is held in the static
 * AnnotationWithZoneActivity.PATH, which is set before the activity starts and read back when it
 * returns. AvoidOnResult delivers the result to the callback. On RESULT_OK it replies success with
 * localData; otherwise it replies with error -10.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.handwrite.activity.AnnotationWithZoneActivity;
import com.zalmevel.app.businesskit.handwrite.util.ScreenShot;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 编辑图片命令
 */
public class CommandEditImage implements MainProCommand {

    @Override
    public void execute(JSONObject param, final CallBackFunction dataCallBack) throws Exception {
        try {
            // This is set first because the result handler below reads the file at this same path.
            AnnotationWithZoneActivity.PATH = ScreenShot.getDeviceRootPath() + "/image" + AnnotationWithZoneActivity.getFileName();
            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            ScreenShot.saveWebviewContent(currentActivity, null);
            Intent intent = new Intent(currentActivity, AnnotationWithZoneActivity.class);
            // The cast needs a FragmentActivity. If the current activity is not one, the outer
            // catch prints the exception and no reply is sent.
            AvoidOnResult mAvoidOnResult = new AvoidOnResult((FragmentActivity) currentActivity);
            mAvoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                            String localIdStr = AppFileUtils.fileToBase64(AnnotationWithZoneActivity.PATH);
                            String dataBase64 = localIdStr;
                            if (!TextUtils.isEmpty(localIdStr)) {
                                // Whitespace is stripped from the Base64 text, and an empty or
                                // null result is passed through unchanged.
                                dataBase64 = Utils.replaceAllBlank(localIdStr);//去除空白字符
                            }
                            jsonObject.put("localData", dataBase64);
                            AppLog.i("editImage", jsonObject.toString());
                            dataCallBack.onCallBack(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // String.valueOf turns a null exception message into the text "null"
                            // in the error reply.
                            String err = AppJsonUtils.getErrorObject(-10, String.valueOf(e.getMessage())).toString();
                            AppLog.i("editImage", err);
                            dataCallBack.onCallBack(err);
                        }
                    } else {
                        // Any result other than RESULT_OK, such as the user backing out, is
                        // reported with code -10 and the cancel text.
                        String err = AppJsonUtils.getErrorObject(-10, LanguageUtil.getTextFromId("208412","取消批注")).toString();
                        AppLog.i("editImage", err);
                        dataCallBack.onCallBack(err);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "editImage";
    }
}
