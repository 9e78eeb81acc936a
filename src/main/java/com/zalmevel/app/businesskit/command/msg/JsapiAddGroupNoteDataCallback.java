/*
 * Turns the JSON a web page sends after a group note is created into a group-note message and
 * sends it to the current chat target. When that target is a group with anonymous mode enabled,
 * execute waits 300 ms. If the foreground activity can host a dialog, it asks for confirmation
 * first; either way it then posts RefreshAnonymous and calls continueSendMsg. Otherwise execute
 * goes straight to continueSendMsg. continueSendMsg copies the payload into a GroupNoteListItem,
 * sends it through MessageManager and reports share or send failures back to the page through the
 * CallBackFunction. After success or failure it broadcasts message-list and conversation-list
 * refreshes 100 ms later.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.model.AddGroupNoteDataCallbckData;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MessageStatus;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.GroupNoteListItem;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description
 * 网页发起接龙，发送成功后用户信息创建接龙用;
 *
 */
public class JsapiAddGroupNoteDataCallback implements MainProCommand {
    /**
     * The anonymous check reads WeaverContext's current chat target. A null target, a non-group
     * conversation or a group without anonymous mode skips the dialog and sends immediately.
     */
    @Override
    public void execute(JSONObject param, CallBackFunction mFunction) throws Exception {
        ChatTarget currentChatTarget = WeaverContext.getCurrentChatTarget();
        if (currentChatTarget != null
                && currentChatTarget.getConversationType() ==  ConversationType.GROUP
                && WeaverIMClient.getInstance().isAnonymousEnable(currentChatTarget.getGroupId())) {
            // The dialog step runs 300 ms later through this Handler, and the current activity is
            // looked up only inside run, so the dialog uses whatever activity is in front at that
            // moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                    // Only a FragmentActivity can host the dialog. Any other current activity,
                    // including null, skips the confirmation but still posts RefreshAnonymous
                    // before sending.
                    if (currentActivity instanceof FragmentActivity) {
                        // Only the confirm listener continues the send; the second listener
                        // argument is passed as null.
                        DialogUtils.showNomalDialog(
                                (FragmentActivity) currentActivity,
                                LanguageUtil.getTextFromId(currentActivity, "40291", "提示"),
                                LanguageUtil.getTextFromId("152353", "匿名状态下会以真实姓名发送，确定发送？"),
                                new EMobileDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(final EMobileDialog dialog) {
                                         //发一个消息假回调，退出匿名化
                                        EventBus.getDefault().post(new RefreshAnonymous());
                                        continueSendMsg(param, mFunction);
                                    }
                                },
                                null
                        );
                    } else {
                        //发一个消息假回调，退出匿名化
                        EventBus.getDefault().post(new RefreshAnonymous());
                        continueSendMsg(param, mFunction);
                    }
                }
            }, 300);
        } else {
            continueSendMsg(param, mFunction);
        }
    }

    /**
     * 继续发消息
     */
    private void continueSendMsg(JSONObject object, final CallBackFunction mFunction) {
        // A null payload ends the command here without calling mFunction.
        if (object == null) {
            return;
        }

        // The whole payload string is parsed with Gson; when that yields null, nothing is built or
        // sent.
        AddGroupNoteDataCallbckData callbackData =
                GsonUtil.getObject(object.toString(), AddGroupNoteDataCallbckData.class);

        if (callbackData != null) {
            GroupNoteListItem data = new GroupNoteListItem();
            data.setNoteId(callbackData.getNoteId());
            data.setTargetId(callbackData.getTargetId());
            data.setTitle(callbackData.getTitle());
            data.setCreatorName(callbackData.getCreatorName());
            data.setDetail(callbackData.getDetail());
            // total arrives as a string and is parsed with 0 as the fallback value.
            data.setTotal(NumberUtil.parseInt(callbackData.getTotal(), 0));
            // The note's user is built from the cid and uid carried in the payload.
            data.setUser(new User(callbackData.getCid(), callbackData.getUid()));
            final List<MsgObject> list = new ArrayList<>();
            final List<ChatTarget> chatTargets = new ArrayList<>();
            // Exactly one message and one target are sent. The message is the group-note object
            // built from data, and the target is the chat target re-read from WeaverContext at
            // this point rather than the one checked in execute.
            list.add(MsgObject.getGroupSolitaireObject(data));
            chatTargets.add(WeaverContext.getCurrentChatTarget());
            // The send result passes through RxThreadUtils.observableToMain before BaseObserver's
            // onSuccess or onFail receives it.
            MessageManager.getInstance()
                    .sendMessage(chatTargets, list)
                    .compose(RxThreadUtils.observableToMain())
                    .subscribe(new BaseObserver<SendMessageResult>() {
                        @Override
                        public void onSuccess(SendMessageResult results) {
                            // 部分消息分享出错
                            if (results.isAddShareFailed()) {
                                // Share failure is checked before send failure. Either one returns
                                // an error object to the page and skips both the RefreshAnonymous
                                // post and the refresh broadcasts.
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207513", "共享失败")).toString());
                                return;
                            }

                            if (results.isSendFailed()) {
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("74235", "发送失败")).toString());
                                return;
                            }

                            // A result whose message status is ATTACHED posts RefreshAnonymous,
                            // independently of the isSuccess check below.
                            if (results.message.status.getValue() == MessageStatus.ATTACHED) {
                                EventBus.getDefault().post(new RefreshAnonymous());
                            }

                            if (results.isSuccess()) {
                                // The broadcasts are posted with a 100 ms delay. The cast to
                                // ArrayList holds because chatTargets was created as an ArrayList
                                // above.
                                MainHandler.postDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                                        WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                    }
                                }, 100);
                            }
                        }

                        @Override
                        public void onFail(Throwable exception) {
                            // Any thrown error answers with the default error object. Both lists
                            // are still refreshed with the same 100 ms delay as on success, for
                            // the same single target.
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            MainHandler.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                                    WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                }
                            }, 100);
                        }
                    });
        }
    }

    /**
     * Identifier this command reports to the bridge.
     */
    @Override
    public String name() {
        return "addGroupNoteDataCallback";
    }
}
