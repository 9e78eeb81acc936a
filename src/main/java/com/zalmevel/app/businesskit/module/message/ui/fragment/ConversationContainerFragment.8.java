package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenuResult;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.OnlineStatusOrderHelper;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Single;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Chat screen host that adapts server-supplied message and chat menus, shows the peer's work and
 * online state, and handles the group anonymous toggle for the embedded ConversationFragment.
 */
public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, GetCallMemberProvider, PopupMenuAdapter {

    private MoreMenuItem anonymousMenuItem;
    public ConversationFragment conversationFragment = null;

    ConversationType conversationType;

    ChatTarget chatTarget;

    private View attendStateLayout;

    private ImageView ivAttendState;
    private TextView tvAttendState;

    private GroupInfo mGroupInfo = new GroupInfo();

    private IThirdLoginWeChatService mThirdLoginWeChatService;
    private IThirdLoginWeiBoService mThirdLoginWeiBoService;
    private IThirdLoginQQService mThirdLoginQQService;

    private ImageView ivClient;

    private String groupRemark;
    private GetMsgInfoVo mGetMsgInfoVo;

    private void matchMessageOperationToNet(List<MessageOperationMenu> list, UIMessage uiMessage) {
        if (list == null || uiMessage == null) {
            return;
        }

        // The cached server map is keyed by func code; without it there is nothing to match
        // against, so the local list is left untouched.
        Map<Integer, MessageOperationMenu> map = getCacheFuncMap(uiMessage);
        if (map == null) {
            return;
        }

        // Removal goes through the iterator because deleting from the list inside a for-each would
        // throw ConcurrentModificationException.
        Iterator<MessageOperationMenu> iterator = list.iterator();
        while (iterator.hasNext()) {
            MessageOperationMenu operationMenu = iterator.next();
            int func = operationMenu.getFunc();
            // getFunc() is already called on the element above this check, so a null element
            // throws before it is ever skipped.
            if (operationMenu == null) {
                continue;
            }

            /**
             * 本地有的，服务端没有的，删除
             */
            if (!map.containsKey(func) && func != -101) {
                // Func -101 is the one local item kept even when the server map lacks it; every
                // other unmatched local entry is dropped.
                iterator.remove();
            }
        }
        // Runs after pruning, so only entries the server knows about are overwritten with server
        // names, icons, links and order.
        updataMenuDetial(list, map);
    }

    /**
     * Copies server-side display fields onto matching local menus in place; local entries with no
     * server counterpart keep their own values.
     */
    private void updataMenuDetial(List<MessageOperationMenu> localList, Map<Integer, MessageOperationMenu> netMap) {
        for (MessageOperationMenu localMsgOperationMenu : localList) {
            if (localMsgOperationMenu == null) {
                continue;
            }
            int func = localMsgOperationMenu.getFunc();
            MessageOperationMenu netMsgMenu = netMap.get(func);
            if (netMsgMenu != null) {
                // Blank server values never overwrite local ones, but showOrder is always copied
                // whenever a match exists.
                if (!TextUtils.isEmpty(netMsgMenu.getName())) {
                    // Func -15 and -19 keep their local name while it shows the toggled state, so
                    // the server's default label does not replace it.
                    if ((func == -15
                            && localMsgOperationMenu.getName().equals(LanguageUtil.getTextFromId("56818", "隐藏")))
                            || (func == -19
                            && localMsgOperationMenu.getName().equals(LanguageUtil.getTextFromId("140419", "收起译文")))) {
                        //针对隐藏功能的特殊处理，

                        //针对收起译文的特殊处理
                    } else {
                        localMsgOperationMenu.setName(netMsgMenu.getName());
                    }
                }
                if (!TextUtils.isEmpty(netMsgMenu.getIcon())) {
                    localMsgOperationMenu.setIcon(netMsgMenu.getIcon());
                }
                if (!TextUtils.isEmpty(netMsgMenu.getLinkUrl())) {
                    localMsgOperationMenu.setLinkUrl(netMsgMenu.getLinkUrl());
                }
                // A match always takes the server's showOrder, even when every other server field
                // is empty.
                localMsgOperationMenu.setShowOrder(netMsgMenu.getShowOrder());
            }
        }
    }

    /**
     * Only func -18 is touched, and its label is chosen from the message's current pinned state,
     * so the same item reads as pin or unpin.
     */
    private void handleSpecialOperationMenu(List<MessageOperationMenu> list, UIMessage uiMessage) {
        if (list == null || list.isEmpty() || uiMessage == null) {
            return;
        }
        for (MessageOperationMenu menu : list) {
            if (menu == null) {
                continue;
            }
            if (menu.getFunc() == -18) {
                if (isMsgTop(uiMessage.id)) {
                    menu.setName(LanguageUtil.getTextFromId("138802", "撤销置顶"));
                } else {
                    menu.setName(LanguageUtil.getTextFromId("57268", "置顶"));
                }
            }
        }
    }

    /**
     * A null menu or message counts as removable. Func -8 is kept only for a message that has not
     * failed and already has a server id; every other func is always removable.
     */
    private boolean canRemoveLocalData(MessageOperationMenu msgMenu, UIMessage message) {
        if (msgMenu == null || message == null) {
            return true;
        }

        return (msgMenu.getFunc() != -8)
                || (!message.status.isFailed() && !TextUtils.isEmpty(message.id));
    }

    /**
     * All four conditions must hold: create permission, not the helper conversation, not an
     * assistant group, and the viewed record is neither from outside the login's cid nor the login
     * user.
     */
    private boolean isMessageLongClickShowDing() {
        return CommonRequestHelper.getHelper().hasCreateDingPermission() // 有权限
                && conversationType != ConversationType.HELPER // 非小助手
                && !isAssistantGroup() //不是助手群
                && !isOutPeopleOrMySelf();//非合作圈成员或自己
    }

    /**
     * 展示撤回必达的提示Dialog
     */
    private void showDingRevokeDialog(final UIMessage message) {
        // Cancel offers a checkbox; only when it is ticked is the message still revoked. Confirm
        // revokes and also deletes the linked ding when its id is non-empty.
        new EMobileDialog(getActivity()).setTitleText(LanguageUtil.getTextFromId(getActivity(), "92907", "删除必达"))
                .setContentText(LanguageUtil.getTextFromId(getActivity(), "98887", "撤回此必达消息的同时，是否删除必达？"))
                .setConfirmText(LanguageUtil.getTextFromId(getActivity(), "92907", "删除必达"))
                .setCancelText(LanguageUtil.getTextFromId(getActivity(), "98723", "仅撤回消息"))
                .showCancelButton(true)
                .showConfirmButton(true)
                .setTitleContentGravity(Gravity.LEFT)
                .setButtonGravity(Gravity.RIGHT)
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog eMobiledialog, boolean isChecked) {
                        eMobiledialog.dismiss();

                        // 继续撤回消息
                        if (isChecked) {
                            conversationFragment.revokeMessage(message);
                        }
                    }
                })
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog eMobileDialog) {
                        eMobileDialog.dismiss();

                        // 继续撤回消息
                        conversationFragment.revokeMessage(message);
                        // 删除关联的必达数据
                        String dingId = message.message.getMsgO().getTk().getId();
                        if (!TextUtils.isEmpty(dingId)) {
                            DingManager.getInstance().deleteDingMessage(dingId);
                        }
                    }
                }).show();

    }

    /**
     * Looks up the linked ding before revoking. Code 200 with deleteType "1" revokes at once,
     * other 200 data asks the user, and non-200 codes or a non-null network error revoke without
     * asking.
     */
    private void requestDingDetail(final UIMessage message) {
        EmOkHttp.get()
                .url(NewAPIConst.loadDingDetailAPI)
                .addParams("id", message.message.getMsgO().getTk().getId())
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int msgId) {
                        try {
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject json = jsonObject.optJSONObject("data");
                                // A 200 response with no data object does nothing: the message is
                                // neither revoked nor asked about.
                                if (json != null) {
                                    if ("1".equals(json.optString("deleteType"))) {
                                        /* deleteType 为1时直接撤回，否则弹框询问是否删除关联必达 */
                                        conversationFragment.revokeMessage(message);
                                    } else {
                                        showDingRevokeDialog(message);
                                    }
                                }
                            } else {
                                conversationFragment.revokeMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        if (e != null) {
                            conversationFragment.revokeMessage(message);
                        }
                    }
                });
    }

    /**
     * True only when both uids are non-empty, the sender uid equals the login uid, and the message
     * was not sent anonymously.
     */
    private boolean isSenderMessage(UIMessage message) {
        if (message != null) {
            UserInfo userInfo = message.sender;
            String dingUid = LoginClient.getLoginUid();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) && !TextUtils.isEmpty(dingUid)) {
                if (dingUid.equals(userInfo.getUid()) && !message.anonymous) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Returns false whenever the record, its cid or uid, or the login cid is empty, so a missing
     * record never counts as outside or self.
     */
    private boolean isOutPeopleOrMySelf() {
        if (mGetMsgInfoVo == null || TextUtils.isEmpty(mGetMsgInfoVo.getCid()) || TextUtils.isEmpty(LoginClient.getLoginCid()) || TextUtils.isEmpty(mGetMsgInfoVo.getUid())) {
            return false;
        }
        if (!LoginClient.getLoginCid().equals(mGetMsgInfoVo.getCid()) || LoginClient.getLoginUid().equals(mGetMsgInfoVo.getUid())) {
            return true;
        }
        return false;
    }


    /**
     * 是否是展示必达菜单长按菜单项
     */
    private boolean isDingMessage(UIMessage message) {
        // Every link in the chain is null-checked, because a message counts as ding only when its
        // tk carries a non-empty id.
        if (message != null
                && message.message != null
                && message.message.getMsgO() != null
                && message.message.getMsgO().getTk() != null
                && !TextUtils.isEmpty(message.message.getMsgO().getTk().getId())) {
            return true;
        } else {
            return false;
        }
    }

    public void createDing(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The page opens in whatever activity is currently on top, not in this fragment's
            // host; if there is none, nothing happens.
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) {
                AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);
            }
        }
    }

    /**
     * 展示Share弹框
     */
    private void showShareDialog(final UIMessage message) {
        if (conversationFragment != null) {
            // The soft keyboard is hidden first so it does not stay over the share list.
            KeyboardUtils.hideSoftInput(conversationFragment.getMessageInput());
        }
        final ArrayList<String> list = new ArrayList<>();
        list.add(LanguageUtil.getTextFromId(getActivity(), "68079", "腾讯微信分享"));
        list.add(LanguageUtil.getTextFromId(getActivity(), "68080", "腾讯微信朋友圈分享"));
        list.add(LanguageUtil.getTextFromId(getActivity(), "68082", "新浪微博分享"));
        list.add(LanguageUtil.getTextFromId(getActivity(), "68083", "腾讯QQ分享"));

        new EMobileDialog(getContext(), 8).setListData(list).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
            @Override
            public void onClick(int position, String secondaryText) {
                // The list order fixes the positions: 0 and 1 both go to WeChat, with 1 flagging
                // the moments target, 2 goes to Weibo and 3 to QQ. Any service that was not
                // obtained is skipped.
                if (position == 0 || position == 1) {
                    if (mThirdLoginWeChatService != null) {
                        mThirdLoginWeChatService.shareToWeixinText(getActivity().getApplicationContext(), position == 1, message.content);
                    }
                } else if (position == 2) {
                    if (mThirdLoginWeiBoService != null) {
                        mThirdLoginWeiBoService.shareWeiBoText(message.content);
                    }
                } else if (position == 3) {
                    if (mThirdLoginQQService != null) {
                        mThirdLoginQQService.shareQQ(getActivity(), message.content);
                    }
                }
            }
        }).show();
    }

    private void getAttendState() {
        User target = new User(chatTarget.getCid(), chatTarget.getUid());
        // The result is bound to this fragment's lifecycle. A missing map or missing entry hides
        // the whole state row instead of leaving stale data.
        WeaverIMClient.getWorkStateProvider().getWorkState(Collections.singletonList(target)).as(autoBindLifecycle()).subscribe(map -> {
            if (map != null) {
                // The lookup uses the same User instance that was passed in the request.
                WorkState state = map.get(target);
                if (state != null) {
                    attendStateLayout.setVisibility(View.VISIBLE);
                    GlideApp.with((Context) mContext).load(state.icon).into(ivAttendState);
                    tvAttendState.setText(state.text);
                } else {
                    attendStateLayout.setVisibility(View.GONE);
                }
            } else {
                attendStateLayout.setVisibility(View.GONE);
            }
        }, Throwable::printStackTrace);
    }

    private void refreshImStatus() {
        // Helper and file-assistant chats have no real presence to fetch, so the fixed status 1
        // and device type 5 are shown.
        if (chatTarget.isEteamsHelper() || chatTarget.isEteamsFileAssistant()) {
            setChatUserStatus(1, 5);
        } else {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserStatus(new User(chatTarget.getCid(), chatTarget.getUid()), new ResultCallback<UiUserStatus>() {
                @Override
                public void onSuccess(UiUserStatus msgO) {
                    if (msgO != null) {
                        List<UiDeviceInfo> deviceInfoList = msgO.getDeviceInfoList();
                        if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                            // The device list is sorted with UiDeviceInfo's own ordering, and the
                            // first entry after sorting decides the icon. An empty list or an
                            // error falls back to 0, 0.
                            Collections.sort(deviceInfoList);
                            UiDeviceInfo deviceInfo = deviceInfoList.get(0);
                            setChatUserStatus(deviceInfo.getLoginStatus(), deviceInfo.getDeviceType());
                            return;
                        }
                    }
                    setChatUserStatus(0, 0);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    setChatUserStatus(0, 0);
                }
            }));
        }
    }

    public void setChatUserStatus(int status, int deviceType) {
        // This early return dereferences ivClient before the null check below, so it assumes the
        // view already exists whenever online state is turned off.
        if (!ChatInfoUtils.isChatInfoOnlineStateOpen()) {
            ivClient.setVisibility(View.GONE);
            return;
        }
        if (ivClient != null) {
            Resources resources;
            // getResources() throws once the fragment is detached, so the application resources
            // are used as a fallback.
            try {
                resources = getResources();
            } catch (Exception e) {
                e.printStackTrace();
                resources = AppApplication.getInstance().getResources();
            }
            ivClient.setVisibility(View.VISIBLE);
            ivClient.setImageDrawable(ResourcesCompat.getDrawable(resources, OnlineStatusOrderHelper.getOnlineInfoIcon(status, deviceType, ThemeUtils.isLightTheme()), null));
        }
    }

    public void setupViews() {
        if ((conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE) && !"10000".equals(chatTarget.getUid())) {
            if ("10004".equals(chatTarget.getUid())) {
            }
        }
    }

    private List<MoreMenuItem> getChatMenuItemList() {
        List<MoreMenuItem> chatMenuItemList = new ArrayList<>();
        return chatMenuItemList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void disableAnonymous(RefreshAnonymous event) {
        if (event != null) {
            disableAnonymous();
        }
    }

    /**
     * Does nothing and returns false when anonymous mode is already off. Otherwise it switches it
     * off, restores the menu label and updates the title.
     */
    private boolean disableAnonymous() {
        boolean isEnable = WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId());
        if (isEnable) {
            WeaverIMClient.getInstance().disableAnonymous(chatTarget.getGroupId());
            if (anonymousMenuItem != null) {
                anonymousMenuItem.name = LanguageUtil.getTextFromId(mContext, "41543", "匿名");
            }
            conversationFragment.notifyChatMenuChanged(anonymousMenuItem);
            conversationFragment.refreshAnonymousDisplay();
            // With no remark the subtitle is hidden. Otherwise the title is reset as the remark
            // plus the member count in parentheses, e.g. "(12)".
            if (TextUtils.isEmpty(groupRemark)) {
                getTopBar().getTopBarHelper().getSubTitleView().setVisibility(View.GONE);
            } else {
                if (mGroupInfo != null) {
                    setGroupTitle(groupRemark, "(" + mGroupInfo.memberCount + ")");
                }
            }
        }
        return isEnable;
    }

    private void getChatOperationMenuList() {
        Single<ChatOperationMenuResult> local = getChatOperationMenuCache();

        // The cached or default menu config is merged with the chat menu, quoted-reply items and
        // same-message check before it is delivered on the main thread.
        local.flatMap(chatOperationMenuResult -> MessageManager.getInstance().getChatOperationMenuList(chatOperationMenuResult, new MessageManager.GetChatOperationMenuFunc() {
            @Override
            public List<MoreMenuItem> getMenuList() {
                return getChatMenuItemList();
            }

            @Override
            public List<MoreMenuItem> getQuotedReply() {
                return getChatQuotedReplyItemList();
            }

            @Override
            public boolean getSameMessage(UIMessage message, MoreMenuItem menu) {
                return checkSameMessage(message, menu);
            }

        })).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(list -> {
            // The result is dropped if the inner fragment no longer exists. The three filters run
            // in order before registration.
            if (conversationFragment != null) {
                if (list != null) {
                    filterUnableMenuItems(list);
                    handleSpecialMenuItems(list);
                    filterMoreMenuItems(list);
                    conversationFragment.registerChatMenuItem(list, true);
                }
            }

        }, Throwable::printStackTrace);
    }

    public Single<ChatOperationMenuResult> getChatOperationMenuCache() {
        Single<ChatOperationMenuResult> local = Single.create(emitter -> {
            ChatOperationMenuResult cache = CacheAPI.getSyn(ChatOperationMenuResult.class);

            // An empty or missing cache is replaced by this default table, which is saved so later
            // reads find it. Each entry gives a func code, a second value, and a rising third
            // value from 1 to 14 in list order.
            if (cache == null || cache.getData() == null || cache.getData().size() == 0) {
                cache = new ChatOperationMenuResult();
                List<ChatOperationMenu> list = new ArrayList<>();
                list.add(new ChatOperationMenu(-1, 1, 1));
                list.add(new ChatOperationMenu(-2, 1, 2));
                list.add(new ChatOperationMenu(-3, 1, 3));
                list.add(new ChatOperationMenu(-6, 1, 4));
                list.add(new ChatOperationMenu(-4, 1, 5));
                list.add(new ChatOperationMenu(-8, 1, 6));
                list.add(new ChatOperationMenu(-7, 1, 7));
                list.add(new ChatOperationMenu(-5, 1, 8));
                list.add(new ChatOperationMenu(-9, 2, 9));
                list.add(new ChatOperationMenu(-10, 3, 10));
                list.add(new ChatOperationMenu(-13, 1, 11));
                list.add(new ChatOperationMenu(-14, 3, 12));
                list.add(new ChatOperationMenu(-15, 3, 13));
                list.add(new ChatOperationMenu(-16, 3, 14));
                cache.setData(list);
                CacheAPI.save(cache);
            }
            // This runs synchronously on whichever thread subscribes, because the Single sets no
            // scheduler of its own.
            emitter.onSuccess(cache);
        });
        return local;
    }
}
