/*
 * Builds one page of chat history for a PageResultCallback by merging delivered messages with
 * those the reply lists as failed. Each message's JSON body is decoded into a Msg, and messages
 * whose body is empty or will not decode are dropped. Failed messages are relabelled and then
 * placed among the delivered ones by time, before the status decides which callback method runs.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.result.GetPagedMessageResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPagedMessageParser extends CallbackParser {
    // Orders messages by time, newest first
    private static final Comparator<Message> messageComparator = (message, message1) -> Long.compare(message1.getMsgtime(), message.getMsgtime());

    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof PageResultCallback) {
            PageResultCallback pageResultCallback = (PageResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            // Mapped before the status is checked, so messages in a failed reply can still be
            // delivered.
            GetPagedMessageResult getPagedMessageResult = GsonUtil.getObject(json.toString(), GetPagedMessageResult.class);
            ArrayList pageMessages = new ArrayList();
            List<Message> datas = getPagedMessageResult.getDatas();
            if (!(datas == null || datas.isEmpty())) {
                resolveMsgBody(datas);
                pageMessages.addAll(datas);
            }
            List<Message> failed_datas = getPagedMessageResult.getFailed_datas();
            Stack stack;
            if (!(failed_datas == null || failed_datas.isEmpty())) {
                resolveMsgBody(failed_datas);
                for (Message message : failed_datas) {
                    // The server id moves into the client id and is then cleared, and the client
                    // status is set to 1, so these messages carry only a client id.
                    message.setCli_msg_status(1L);
                    message.setCli_msgid(message.getSer_msgid());
                    message.setSer_msgid("");
                }
                // Pushing failed_datas in order puts its last element on top. With delivered times
                // 50, 30, 10 and failed times 20, 40, the top 40 goes before 30 and then 20 before
                // 10, which gives 50, 40, 30, 20, 10.
                stack = new Stack();
                stack.addAll(failed_datas);
                ListIterator listIterator = pageMessages.listIterator();
                while (listIterator.hasNext()) {
                    Message sent = (Message) listIterator.next();
                    if (stack.isEmpty()) {
                        break;
                    } else if (((Message) stack.peek()).getMsgtime() >= sent.getMsgtime()) {
                        // Stepping back makes add insert before sent; next() then returns sent
                        // again, with a stack top now older than it, or an empty stack.
                        listIterator.previous();
                        while (!stack.isEmpty() && ((Message) stack.peek()).getMsgtime() >= sent.getMsgtime()) {
                            listIterator.add(stack.pop());
                        }
                    }
                }
                // Failed messages still left are appended at the end, top of the stack first.
                while (!stack.isEmpty()) {
                    pageMessages.add(stack.pop());
                }
            }
            // Codes 10001 and 1303 never reach onError. With any other failure code, onError runs
            // only when no messages were collected; otherwise the collected messages go to
            // onSuccess with false. On success the flag is true exactly when end_flag is 0.
            if (!resultMsg.isSuccess() && resultMsg.getErrorCode() != 10001 && resultMsg.getErrorCode() != 1303 && pageMessages.isEmpty()) {
                pageResultCallback.onError(resultMsg);
            } else if (!resultMsg.isSuccess()) {
                pageResultCallback.onSuccess(pageMessages, false);
            } else {
                pageResultCallback.onSuccess(pageMessages, getPagedMessageResult.getEnd_flag() == 0);
            }
        } else {
            LogUtils.e("IM_SDK", "callback 提取错误: " + (this.callback == null ? "callback is null" : this.callback.toString()));
        }
    }

    /**
     * Removes through the iterator, changing the list in place, so dropped messages are also gone
     * from the mapped result's own lists.
     */
    private void resolveMsgBody(List<Message> list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Message message = (Message) it.next();
            if (TextUtils.isEmpty(message.getMsg())) {
                it.remove();
            } else {
                try {
                    message.setMsgO(GsonUtil.getObjectForParser(message.getMsg(), Msg.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    it.remove();
                }
            }
        }
    }
}
