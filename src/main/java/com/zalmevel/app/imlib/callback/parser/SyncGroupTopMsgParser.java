/*
 * Completes a group top-message sync. On success the payload becomes a SyncGroupTopMsgResult whose
 * message list is cleaned in place before the result goes to the ResultCallback. Each entry's JSON
 * body is parsed into a Msg, and entries with an empty or unparsable body are removed. On failure
 * the ErrorMsg goes to onError unchanged.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.SyncGroupTopMsgResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊置顶消息同步
 *
 */
public class SyncGroupTopMsgParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback callback = (ResultCallback) this.callback;
        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            SyncGroupTopMsgResult result = GsonUtil.getObject(
                    jsonObject.toString(),
                    SyncGroupTopMsgResult.class
            );
            List<Message> datas = result.getDatas();
            // A null or empty list is passed on untouched.
            if (datas != null && !datas.isEmpty()) {
                resolveMsgBody(datas);
            }
            callback.onSuccess(result);

        } else {
            callback.onError(errorMsg);
        }

    }

    /**
     * Mutates the list in place, so the caller sees the filtered list and the list must support
     * removal. For example, bodies ["", valid, broken] leave only the valid message, now holding
     * its Msg.
     */
    private void resolveMsgBody(List<Message> datas) {
        Iterator<Message> iterator = datas.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (TextUtils.isEmpty(message.getMsg())) {
                // Removal goes through the iterator because removing from the list directly inside
                // this loop would throw ConcurrentModificationException on standard lists.
                iterator.remove();
                continue;
            }
            try {
                Msg msg = GsonUtil.getObjectForParser(
                        message.getMsg(),
                        Msg.class
                );
                message.setMsgO(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // 解析消息出错，移除
                iterator.remove();
            }
        }
    }
}
