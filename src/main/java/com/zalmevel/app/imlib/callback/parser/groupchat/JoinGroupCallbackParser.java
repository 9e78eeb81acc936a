/*
 * Handles the server reply to a join-group request and supplies localized texts for group-share
 * error codes. On success, parse passes the integer "flag" to onSuccess. On failure it either
 * shows the sensitive-content toast and clears the message text, or fills an empty message from
 * sdkErrorCode, and then calls onError. groupShareErrorCode is a standalone static lookup that
 * parse does not call.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.language.LanguageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupCallbackParser extends CallbackParser {


    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback resultCallback = (ResultCallback) callback;
        ErrorMsg errorMsg = getResultMsg(response);
        if (errorMsg.isSuccess()) {
            // optInt yields 0 when "flag" is missing or not numeric, so the callback receives 0 in
            // that case.
            int flag = response.optInt("flag");
            resultCallback.onSuccess(flag);
        } else if (SensitiveUtils.isSensitiveErrorWithToast(errorMsg)) {
            SensitiveUtils.detectSensitiveAndToast(errorMsg);
            // The text is emptied once the toast has been shown; the callback still receives the
            // error code.
            errorMsg.setErrorMsg("");
            resultCallback.onError(errorMsg);
        } else {
            // Only an empty server message is replaced, and only when sdkErrorCode returns
            // non-empty text; otherwise the ErrorMsg passes through as it came.
            if (errorMsg != null && TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                String msg = sdkErrorCode(errorMsg.getErrorCode());
                if (!TextUtils.isEmpty(msg)) {
                    errorMsg.setErrorMsg(msg);
                }
            }
            resultCallback.onError(errorMsg);
        }
    }

    /**
     * Starts from the code joined to the fallback text for id 95107, so an unlisted code such as
     * 1300 gives "1300:" followed by that text. Each listed code replaces this with its own text
     * and no prefix. Code 1225 uses the same text id as the fallback but drops the code prefix.
     */
    public static String groupShareErrorCode(int code) {
        String message = code + ":" + LanguageUtil.getTextFromId("95107", "群分享已失效");
        switch (code) {
            case 1208:
                message = LanguageUtil.getTextFromId("91550", "该群组的分享者已经离开群聊，无法加入");
                break;
            case 1209:
                message = LanguageUtil.getTextFromId("87027", "该群组已解散");
                break;
            case 1211:
                message = LanguageUtil.getTextFromId("87015", "该群组已达到人数上限，无法加入");
                break;
            case 1212:
                message = LanguageUtil.getTextFromId("87022", "已加入群聊");
                break;
            case 1223:
                message = LanguageUtil.getTextFromId("207364", "该群组属于内部群，不可加入其他团队用户");
                break;
            case 1224:
                message = LanguageUtil.getTextFromId("92097", "该群组已关闭分享，无法加入");
                break;
            case 1225:
                message = LanguageUtil.getTextFromId("95107", "群分享已失效");
                break;
            case 1226:
                message = LanguageUtil.getTextFromId("87027", "该群已解散");
                break;
            default:
                break;
        }
        return message;
    }
}
