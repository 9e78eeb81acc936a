/*
 * Answers the JS bridge "getFootMarkCount" request with the number of usage-log records.
 * AppRxTask.doWork reads the count from UsageLogDao, and RxThreadUtils.observableToMain delivers
 * it on the main thread. There it is wrapped in the success object under "count" and passed to the
 * callback. execute returns before the count arrives, so the reply is always asynchronous.
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * @description: 获取足迹的数量
 */
public class CommandGetFootMarkCount implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandGetFootMarkCount:param--" + param.toString());
            AppRxTask.doWork(new AppCommonCallback<Integer>() {
                @Override
                public Integer doWork() throws Exception {
                    UsageLogDao usageLogDao = UsageLogDao.getInstance(AppApplication.getInstance());
                    return usageLogDao.loadUsageLogCount(null, -1L, -1L);
                }
            }).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    // An error while building the reply is printed and the callback is not called.
                    try {
                        JSONObject successObject = AppJsonUtils.getSuccessObject();
                        successObject.put("count", integer);
                        //回调
                        dataCallBack.onCallBack(successObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed count query produces no reply, so the page's callback is not invoked on
                // this path.
                @Override
                public void onFail(Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getFootMarkCount";
    }
}
