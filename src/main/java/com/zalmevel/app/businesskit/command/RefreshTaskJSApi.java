/*
 * Lets a web page ask the main process to reload the pending task list. It replies success once
 * the request call returns, and an error object with code -10 if that call throws.
 */
package com.zalmevel.app.businesskit.command;

import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 从网页端触发主进程更新待办任务
 */
public class RefreshTaskJSApi implements MainProCommand {
    @Override
    public void execute(JSONObject json, CallBackFunction jsCallback) {
        try {
            // The reply is sent as soon as this call returns.
            TaskInfoManager.getInstance().requestTaskList(-1, null);
            String successStr = AppJsonUtils.getSuccessObject().toString();
            jsCallback.onCallBack(successStr);
        }catch (Exception e) {
            e.printStackTrace();
            String errorStr = AppJsonUtils.getErrorObject(-10).toString();
            jsCallback.onCallBack(errorStr);
        }
    }

    @Override
    public String name() {
        return "refreshTask";
    }
}
