/*
 * Dismisses one strong reminder for a web page. It records in RemindUtils whether the page is to
 * close, builds a RemindPush from the optional "push" object, replies success, schedules closing
 * 40 ms later, and asks WeaverIMClient to cancel the reminder named by "id". The success reply
 * goes out before the cancel request is made, and the cancel result never reaches the page because
 * both of its callbacks are empty.
 */
package com.zalmevel.app.businesskit.command.base;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.PushItem;
import com.zalmevel.app.imlib.sdk.param.RemindPush;
import com.zalmevel.app.imlib.utils.RemindUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 忽略某条强提醒并关闭web窗口
 */
public class IgnoreStrongAlert implements WebProCommand {

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject parameter, CallBackFunction dataCallBack) {
        String stamp = parameter.optString("id");
        final int close = parameter.optInt("close");
        // The flag is true only for close == 1; any other value, including a missing one (0), sets
        // it to false.
        if (close == 1) {
            RemindUtils.getInstance().needInviteMemberUpdate = true;
        } else {
            RemindUtils.getInstance().needInviteMemberUpdate = false;
        }
        // Stays null when there is no "push" object, and is passed to the cancel call as null.
        RemindPush submitPush = null;
        JSONObject pushJsonObject = parameter.optJSONObject("push");
        if (pushJsonObject != null) {
            //封装推送服务器消息体
            submitPush = new RemindPush();
            // "t" and "d" each take either a JSON object, parsed by Gson into a PushItem, or a
            // plain string wrapped as PushItem.v; for example "d":"hello" gives a PushItem whose v
            // is "hello". Values of any other type leave that field null.
            Object t = pushJsonObject.opt("t");
            if (t instanceof JSONObject) {
                submitPush.t = GsonUtil.getObject(t.toString(), PushItem.class);
            } else if (t instanceof String) {
                submitPush.t = new PushItem();
                submitPush.t.v = (String) t;
            }
            Object d = pushJsonObject.opt("d");
            if (d instanceof JSONObject) {
                submitPush.d = GsonUtil.getObject(d.toString(), PushItem.class);
            } else if (d instanceof String) {
                submitPush.d = new PushItem();
                submitPush.d.v = (String) d;
            }
        }
        dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        //延迟40ms关闭页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeWeb(activity, close);
            }
        }, 40);
        // 取消强提醒
        WeaverIMClient.getInstance().CancelStrongRemindMsg(stamp, submitPush, new Callback() {

            @Override
            public void onError(ErrorMsg errorMsg) {
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Acts only when close == 1: a WebViewActivity finishes itself, and in MainActivity the
     * current fragment, cast to BaseFragment, closes its right-side fragment. Other hosts do
     * nothing.
     */
    private void closeWeb(FragmentActivity activity, int close) {
        if (close == 1) {
            if (activity instanceof WebViewActivity) {
                activity.finish();
            } else if (activity instanceof MainActivity) {
                ((BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment()).closeRightFragment();
            }
        }
    }

    @Override
    public String name() {
        return "ignoreStrongAlert";
    }
}
