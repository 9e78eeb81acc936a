/*
 * Shows a two-button dialog over the current activity. Both buttons call onBackPressed on
 * whichever activity is current at click time, so the two choices behave the same. The success
 * reply goes out right after show(), before the user picks anything. Only an exception while
 * building or showing the dialog gives the error reply.
 */
package com.zalmevel.app.businesskit.command.base;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 设置退出type
 */
public class CommandExitType implements MainProCommand {
    @Override
    public void execute(JSONObject json, CallBackFunction jsCallback) throws Exception {
        try {
            new EMobileDialog(AppActivityManager.getInstance().getCurrentActivity()).setContentText(LanguageUtil.getTextFromId("72979","已发送"))
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setCancelText(LanguageUtil.getTextFromId("122910","返回第三方"))
                    .setConfirmText(LanguageUtil.getTextFromId("113858","留在当前系统"))
                    .setCancelClickListener((sDialog, isPositive) -> {
                        // The current activity is looked up again on click rather than kept from
                        // when the dialog was built.
                        AppActivityManager.getInstance().getCurrentActivity().onBackPressed();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                       AppActivityManager.getInstance().getCurrentActivity().onBackPressed();
                    }).show();
            if (null != jsCallback) {
                jsCallback.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != jsCallback) {
                String errorStr = AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208411","无法调起弹窗")).toString();
                jsCallback.onCallBack(errorStr);
            }
        }
    }

    @Override
    public String name() {
        return "exit_type";
    }
}
