/*
 * Handles the web page's "getMsgDetail" bridge command. It splits a comma-separated "msgIds" value
 * and fetches each message asynchronously for the chat target held in the cached GetMsgInfoVo.
 * Replies are made through mCallBack, which execute sets on every call. When as many messages have
 * been collected as ids were requested, callbackMsg converts them and replies once with errCode 0.
 * A fetch that fails falls back to a cached copy of that message; with no copy an errCode -2 reply
 * is sent. A missing cached chat info or an exception gives the errCode -1 reply from failAnswer.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetMsgDetail implements MainProCommand {
    private boolean isGetMemberListCallBack = false;
    private boolean isGetReadStatusCallBack = false;
    private GetMsgInfoVo mGetMsgInfoVo;
    private Activity mActivity;
    private String messageStrs;
    private List<UIMessage> uiMessageList;
    private CallBackFunction mCallBack;
    List<String> messageIdList;
    private String mMsgId;
    private String mTargetName;
    private String mTargetType;

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {

        try {
            // The callback, activity and lists are stored in fields because the asynchronous fetch
            // handlers and callbackMsg read them after execute has returned.
            mCallBack = dataCallBack;
            mActivity = AppActivityManager.getInstance().getCurrentActivity();
            messageIdList = new ArrayList<>();
            uiMessageList = new ArrayList<>();
            if (param == null) {
                return;
            }
            messageStrs = param.optString("msgIds");
            Log.e("todo", "messagestr:" + messageStrs);
            if (messageStrs.contains(",")) {
                // Arrays.asList returns a fixed-size list; that is enough here because after this
                // point the id list is only iterated and its size compared.
                messageIdList = Arrays.asList(messageStrs.split(","));
            } else {
                messageIdList.add(messageStrs);
            }

            // The cached GetMsgInfoVo supplies the chat target; every requested id is looked up in
            // that one chat.
            mGetMsgInfoVo = CacheAPI.getSyn(GetMsgInfoVo.class);
            if (mGetMsgInfoVo != null) {
                ChatTarget chatTarget = mGetMsgInfoVo.getChatTarget();
                // A one-element array lets the anonymous error handlers share and change the flag,
                // which makes sure that at most one errCode -2 reply goes out per call.
                final boolean[] errorSent = {false};
                for (String messageId : messageIdList) {
                    WeaverIMClient
                            .getInstance()
                            .getMessageById(chatTarget, messageId)
                            .compose(RxThreadUtils.singleToMain())
                            .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mActivity))
                            .subscribe(new Consumer<UIMessage>() {
                                @Override
                                public void accept(UIMessage uiMessage) throws Exception {
                                    uiMessageList.add(uiMessage);
                                    // Messages are appended in the order they arrive, not in the
                                    // order of the ids. For "a,b,c" the reply is built when the
                                    // third message lands, whichever one it is.
                                    if (uiMessageList.size() == messageIdList.size()) {
                                        callbackMsg(chatTarget, uiMessageList);
                                        Log.e("todo", "uiMessageList:111");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On a fetch error, a copy cached under the same id by
                                    // ParcelCopyUtil still counts towards the total as if the
                                    // fetch had succeeded.
                                    UIMessage uiMessage = ParcelCopyUtil.getIntance().getTodoCacheMessage(messageId);
                                    if (uiMessage != null) {
                                        uiMessageList.add(uiMessage);
                                        if (uiMessageList.size() == messageIdList.size()) {
                                            callbackMsg(chatTarget, uiMessageList);
                                        }
                                    } else {
                                        Log.e("todo", "uiMessageList222:" + throwable.getMessage());
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject();
                                            jsonObject.put("errCode", -2);
                                            jsonObject.put("err_msg", throwable.getMessage());
                                            jsonObject.put("errMsg", throwable.getMessage());
                                            jsonObject.put("clientType", "Android");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Without a cached copy an errCode -2 reply is sent once,
                                        // for the first such id; other ids may still succeed later,
                                        // but the count can never be reached, so no success reply
                                        // follows.
                                        if (!errorSent[0]) {
                                            errorSent[0] = true;
                                            mCallBack.onCallBack(jsonObject.toString());
                                        }
                                    }
                                }
                            });
                }
            } else {
                // no cached chat info: report failure
                mCallBack.onCallBack(failAnswer());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // dataCallBack is checked for null because the exception may have been thrown before
            // it was copied into mCallBack.
            if (dataCallBack != null) {
                dataCallBack.onCallBack(failAnswer());
            }
        }
    }

    /**
     * Builds the generic failure reply with errCode -1, which is kept apart from the -2 used when
     * a single message cannot be found.
     */
    private static String failAnswer() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", -1);
            jsonObject.put("err_msg", "getMsgDetail:fail");
            jsonObject.put("errMsg", "getMsgDetail:fail");
            jsonObject.put("clientType", "Android");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Rewrites the emoji data of each message in place for the JS side. It then serializes the
     * structure from MessageManager.buildWatchParam with Gson and parses it back so the status
     * fields can be added to the same object.
     */
    private void callbackMsg(ChatTarget mTarget,List<UIMessage> uiMessage) {
        for (UIMessage uiMessage1 : uiMessage) {
            EmojiUtils.emojiDataTransformForJsapi(uiMessage1, false);
        }
        String s = GsonUtil.toJson(MessageManager.buildWatchParam(mTarget,uiMessage,0));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            jsonObject.put("errCode", 0);
            jsonObject.put("err_msg", "getMsgDetail:ok");
            jsonObject.put("errMsg", "getMsgDetail:ok");
            jsonObject.put("clientType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("todo", "callbackMsg:" + jsonObject.toString());
        // This is the only success reply; it carries every collected message in one JSON object.
        mCallBack.onCallBack(jsonObject.toString());
    }


    @Override
    public String name() {
        // Must match the command name the page sends over the bridge for this handler to be
        // chosen.
        return "getMsgDetail";
    }
}
