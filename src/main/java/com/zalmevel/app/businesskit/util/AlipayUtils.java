/*
 * Runs an Alipay payment request through AppTask and hands the result map to the single listener
 * registered with setAlipayCallBack.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;

import java.util.Map;
import java.util.concurrent.Callable;

public class AlipayUtils {

    private AlipayCallBack mCallBack;

    public interface AlipayCallBack {
        void onCallBack(Map<String, String> map);
    }

    /**
     * The listener is read when the result arrives, not when the request starts, so it may be set
     * after this call. If no listener is set, or the task reports an exception, nothing is
     * delivered.
     */
    public void requestAlipay(final Activity activity, final String orderInfo) {
        AppTask.doTask(activity, new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return new PayTask(activity).payV2(orderInfo, true);
            }
        }, new Callback<Map<String, String>>() {
            @Override
            public void onCallback(Map<String, String> map) {
                if (AlipayUtils.this.mCallBack != null) {
                    AlipayUtils.this.mCallBack.onCallBack(map);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exc) {
            }
        });
    }

    public void setAlipayCallBack(AlipayCallBack alipayCallBack) {
        this.mCallBack = alipayCallBack;
    }
}
