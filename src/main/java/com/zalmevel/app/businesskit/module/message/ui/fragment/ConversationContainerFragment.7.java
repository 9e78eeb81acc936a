package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.message.event.EditAutoContentReplyEvent;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.DealLaterConfig;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imkit.model.MessageOperationMenuResult;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupParam;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.bean.AutoStatus;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.callback.StringMesssageCallBack;
import com.zalmevel.app.util.dialog.AutoReplyDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ParcelUtil;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, GetCallMemberProvider, PopupMenuAdapter {

    public ConversationFragment conversationFragment = null;
    ChatTarget chatTarget;

    private GroupInfo mGroupInfo = new GroupInfo();

    private void showDealLaterDialog(DealLaterConfig dealLaterConfig, UIMessage message) {
        // Type 2 skips the dialog and performs the action at once with no dialog, status or reply
        // text.
        if (dealLaterConfig.autoReplyType == 2) {
            operationDealLater(dealLaterConfig, null, null, message, false, null);
            return;
        }
        List<AutoStatus> list = new ArrayList<>();
        AutoStatus autoStatus = new AutoStatus();
        autoStatus.auto_name = LanguageUtil.getTextFromId("116650", "\u6bcf\u6b21\u8be2\u95ee");
        autoStatus.auto_type = 1;
        list.add(autoStatus);
        AutoStatus autoStatus2 = new AutoStatus();
        autoStatus2.auto_name = LanguageUtil.getTextFromId("144989", "\u4e0d\u518d\u8be2\u95ee");
        autoStatus2.auto_type = 2;
        list.add(autoStatus2);
        AutoReplyDialog dialog = new AutoReplyDialog(getActivity(), list).builder();
        dialog.setCancelable(true);
        dialog.setDialogContent(null);
        dialog.setDialogTitle(LanguageUtil.getTextFromId("139976", "\u7a0d\u540e\u5904\u7406"));
        // The enable flag is compared against 1, and any other value shows auto-reply as off.
        dialog.setAutoStatusViews(dealLaterConfig.autoReplyEnable == 1, dealLaterConfig.quickReplyContent, dealLaterConfig.autoReplyType);
        dialog.setSureButton(LanguageUtil.getTextFromId("40060", "\u786e\u5b9a"), new AutoReplyDialog.onDialogClickListener() {
            @Override
            public void onSureClick(View view, boolean isChecked, AutoStatus status, String replyContent) {
                ConversationContainerFragment conversationContainerFragment = ConversationContainerFragment.this;
                conversationContainerFragment.operationDealLater(dealLaterConfig, dialog, status, message, isChecked, replyContent);
            }
        });
        dialog.setCancelButton(LanguageUtil.getTextFromId("40290", "取消"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.setAutoReplyEdit(new AutoReplyDialog.onAutoReplyEditClickListener() {
            @Override
            public void onReplyEditClick(View view) {
                OfflineAppHelper.openWebView(ConversationContainerFragment.this.requireActivity(), NewAPIConst.COMMON_WORDS_URL);
            }
        });
        // The registered callback updates this dialog's reply text when content returns from the
        // common words page. Empty content keeps the current text.
        CommandMessageDispatchUtils.getDefault().registerStringCallBackSingle(new StringMesssageCallBack() {
            @Override
            public void getCommonMessage(String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                dialog.setAutoReplyContent(content);
            }
        });
        dialog.show();
    }

    private void reqDealLaterData(final UIMessage message) {
        // The progress dialog is dismissed on both the success and the error path, so it never
        // stays up after the request settles.
        showDelayProgressDialog();
        DealLaterManager.reqDealLaterConfigDatas().subscribe(new Consumer<DealLaterConfig>() {
            @Override
            public void accept(DealLaterConfig dealLaterConfig) throws Exception {
                ConversationContainerFragment.this.dismissDelayProgressDialog();
                ConversationContainerFragment.this.showDealLaterDialog(dealLaterConfig, message);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ConversationContainerFragment.this.dismissDelayProgressDialog();
                AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDialog(EditAutoContentReplyEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }
        boolean isShowDialog = event.isShowDialog;
    }

    private boolean isAllowTopMessage() {
        // Pinning requires a group chat, the feature switch being on, and the role check passing.
        return isGroup() && ChatInfoUtils.isGroupTopMsg() && judgeOwnerOrManagerCanTopMsg();
    }

    private boolean isShowCancelTopMsg(String msgId) {
        GroupInfo groupInfo;
        // Shown only for a non-empty msgId with both group info and the child fragment present,
        // and only when the current user set the top or is group host or admin.
        return (TextUtils.isEmpty(msgId) || (groupInfo = this.mGroupInfo) == null || this.conversationFragment == null || !(this.conversationFragment.isMsgTopOperator(msgId, new SimpleUser(LoginClient.getLoginCid(), LoginClient.getLoginUid())) || GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType))) ? false : true;
    }

    private boolean judgeOwnerOrManagerCanTopMsg() {
        GroupInfo groupInfo = this.mGroupInfo;
        if (groupInfo != null) {
            // When the restriction flag is off, any member may pin. When it is on, only host or
            // admin may.
            return !groupInfo.isOnlyOwnerOrManagerCanTopMsg || GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType);
        }
        return false;
    }

    private boolean isGroup() {
        ChatTarget chatTarget = this.chatTarget;
        return chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP;
    }

    private boolean canShowTopic() {
        return ChatInfoUtils.isGroupInfoTopic() && ChatInfoUtils.isChatInfoOpen() && ChatInfoUtils.isGroupInfoEnable() && ChatInfoUtils.isGroupInfoCreate();
    }

    final String obtainTopicGroupName(UIMessage message) {
        // Only types 1 and 24 give a name, which is their content. Every other type, and null,
        // gives null.
        if (message == null || !(message.messageType == 1 || message.messageType == 24)) {
            return null;
        }
        return message.content;
    }

    final void transformTopic(final UIMessage message, final String topicGroupId) {
        ChatTarget chatTarget;
        if (message == null || (chatTarget = this.chatTarget) == null) {
            return;
        }
        MsgRelGroupParam buildTopMsgRelGroupParam = MessageManager.buildTopMsgRelGroupParam(message, chatTarget);
        // Forwarding starts only after the relation is stored. On error nothing is shown and
        // nothing is forwarded.
        WeaverIMClient.getInstance().setMsgRelGroup(buildTopMsgRelGroupParam, new com.zalmevel.app.imlib.callback.Callback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
            }

            @Override
            public void onSuccess() {
                if (ConversationContainerFragment.this.conversationFragment != null) {
                    ConversationContainerFragment.this.conversationFragment.onShowTopicView(message);
                }
                ConversationContainerFragment.this.forwardMessage2TopicGroup(message, topicGroupId);
            }
        });
    }

    private void forwardMessage2TopicGroup(UIMessage message, String topicGroupId) {
        if (message == null) {
            return;
        }
        // The topic group id must be a decimal long; otherwise parseLong throws here, before
        // anything is forwarded.
        final ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(topicGroupId), 16);
        // Bound to the fragment lifecycle so the callbacks below, which call requireActivity, do
        // not run after the fragment is gone.
        MessageManager.getInstance().forwardMessage(1, Collections.singletonList(groupMsgTarget), this.chatTarget, Collections.singletonList(message)).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<List<ForwardMessageResult>>() {
            @Override
            public void onFail(Throwable throwable) {
                // On failure the target lists are still refreshed and the topic group is opened,
                // just as on success, only without the toast.
                WeaverIM.broadcastRefreshMessageList(ConversationContainerFragment.this.requireActivity(), new ArrayList<>(Collections.singleton(groupMsgTarget)));
                WeaverIM.broadcastRefreshConversationList(ConversationContainerFragment.this.requireActivity());
                WeaverIM.startConversation(ConversationContainerFragment.this.requireActivity(), ChatTarget.getGroupMsgTarget(Long.parseLong(topicGroupId), 16));
            }

            @Override
            public void onSuccess(List<ForwardMessageResult> list) {
                // An empty or null result opens nothing.
                if (list == null || list.isEmpty()) {
                    return;
                }
                boolean allSuccess = true;
                for (ForwardMessageResult forwardMessageResult : list) {
                    // Null results are ignored. The toast shows only when no non-null result
                    // reports failure.
                    if (forwardMessageResult != null && !forwardMessageResult.isSuccess()) {
                        allSuccess = false;
                    }
                }
                if (allSuccess) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("72979", "已发送"));
                }
                WeaverIM.broadcastRefreshMessageList(ConversationContainerFragment.this.requireActivity(), new ArrayList<>(Collections.singleton(groupMsgTarget)));
                WeaverIM.broadcastRefreshConversationList(ConversationContainerFragment.this.requireActivity());
                WeaverIM.startConversation(ConversationContainerFragment.this.requireActivity(), ChatTarget.getGroupMsgTarget(Long.parseLong(topicGroupId), 16));
            }
        });
    }

    private UIMessage conversationNewObject(UIMessage message) {
        return conversationNewObject(message, false);
    }

    private UIMessage conversationNewObject(UIMessage message, boolean z) {
        return conversationNewObject(message, z, false);
    }

    // For text messages with a partial selection, works on a copy holding only the selected text.
    private UIMessage conversationNewObject(UIMessage message, boolean z, boolean z2) {
        // Text messages (type 1) with a non-empty selectString yield a parcel copy trimmed to the
        // selection. Every other message is returned as the same instance, so callers must not
        // assume a copy.
        return (message.messageType != 1 || TextUtils.isEmpty(message.selectString)) ? message : ParcelCopyUtil.tranformMsgTxt((UIMessage) ParcelUtil.copy(message), message.selectString, z, z2);
    }

    private void handleCustomOperationMenu(List<MessageOperationMenu> list, List<MessageOperationMenu> list2, UIMessage message) {
        if (list == null || list2 == null || message == null || EmojiUtils.isAllEmojiSelectText(message)) {
            return;
        }
        List<MessageOperationMenu> customMenus = new ArrayList<>();
        // Only server entries with func 1 are treated as custom menus. Messages whose selection is
        // all emoji get none.
        for (MessageOperationMenu messageOperationMenu : list2) {
            if (messageOperationMenu != null && messageOperationMenu.getFunc() == 1) {
                customMenus.add(messageOperationMenu);
            }
        }
        Iterator<MessageOperationMenu> iterator = customMenus.iterator();
        while (iterator.hasNext()) {
            MessageOperationMenu customMenu = iterator.next();
            // A menu is added only when its attr list covers this messageType and
            // isNeedAddCustomMenu allows it.
            if (customMenu != null && obtainSupportOperationType(customMenu).contains(Integer.valueOf(message.messageType)) && isNeedAddCustomMenu(message, customMenu)) {
                addCustomOperationMenu(list, message, customMenu);
            }
        }
    }

    private boolean isNeedAddCustomMenu(UIMessage message, MessageOperationMenu messageOperationMenu) {
        // Every menu other than "saveToKnowledgeBase", and any null argument, counts as allowed.
        // Only that code is restricted to successfully sent messages of the listed types.
        if (messageOperationMenu == null || message == null || !"saveToKnowledgeBase".equals(messageOperationMenu.getMenuCode())) {
            return true;
        }
        if (!message.status.isSuccess()) {
            return false;
        }
        // For type 8, only entityImType 113 or 232 qualifies. Otherwise only types 4, 2 and 7
        // qualify.
        if (message.messageType == 8 ? message.entityImType == 113 || message.entityImType == 232 : message.messageType == 4 || message.messageType == 2 || message.messageType == 7) {
            return true;
        }
        return false;
    }

    private void addCustomOperationMenu(List<MessageOperationMenu> list, UIMessage message, final MessageOperationMenu messageOperationMenu) {
        if (list == null || message == null || messageOperationMenu == null) {
            return;
        }
        if ("InvoiceRecognition".equals(messageOperationMenu.getMenuSign())) {
            // Invoice recognition is offered for type 2, or for type 4 when entityName ends in
            // ".pdf" or ".PDF". For example, "a.Pdf" is rejected because only those two spellings
            // match.
            if (message.messageType != 2 && (message.messageType != 4 || TextUtils.isEmpty(message.entityName) || (!message.entityName.endsWith(".pdf") && !message.entityName.endsWith(".PDF")))) {
                return;
            }
            list.add(new MessageOperationMenu(messageOperationMenu.getId(), messageOperationMenu.getName(), messageOperationMenu.getIcon(), messageOperationMenu.getFunc(), messageOperationMenu.getAttr(), messageOperationMenu.getLinkUrl(), messageOperationMenu.getShowOrder()) {
                @Override
                public void onSelected(UIMessage selectedMessage) {
                    UIMessage copy = ConversationContainerFragment.this.conversationNewObject(selectedMessage);
                    String linkUrl = messageOperationMenu.getLinkUrl();
                    if (TextUtils.isEmpty(linkUrl)) {
                        return;
                    }
                    // These globals are written before the ${content} substitution and before the
                    // web view opens, so the opened page can read the attachment id and name of
                    // the message picked last.
                    Constants.att_id = selectedMessage.fileId;
                    Constants.att_name = selectedMessage.entityName;
                    // An empty or null content becomes "", so the placeholder never survives into
                    // the opened URL.
                    if (linkUrl.contains("${content}")) {
                        String content = "";
                        if (!TextUtils.isEmpty(copy.content)) {
                            content = copy.content;
                        }
                        linkUrl = linkUrl.replace("${content}", content);
                    }
                    OfflineAppHelper.openWebView(ConversationContainerFragment.this.requireActivity(), linkUrl);
                }
            });
        } else {
            list.add(new MessageOperationMenu(messageOperationMenu.getId(), messageOperationMenu.getName(), messageOperationMenu.getIcon(), messageOperationMenu.getFunc(), messageOperationMenu.getAttr(), messageOperationMenu.getLinkUrl(), messageOperationMenu.getShowOrder()) {
                @Override
                public void onSelected(UIMessage selectedMessage) {
                    UIMessage copy = ConversationContainerFragment.this.conversationNewObject(selectedMessage);
                    String linkUrl = messageOperationMenu.getLinkUrl();
                    // Here ${id} and ${type} are filled before ${content}, so text from the
                    // message content is not scanned for those placeholders.
                    String url = ConversationContainerFragment.this.dealWithUrlWithCustomMenu(linkUrl, copy);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (url.contains("${content}")) {
                        String content = "";
                        if (!TextUtils.isEmpty(copy.content)) {
                            content = copy.content;
                        }
                        url = url.replace("${content}", content);
                    }
                    OfflineAppHelper.openWebView(ConversationContainerFragment.this.requireActivity(), url, messageOperationMenu.getName());
                }
            });
        }
    }

    // Fills the ${id} and ${type} placeholders of a custom menu link from the message.
    private String dealWithUrlWithCustomMenu(String url, UIMessage message) {
        if (message != null) {
            String id = message.id;
            String type = "";
            // For type 8, entityId overrides message.id when present. For types 7, 4 and 2, fileId
            // overrides it. For example, a type 4 message with fileId "f1" turns "${type}/${id}"
            // into "file/f1".
            if (message.messageType == 8) {
                if (message.entityImType == 113) {
                    type = "document";
                } else if (message.entityImType == 232) {
                    type = "folder";
                }
                if (!TextUtils.isEmpty(message.entityId)) {
                    id = message.entityId;
                }
            } else if (message.messageType == 7 || message.messageType == 4 || message.messageType == 2) {
                if (!TextUtils.isEmpty(message.fileId)) {
                    id = message.fileId;
                }
                type = "file";
            }
            // An empty id or type leaves that placeholder in the URL as it is.
            if (!TextUtils.isEmpty(id)) {
                url = url.replace("${id}", id);
            }
            if (!TextUtils.isEmpty(type)) {
                return url.replace("${type}", type);
            }
            return url;
        }
        return url;
    }

    // Maps the menu's attr codes to message types; "3" stands for type 7.
    private List<Integer> obtainSupportOperationType(MessageOperationMenu messageOperationMenu) {
        List<Integer> list = new ArrayList<>();
        if (messageOperationMenu != null) {
            String[] attr = messageOperationMenu.getAttr();
            if (attr != null) {
                for (String attrValue : attr) {
                    if (!TextUtils.isEmpty(attrValue)) {
                        switch (attrValue) {
                            case "1":
                                list.add(1);
                                break;
                            case "2":
                                list.add(2);
                                break;
                            case "3":
                                list.add(7);
                                break;
                            case "4":
                                list.add(4);
                                break;
                            default:
                                try {
                                    // Any other code is taken as a message type number after
                                    // trimming, so " 9" adds 9. A non-numeric code is skipped.
                                    list.add(Integer.valueOf(Integer.parseInt(attrValue.trim())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Filters, updates and extends the local menu list in place against the cached server menu
     * list, then sorts it. Null list or message leaves the list untouched.
     */
    private void matchMessageOperationList(List<MessageOperationMenu> list, UIMessage message) {
        if (list == null || message == null) {
            return;
        }
        MessageOperationMenuResult messageOperationMenuResult = CacheAPI.getSyn(MessageOperationMenuResult.class);
        if (messageOperationMenuResult != null) {
            List<MessageOperationMenu> messageOperationMenuList = messageOperationMenuResult.getMessageOperationMenuList();
            // With no server menus configured, the local list is kept whole and only sorted.
            if (messageOperationMenuList == null || messageOperationMenuList.isEmpty()) {
                Collections.sort(list);
                return;
            }
            Map<Integer, MessageOperationMenu> funcMap = new HashMap<>();
            for (MessageOperationMenu messageOperationMenu : messageOperationMenuList) {
                // For messageType 3 the server entry with func -2 is left out of funcMap. A local
                // -2 entry then matches nothing and is removed unless canRemoveLocalData keeps it.
                if (messageOperationMenu != null && (message.messageType != 3 || messageOperationMenu.getFunc() != -2)) {
                    funcMap.put(Integer.valueOf(messageOperationMenu.getFunc()), messageOperationMenu);
                }
            }
            boolean hasFunc20 = false;
            Iterator<MessageOperationMenu> iterator = list.iterator();
            while (iterator.hasNext()) {
                MessageOperationMenu next = iterator.next();
                // A local entry survives when its func is -101, when the cached server list has
                // the same func, or when canRemoveLocalData refuses removal; all three must fail
                // before it is dropped.
                if (next != null && next.getFunc() != -101 && !funcMap.containsKey(Integer.valueOf(next.getFunc())) && canRemoveLocalData(next, message)) {
                    iterator.remove();
                }
                // This check runs even for entries just removed, so a local -20 entry still counts
                // as present after removal.
                if (next != null && next.getFunc() == -20) {
                    hasFunc20 = true;
                }
            }
            // Without a local -20 entry the server's -20 definition is dropped, so
            // updataMenuDetial never receives it for this message.
            if (!hasFunc20) {
                funcMap.remove(Integer.valueOf(-20));
            }
            // The order matters: local entries are updated from the server map first, then special
            // menus are handled, and custom func-1 menus are appended last, so custom entries are
            // never filtered by the removal loop above.
            updataMenuDetial(list, funcMap);
            handleSpecialOperationMenu(list, message);
            handleCustomOperationMenu(list, messageOperationMenuList, message);
        }
        // Also reached when the cache holds no result, so the local list is returned sorted but
        // otherwise unchanged.
        Collections.sort(list);
    }

    /**
     * Builds the same func-keyed map as matchMessageOperationList, including the messageType 3
     * exclusion of func -2. It returns null when the cache holds no result or an empty list. With
     * duplicate funcs the last entry wins.
     */
    private Map<Integer, MessageOperationMenu> getCacheFuncMap(UIMessage message) {
        MessageOperationMenuResult messageOperationMenuResult = CacheAPI.getSyn(MessageOperationMenuResult.class);
        if (messageOperationMenuResult != null) {
            List<MessageOperationMenu> messageOperationMenuList = messageOperationMenuResult.getMessageOperationMenuList();
            if (messageOperationMenuList != null && !messageOperationMenuList.isEmpty()) {
                Map<Integer, MessageOperationMenu> funcMap = new HashMap<>();
                for (MessageOperationMenu messageOperationMenu : messageOperationMenuList) {
                    if (messageOperationMenu != null && (message.messageType != 3 || messageOperationMenu.getFunc() != -2)) {
                        funcMap.put(Integer.valueOf(messageOperationMenu.getFunc()), messageOperationMenu);
                    }
                }
                return funcMap;
            }
            return null;
        }
        return null;
    }
}
