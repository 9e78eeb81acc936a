/*
 * Answers a PageResultCallback with a page of SearchGroupResult items or with an error. Any other
 * callback type is logged and the reply ignored. getResultMsg decides success; on success the
 * "datas" array becomes the page, and on failure a blank error text is filled from sdkErrorCode.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SearchGroupResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (!(callback instanceof PageResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        @SuppressWarnings("unchecked")
        PageResultCallback<SearchGroupResult> resultCallback = (PageResultCallback<SearchGroupResult>) callback;

        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            // Starts as an empty list, so a successful reply without "datas" still reports an
            // empty page instead of null.
            List<SearchGroupResult> reslutList = new ArrayList<>();
            if (jsonObject.has("datas")) {
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                reslutList = GsonUtil.getObjects(jsonArray.toString(), SearchGroupResult.class);
            }
            // Only flag 1 means more results; 0, a missing key or any other value gives hasMore
            // false.
            boolean hasMore = jsonObject.optInt("flag") == 1;
            resultCallback.onSuccess(reslutList, hasMore);
        } else {
            // The server's own text is kept when present, and a blank one is replaced only if
            // sdkErrorCode gives non-empty text for the code.
            if (errorMsg != null && TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                String sdkErrorCode = sdkErrorCode(errorMsg.getErrorCode());
                if (!TextUtils.isEmpty(sdkErrorCode)) {
                    errorMsg.setErrorMsg(sdkErrorCode);
                }
            }
            resultCallback.onError(errorMsg);
        }
    }
}
