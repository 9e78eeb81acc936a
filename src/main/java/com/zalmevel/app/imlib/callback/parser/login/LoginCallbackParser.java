/*
 * Handles the login response in four steps. It filters the result code, maps the response to
 * LoginResult, and expands the token string into TokenData.DataBean. It then stores the token's
 * user list through SharedPreferencesUtil and finally calls onSuccess. The preference write
 * happens before the caller is notified.
 */
package com.zalmevel.app.imlib.callback.parser.login;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.LoginResult;
import com.zalmevel.app.imlib.callback.result.TokenData;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallbackParser extends CallbackParser{

    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);

        if (!(callback instanceof ResultCallback)) {
            LogUtils.e("IM_SDK", "callback 提取错误: "
                    + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        // 响应中含有 token, 不输出完整内容
        LogUtils.d("IM_SDK","login callback");

        ResultCallback<LoginResult> resultCallback = (ResultCallback<LoginResult>) callback;

        ErrorMsg errorMsg = getResultMsg(obj);

        // Codes 1110 and 1103 therefore take the success path and are parsed exactly like code 0.
        if (errorMsg.getErrorCode() != 0 && errorMsg.getErrorCode() != 1110 && errorMsg.getErrorCode() != 1103) {
            // 除 0、1110、1103 外的错误码都按失败回调
            resultCallback.onError(errorMsg);
            return;
        }

        LoginResult loginResult = GsonUtil.getObject(obj.toString(), LoginResult.class);

        // The token field holds JSON text, which is parsed a second time into DataBean. With an
        // empty token, tokenData stays unset and the stored users are left untouched. With a token
        // that has no users, or that parses to null, the stored list is cleared by passing null.
        if (!TextUtils.isEmpty(loginResult.token)) {
            TokenData.DataBean token = GsonUtil.getObject(loginResult.token, TokenData.DataBean.class);
            loginResult.tokenData = token; // 转换相应的类
            if (token != null && token.users != null && !token.users.isEmpty()) {
                SharedPreferencesUtil.setOtherCorpUsers(token.users);
            } else {
                SharedPreferencesUtil.setOtherCorpUsers(null);
            }
        }

        resultCallback.onSuccess(loginResult);
    }

}
