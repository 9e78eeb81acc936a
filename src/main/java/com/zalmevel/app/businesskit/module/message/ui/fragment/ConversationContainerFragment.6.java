package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.message.model.AdjacentTxt;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.DealLaterConfig;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.bean.AutoStatus;
import com.zalmevel.app.util.dialog.AutoReplyDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationContainerFragment extends PBaseFragment
        implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener,
        GetCallMemberProvider, PopupMenuAdapter {
    ChatTarget chatTarget;

    private String mTempTitle;

    /**
     * 消息列表fragment
     */
    public ConversationFragment conversationFragment = null;

    /**
     * 群详情数据
     */
    private GroupInfo mGroupInfo = new GroupInfo();

    /**
     * 判断是否支持转协作文档
     */
    private boolean isSuportCollaborativeDocument() {
        // Converting to a collaborative document is refused for assistant groups, external users,
        // outside groups, the file assistant and the helper chat; every other conversation allows
        // it.
        if (isAssistantGroup() || isExternalUser() || isOutGroup()
                || (chatTarget != null && chatTarget.isEteamsFileAssistant())
                || (chatTarget != null && chatTarget.isEteamsHelper())) {
            return false;
        }
        return true;
    }


    /**
     * 添加问答信息到数据
     */
    private AdjacentTxt addAdjacentTxtJsonObjectToArray(UIMessage uiMessage) {

        if (uiMessage == null) {
            return null;
        }
        AdjacentTxt jsonObject = new AdjacentTxt();
        jsonObject.setText(uiMessage.content);
        // When the sender is null, fromMe is left at the AdjacentTxt default instead of being set.
        if (uiMessage.sender != null) {
            jsonObject.setFromMe(uiMessage.sender.isLoginUser());
        }
        return jsonObject;
    }

    /**
     * 添加FAQ
     * <p>
     * 1.带上当前消息相邻的文本消息（一侧最多5条，另一侧最多4条）
     * 2.带上消息id和消息体
     */
    private void addFaq(UIMessage uiMessage) {
        if (uiMessage != null) {
            try {
                //相邻的文本消息
                int index = -1;
                int count = 0;
                // The list ends up in descending list-index order: later messages from farthest to
                // nearest, then the clicked message, then earlier messages from nearest to
                // farthest. For example, with ten text messages and the clicked one at index 3,
                // the order is 8,7,6,5,4,3,2,1,0.
                List<AdjacentTxt> adjacetnMessageList = new ArrayList<>();
                List<UIMessage> uiMessages = conversationFragment.messageList;
                if (uiMessages != null && uiMessages.size() > 0) {
                    for (int i = 0; i < uiMessages.size(); i++) {
                        if (uiMessages.get(i) != null && TextUtils.equals(uiMessages.get(i).id, uiMessage.id)) {
                            index = i;
                            break;
                        }
                    }
                    // Up to 5 text messages after the clicked one are collected. Each is inserted
                    // at position 0, so the farthest one ends up first.
                    for (int i = index + 1; i < uiMessages.size() && count < 5; i++) {
                        UIMessage uiMessage2 = uiMessages.get(i);
                        // Only messageType 1 is collected as adjacent text. Other types are
                        // skipped and do not count toward the limit.
                        if (uiMessage2.messageType == 1) {
                            AdjacentTxt jsonObject = addAdjacentTxtJsonObjectToArray(uiMessage2);
                            if (jsonObject != null) {
                                adjacetnMessageList.add(0, jsonObject);
                                count++;
                            }
                        }
                    }
                    // The counter is reset so the earlier side gets its own limit of 4, separate
                    // from the later side's 5.
                    count = 0;
                    // The clicked message is appended after the later messages, so it sits between
                    // the two sides. It is added even if it is not of type 1.
                    adjacetnMessageList.add(addAdjacentTxtJsonObjectToArray(uiMessages.get(index)));
                    // Walking backwards appends the nearest earlier message first. The walk stops
                    // at index 0 when fewer than 4 earlier text messages exist.
                    for (int i = index - 1; i >= 0 && count < 4; i--) {
                        UIMessage uiMessage2 = uiMessages.get(i);
                        if (uiMessage2.messageType == 1) {
                            AdjacentTxt jsonObject = addAdjacentTxtJsonObjectToArray(uiMessage2);
                            if (jsonObject != null) {
                                adjacetnMessageList.add(jsonObject);
                                count++;
                            }
                        }
                    }

                }
                // The adjacent messages are sent as one JSON string. Only after the FAQ call
                // succeeds is the add-question link requested.
                WeaverIMClient.getInstance().getXiaoeFaq(uiMessage.id,
                                uiMessage.time, uiMessage.content, uiMessage.sender, GsonUtils.toJson(adjacetnMessageList), chatTarget, 2).as(RxLifecycleUtils.autoBindLifecycle(this))
                        .subscribe(new Consumer<FaqData>() {
                            @Override
                            public void accept(FaqData faqData) throws Exception {
                                getXiaoeQuestionAddLink(uiMessage);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure, a toast appears only when the error carries a
                                // message; otherwise the failure is silent.
                                if (!TextUtils.isEmpty(throwable.getMessage())) {
                                    AppToast.toastShort(throwable.getMessage());
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取添加xiaoe问答高级链接
     */
    private void getXiaoeQuestionAddLink(UIMessage uiMessage) {
        try {
            JSONObject object = new JSONObject();
            object.put("linkType", 1);
            JSONObject param = new JSONObject();
            param.put("msgId", uiMessage.id);
            // msgKey carries the same message id as msgId.
            param.put("msgKey", uiMessage.id);
            param.put("message", uiMessage.content);
            param.put("userName", SharedPreferencesUtil.getLoginName());
            List<UIMessage> uiMessages = conversationFragment.messageList;
            int index = -1;
            String question = null;
            String answer = null;
            if (uiMessages != null && uiMessages.size() > 0) {
                for (int i = 0; i < uiMessages.size(); i++) {
                    if (TextUtils.equals(uiMessages.get(i).id, uiMessage.id)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                // When the login user sent the clicked message, it is treated as the answer. The
                // question is then the first later-indexed text message from a different sender.
                if (uiMessage.sender != null && uiMessage.sender.isLoginUser()) {
                    answer = uiMessage.content;
                    // This search moves toward higher indexes, the opposite direction from the
                    // question branch below.
                    for (int i = index + 1; i >= 0 && i < uiMessages.size(); i++) {
                        UIMessage uiMessage2 = uiMessages.get(i);
                        if (uiMessage2.messageType == 1 && uiMessage.sender != null && uiMessage2.sender != null && !uiMessage.sender.equals(uiMessage2.sender)) {
                            question = uiMessage2.content;
                            break;
                        }
                    }
                } else {
                    // A message from someone else is treated as the question. The answer is the
                    // nearest lower-indexed text message from a different sender.
                    question = uiMessage.content;
                    for (int i = index - 1; i >= 0 && i < uiMessages.size(); i--) {
                        UIMessage uiMessage2 = uiMessages.get(i);
                        if (uiMessage2.messageType == 1 && uiMessage.sender != null && uiMessage2.sender != null && !uiMessage.sender.equals(uiMessage2.sender)) {
                            answer = uiMessage2.content;
                            break;
                        }
                    }
                }
            }
            // When no counterpart message is found, question and answer are sent as empty strings
            // rather than omitted.
            param.put("question", question == null ? "" : question);
            param.put("answer", answer == null ? "" : answer);
            param.put("userId", SharedPreferencesUtil.getLoginUid());
            object.put("param", param);
            WeaverIMClient.getInstance().getLink(object).as(RxLifecycleUtils.autoBindLifecycle(this)).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // The web page opens only when the returned link is non-empty; an empty link
                    // does nothing.
                    if (!TextUtils.isEmpty(s)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", LanguageUtil.getTextFromId("174057", "添加问答"));
                        bundle.putString("url", s);
                        AppLandModeManager.getInstance().startWebViewFragment(mActivity, bundle);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转协作文档
     */
    private void transToCollaborativeDocument(final UIMessage uiMessage) {
        try {
            // The progress dialog shown here is dismissed in both onResponse and onError, so every
            // network outcome closes it.
            showDelayProgressDialog();
            JSONObject object = new JSONObject();
            object.put("fileId", uiMessage.fileId);
            // A group conversation is identified by groupId; any other conversation type is
            // identified by the peer's uid.
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                object.put("groupId", chatTarget.getGroupId());
            } else {
                object.put("userId", chatTarget.getUid());
            }
            EmOkHttp.postJson().url(NewAPIConst.toCoordinate).content(object.toString()).build().enqueue(new JSONCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    dismissDelayProgressDialog();
                    boolean isError = false;
                    if (response != null) {
                        try {
                            // Only code 200 with a data object leads to rewriting the message. If
                            // data has no id, the error is only logged and no toast is shown.
                            if (response.getInt("code") == 200) {
                                JSONObject data = response.getJSONObject("data");
                                if (data != null) {
                                    try {
                                        String id1 = data.getString("id");
                                        editMsg(uiMessage, id1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    isError = true;
                                }

                            } else {
                                // For a non-200 code, the server's msg is shown when present. Only
                                // an empty msg falls back to the generic conversion-failed toast.
                                String msg = response.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    AppToast.toastShort(msg);
                                } else {
                                    isError = true;
                                }
                            }
                        } catch (JSONException e) {
                            isError = true;
                            e.printStackTrace();
                        }
                    } else {
                        isError = true;
                    }
                    if (isError) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
                    }
                }

                @Override
                public void onError(NetException e) {
                    dismissDelayProgressDialog();
                    AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息内容
     */
    private void editMsg(final UIMessage uiMessage, String id) {
        // The original message JSON is reused, so fields not overwritten below keep their values.
        Msg msg = GsonUtils.fromJson(uiMessage.message.getMsg(), Msg.class);
        // The type is switched to "8", and the file entity is replaced by a single document entity
        // pointing at the new document id.
        msg.setType(String.valueOf(8));
        MsgEntity msgEntity = new MsgEntity(id, uiMessage.entityName, "document", "214");
        msgEntity.setHu(Utils.formatUrl("/mobile/doc/coordinatemsg/" + id + "?type=IM_View"));
        msgEntity.setPu(Utils.formatUrl("/sp/doc/docDetail/" + id + "?type=IM_View"));
        msgEntity.setLt("2");
        msgEntity.setHt("1");
        MsgDataValue data = new MsgDataValue();
        data.setEntity(msgEntity);
        ArrayList<MsgDataValue> dt = new ArrayList<>();
        dt.add(data);
        msg.setDt(dt);
        // The template parameters from the original message are cleared so they do not travel with
        // the new document entity.
        msg.setEntityTempUpsParam(null);
        String msgStr = GsonUtils.toJson(msg);

        UserInfo userInfo = new UserInfo(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid(), SharedPreferencesUtil.getLoginName(), null);
        // A companion title message is built for the current login user from the entity name and
        // sent together with the edit.
        String companyMsgStr = GsonUtils.toJson(MessageCreator.getInstance().createEntityTitleMsg(userInfo, uiMessage.entityName));
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().EditMsgRequest(uiMessage, chatTarget, msgStr, companyMsgStr, new com.zalmevel.app.imlib.callback.Callback() {
            @Override
            public void onSuccess() {
                // After the server accepts the edit, the matching local message is updated in
                // place. The edit is then broadcast through the notice handler so the displayed
                // list refreshes.
                for (int i = 0; i < conversationFragment.messageList.size(); i++) {
                    UIMessage listMessage = conversationFragment.messageList.get(i);
                    if (listMessage != null && listMessage.message != null && TextUtils.equals(listMessage.id, uiMessage.id)) {
                        try {
                            NotifyEditMsgRequestResult result = new NotifyEditMsgRequestResult();
                            result.setSource(new EmojiReplyMsgSource(chatTarget));
                            result.setMsgid(uiMessage.id);
                            result.setUser(WeaverIMClient.getInstance().getCurrentUserInfo());
                            listMessage.message.setMsgO(msg);
                            listMessage.message.setMsg(msgStr);
                            // Groups fill group_data and other conversations fill single_data; the
                            // result carries only one of them.
                            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                                result.setGroup_data(listMessage.message);
                            } else {
                                result.setSingle_data(listMessage.message);
                            }
                            LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMsgRequest(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Message ids are treated as unique, so only the first match is updated.
                        break;
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
            }
        }));
    }

    /**
     * 翻译消息内容并保存翻译记录
     */
    private void source2targetLang(final UIMessage uiMessage, boolean isGroup) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("content", uiMessage.content);
            // The source and target language are both set to the current app language.
            jsonObject.putOpt("sourceLanguageId", Language.currentLanguageID(mContext));
            jsonObject.putOpt("targetLanguageId", Language.currentLanguageID(mContext));
            jsonObject.putOpt("tenant_key", LoginClient.getTenantKey());
            EmOkHttp.postJson().url(NewAPIConst.source2targetLang).content(jsonObject.toString()).build().enqueue(new JSONCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    // translation_state is set to 1 on success and -1 on any failure. When the
                    // response has code 200 but no data, the state is left unchanged.
                    if (response.optInt("code") == 200) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            if (data.optInt("status") == 1) {
                                String trans = data.optString("trans");
                                uiMessage.translation_str = trans;
                                IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                                uiMessage.translation_state = 1;
                                conversationFragment.setTranslateMsgState(uiMessage);
                                // The saved record is keyed by groupId for groups and by the
                                // peer's uid otherwise.
                                imTranslateDao.asyncInsertUsageRecord(uiMessage.id, uiMessage.translation_str, isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid(), true, isGroup);
                            } else {
                                uiMessage.translation_state = -1;
                                conversationFragment.setTranslateMsgState(uiMessage);
                                AppToast.toastShort(data.optString("errormsg"));
                            }
                        }
                    } else {
                        uiMessage.translation_state = -1;
                        conversationFragment.setTranslateMsgState(uiMessage);
                    }
                }

                @Override
                public void onError(NetException e) {
                    uiMessage.translation_state = -1;
                    conversationFragment.setTranslateMsgState(uiMessage);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作待办
     */
    private void operationDealLater(DealLaterConfig dealLaterConfig, AutoReplyDialog autoReplyDialog, AutoStatus autoStatus, UIMessage uiMessage, boolean isChecked, String replayContent) {
        showDelayProgressDialog();
        DealLaterManager.addDealLaterData(mTempTitle, mGroupInfo, chatTarget, uiMessage)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The reply dialog is closed first in both the success and error paths,
                        // before the progress dialog.
                        if (autoReplyDialog != null) {
                            autoReplyDialog.dismiss();
                        }
                        ConversationContainerFragment.this.dismissDelayProgressDialog();
                        if (TextUtils.isEmpty(s)) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                        } else {
                            // A duplicate item still counts as a result here, so the reply message
                            // below is sent both for a new item and for an existing one.
                            if (DealLaterManager.ADD_DEALLATER_MUTIL.equals(s)) {
                                //已存在
                                AppToast.toastShort(LanguageUtil.getTextFromId("150283", "稍后处理已存在"));
                            } else {
                                //成功添加
                                AppToast.toastShort(LanguageUtil.getTextFromId("67226", "添加成功"));
                            }
                            //回复消息
                            if (autoReplyDialog != null) {
                                if (isChecked) {
                                    //发送消息
                                    conversationFragment.quickSendReplyMessageInDealLater(uiMessage, replayContent);
                                }
                            } else {
                                if (1 == dealLaterConfig.autoReplyEnable) {
                                    //自动回复开启时发送快捷回复
                                    conversationFragment.quickSendReplyMessageInDealLater(uiMessage, dealLaterConfig.quickReplyContent);
                                }
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (autoReplyDialog != null) {
                            autoReplyDialog.dismiss();
                        }
                        ConversationContainerFragment.this.dismissDelayProgressDialog();
                        AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                    }
                });

        //自动回复数据保存到服务器
        if (autoReplyDialog != null) {
            int enable = isChecked ? 1 : 0;
            // The reply type comes from autoStatus when it is present; otherwise it falls back to
            // the config.
            int type = autoStatus != null ? autoStatus.auto_type : dealLaterConfig.autoReplyType;
            DealLaterManager.saveAutoReplyDatas2Server(replayContent, enable, type);
        } else {
            DealLaterManager.saveAutoReplyDatas2Server(dealLaterConfig.quickReplyContent, dealLaterConfig.autoReplyEnable, dealLaterConfig.autoReplyType);
        }
        //当前稍后处理已显示个数加1
        DealLaterManager.currentShowDealLaterCounts(1);
    }
}
