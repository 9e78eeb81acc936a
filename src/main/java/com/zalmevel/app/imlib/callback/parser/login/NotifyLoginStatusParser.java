/*
 * Reacts to server-pushed login state changes by reading "type" and calling the matching method on
 * the notice handler held by LibHandlerStub. Types 1 and 2 carry no extra data. Types 3 and 4 read
 * a reason code and log it as text through LoginFailedReason or DisconnectReason. Both of these
 * forward the code to onAutoLoginFailed. Unlike the request parsers, it does not call the base
 * parse step and uses no callback.
 */
package com.zalmevel.app.imlib.callback.parser.login;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.constant.DisconnectReason;
import com.zalmevel.app.imlib.constant.LoginFailedReason;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.utils.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyLoginStatusParser extends CallbackParser{

    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {

        // optInt yields 0 for a missing or non-numeric type, which falls through to the final else
        // and is only logged.
        int type = obj.optInt("type");

        if (type == 1) {
            // 状态: 自动登录中
            LogUtils.i("IM_SDK","连接登陆执行中");
            LibHandlerStub.getInstance().getNoticeHandler().onProcessAutoLogin();
        } else if (type  == 2) {
            // 状态: 自动登录成功
            LogUtils.i("IM_SDK","自动登录成功");
            LibHandlerStub.getInstance().getNoticeHandler().onAutoLoginSuccess();
        } else if (type == 3) {
            // 状态: 自动登录失败
            int failedCode = obj.optInt("failed_code");
            LogUtils.e("IM_SDK",String.format(Locale.getDefault(), "自动连接登陆失败! 原因: %s", getFailedReason(failedCode)));
            LibHandlerStub.getInstance().getNoticeHandler().onAutoLoginFailed(failedCode);
        } else if (type == 4) {
            // 状态: 连接断开
            int disconnectedCode = obj.optInt("disconnect_code");
            LogUtils.e("IM_SDK",String.format(Locale.getDefault(), "连接断开！原因: %s", getDisconnectedReason(disconnectedCode)));
            LibHandlerStub.getInstance().getNoticeHandler().onAutoLoginFailed(disconnectedCode);
        } else {
            LogUtils.e("IM_SDK","NotifyLoginStatusParser 异常状态！");
        }
    }

    /**
     * 断开连接原因
     */
    private String getDisconnectedReason(int bit) {
        DisconnectReason reason = DisconnectReason.fromCode(bit);
        return reason.name();
    }
    /**
     * 登录失败原因
     */
    private String getFailedReason(int bit){
        LoginFailedReason reason = LoginFailedReason.fromCode(bit);
        return reason.message;
    }
}
