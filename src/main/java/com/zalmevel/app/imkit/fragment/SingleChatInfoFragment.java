/*
 * Shows the settings screen for a one-to-one conversation: the peer's avatar, name and online
 * icon, mute and pin switches, and entries for topics, history search, clearing history,
 * complaints, chat background, a desktop shortcut and starting a group. onViewCreated binds the
 * views and hides entries according to the services that load. initFragment reads cid, uid and
 * type from the Uri to build the chat target, and gets the user info from cache or the server.
 * Once user info exists, initViews renders it and loads the conversation to seed the switches;
 * onClick and onCheckedChanged do nothing while mUserInfo is null. Results go to the server or to
 * an optional behavior listener, and broadcasts report mute and history changes.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.listener.SingleChatInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.OnlineStatusOrderHelper;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.SwitchButton;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.zalmevel.app.util.callback.SimpleCallback;

/**
 * Acts as the single listener for switch toggles, clicks and long clicks on its own views, telling
 * them apart by comparing the view against its fields, or against the base-info layout id.
 */
public class SingleChatInfoFragment extends UriFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {

    private RelativeLayout et_rel_topic_group;
    private View  etImBg;
    private ImageView avatar, ivClient;
    private TextView tvSetImBg;
    private TextView tvUsername, clearChatHistory;
    private View startGroupChat,chatHistory,mComplaintLayout, mComplaintTopLine, layoutMessageDoNotDisturb,addToLauncher;
    private ImageView iv_et_start_group_chat;
    private SwitchButton mPlaceTopSwitch;
    private SwitchButton switchDisturb;
    /**
     * Peer user info; it stays null until the cache lookup or the server fetch in initFragment
     * succeeds, and onClick and onCheckedChanged return early while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * Conversation identity built in initFragment from the Uri's cid and uid; it is used for every
     * server call, broadcast and navigation on this screen.
     */
    private ChatTarget chatTarget;
    private UserInfoRenderTask userInfoRenderTask;
    private TextView mPlaceTopTv;

    /**
     * Optional host hooks; each call site checks for null, so without a listener the base-info,
     * avatar, shortcut and add-person actions do nothing.
     */
    SingleChatInfoBehaviorListener behaviorListener;

    /**
     * Registering before onViewCreated is needed for the listener to receive its onViewCreated
     * callback, because that callback fires only once, at the end of view setup.
     */
    public void registerBehaviorListener(SingleChatInfoBehaviorListener behaviorListener) {
        this.behaviorListener = behaviorListener;
    }

    /**
     * Loaded at the start of onViewCreated and possibly null; each feature check on it is skipped
     * when it is null, which leaves the related view in its layout-defined visibility.
     */
    private IGetBusinessKitService mService;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Loaded first because the complaint, topic, online-status and group-permission checks
        // later in setup all read it.
        mService =  EmobileServiceLoader.load(IGetBusinessKitService.class);
        avatar = view.findViewById(R.id.et_avatar);
        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);
        userInfoRenderTask = UserInfoRenderTask.with(mContext);

        mPlaceTopSwitch = view.findViewById(R.id.place_to_top_switch);
        mPlaceTopTv = view.findViewById(R.id.place_to_top);
        tvUsername = view.findViewById(R.id.et_tv_username);
        startGroupChat = view.findViewById(R.id.et_start_group_chat);
        iv_et_start_group_chat = view.findViewById(R.id.iv_et_start_group_chat);
        chatHistory= view.findViewById(R.id.et_chat_history);
        clearChatHistory= view.findViewById(R.id.et_clear_chat_history);
        ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
        if (imLibService != null) {
            // Without the ImLibService, the clear-history entry keeps whatever visibility the
            // layout gives it.
            clearChatHistory.setVisibility(imLibService.isChatInfoDelMsg() ? View.VISIBLE : View.GONE);
        }
        mComplaintLayout = view.findViewById(R.id.complaint_layout);
        mComplaintTopLine = view.findViewById(R.id.complaint_top_line);
        // The argument 1 is passed as it stands for the one-to-one entrance; only a positive
        // answer shows the complaint row and wires its click.
        if (mService != null && mService.isShowComplainEntrance(1)) {
            //单聊入口
            mComplaintTopLine.setVisibility(View.GONE);
            mComplaintLayout.setVisibility(View.VISIBLE);
            mComplaintLayout.setOnClickListener(this);
        }

        switchDisturb = view.findViewById(R.id.et_switch_disturb);
        addToLauncher = view.findViewById(R.id.et_add_to_launcher);
        ivClient = view.findViewById(R.id.user_status);
        // This visibility can still be overridden below: on devices before API 26 the shortcut
        // entry is hidden regardless of this result.
        if (Utils.isMeetAddShortCut()) {
            addToLauncher.setVisibility(View.VISIBLE);
        } else {
            addToLauncher.setVisibility(View.GONE);
        }

        layoutMessageDoNotDisturb =  view.findViewById(R.id.layout_message_do_not_disturb);

        TextView tv_message_do_not_disturb = view.findViewById(R.id.tv_message_do_not_disturb);
        TextView tv_add_to_desktop = view.findViewById(R.id.tv_add_to_desktop);
        TextView tv_view_chat_history = view.findViewById(R.id.tv_view_chat_history);
        TextView tv_complaint = view.findViewById(R.id.tv_complaint);

        et_rel_topic_group = view.findViewById(R.id.et_rel_topic_group);
        if (mService != null) {
            et_rel_topic_group.setVisibility(mService.isHasTopic() ? View.VISIBLE: View.GONE);
        }
        // The click listener is attached even when the entry is hidden, so a hidden entry simply
        // never receives clicks.
        et_rel_topic_group.setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_rel_topic))
                .setText(LanguageUtil.getTextFromId("138751", "关联话题"));

        etImBg = view.findViewById(R.id.et_im_bg);
        etImBg.setOnClickListener(this);
        tvSetImBg = view.findViewById(R.id.tv_set_im_bg);

        tv_message_do_not_disturb.setText(LanguageUtil.getTextFromId(getActivity(), "40711", "消息免打扰"));
        tv_add_to_desktop.setText(LanguageUtil.getTextFromId(getActivity(), "40712", "添加到桌面"));
        tv_view_chat_history.setText(LanguageUtil.getTextFromId(getActivity(), "65828", "查看消息记录"));
        clearChatHistory.setText(LanguageUtil.getTextFromId(mContext, "70007", "清空消息记录"));
        tv_complaint.setText(LanguageUtil.getTextFromId(getActivity(), "40716", "投诉"));
        mPlaceTopTv.setText(LanguageUtil.getTextFromId(getActivity(), "41575", "置顶聊天"));
        tvSetImBg.setText(LanguageUtil.getTextFromId(getActivity(), "138760", "设置聊天背景"));

        ImKitService service = EmobileServiceLoader.load(ImKitService.class);
        if (service != null) {
            // When a conversation-window watermark or background is already configured, the
            // background-picker entry is hidden.
            if (service.hasWatermarkAndBg("WATERMARK_TYPE_CONVERSATION_WINDOW")) {
                etImBg.setVisibility(View.GONE);
            } else {
                etImBg.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the isMeetAddShortCut check, so on devices below API 26 the entry is always
        // hidden and never gets a click listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            addToLauncher.setVisibility(View.GONE);
        } else {
            addToLauncher.setOnClickListener(this);
        }

        view.findViewById(R.id.et_base_info_layout).setOnClickListener(this);

        iv_et_start_group_chat.setOnClickListener(this);

        // Both switches start disabled and are enabled only after initViews has loaded, or failed
        // to load, the conversation state, so the user cannot toggle a value that has not been
        // shown yet.
        switchDisturb.setEnabled(false);



        chatHistory.setOnClickListener(this);
        clearChatHistory.setOnClickListener(this);

        super.onViewCreated(view, savedInstanceState);

        // The listener's callback runs after all bindings and click listeners are in place, and
        // receives the same root view.
        if (behaviorListener != null) {
            behaviorListener.onViewCreated(view);
        }
        mPlaceTopSwitch.setEnabled(false);
        // refreshImStatus dereferences chatTarget, so chatTarget must already have been set by
        // initFragment when this line runs.
        refreshImStatus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_single_chat_info;
    }

    @Override
    protected void initFragment(Uri uri) {
        // With no Uri, chatTarget and mUserInfo stay null, so clicks and toggles are ignored.
        if (uri == null) {
            return;
        }

        String cid = uri.getQueryParameter("cid");
        String uid = uri.getQueryParameter("uid");

        // A type parameter of "9" builds the secret-message variant of the target; any other
        // value, including a missing one, builds the normal single-chat target.
        if ("9".equals(uri.getQueryParameter("type"))){
            chatTarget = ChatTarget.getSingleSecretMsgTarget(cid, uid);

        } else {
            chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
        }

        //这里本地有缓存，使用同步方法获取
        mUserInfo = WeaverIMClient.getInstance().getCachedUserInfo(cid, uid);

        // initViews runs here only after mUserInfo is assigned, because it reads the name and
        // renders the avatar straight from it.
        if (mUserInfo == null) {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(new User(cid, uid), new ResultCallback<UserDetail>() {
                @Override
                public void onSuccess(UserDetail data) {
                    mUserInfo = UserInfo.fromUserDetail(data);
                    initViews();
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // On failure, mUserInfo stays null, initViews never runs, and the switches
                    // remain disabled.
                    showMessage(errorMsg.getErrorMsg());
                }
            }));
        } else {
            initViews();
        }
    }

    /**
     * Fills the header from mUserInfo, then seeds both switches from the stored conversation. It
     * must only run once mUserInfo and chatTarget are set.
     */
    private void initViews() {
        userInfoRenderTask.render(mUserInfo, avatar);

        tvUsername.setText(mUserInfo.getName());

        // The file-assistant target hides the group, topic, shortcut and mute entries, though the
        // pin switch and history entries stay.
        if (chatTarget.isEteamsFileAssistant()){
            startGroupChat.setVisibility(View.GONE);
            et_rel_topic_group.setVisibility(View.GONE);
            addToLauncher.setVisibility(View.GONE);
            layoutMessageDoNotDisturb.setVisibility(View.GONE);
        }

        // The load runs off the main thread and its result is delivered on the main thread. The
        // subscription is tied to the fragment lifecycle, so no callbacks arrive after the
        // fragment is gone.
        WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<ConversationItem>() {
                    @Override
                    public void accept(ConversationItem conversationItem) throws Exception {
                        // The switch shows conversationItem.disturb (muted), and onCheckedChanged
                        // passes isChecked straight to setConversationDisturbCfg.
                        checkWithoutEvent(switchDisturb, conversationItem.disturb);
                        // Pin is shown as on only when top equals 1; any other value shows it as
                        // off.
                        checkWithoutEvent(mPlaceTopSwitch, conversationItem.top == 1);
                        switchDisturb.setEnabled(true);
                        mPlaceTopSwitch.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load is treated as a missing conversation: both switches show
                        // off and become usable, and a session row is inserted for this user.
                        checkWithoutEvent(switchDisturb, false);
                        checkWithoutEvent(mPlaceTopSwitch, false);
                        switchDisturb.setEnabled(true);
                        mPlaceTopSwitch.setEnabled(true);
                        insertSingleSession();
                    }
                });
    }

    /**
     * Result of the insert is ignored. Failures here are swallowed by an empty handler and leave the
     * switches as they are.
     */
    private void insertSingleSession(){
        //断言有用户信息但是 没有会话数据。那么插入
        WeaverIMClient.getInstance().insertSingleChatSessionData(chatTarget, mUserInfo)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, throwable -> {
                });
    }

    /**
     * Clears the listener first so that setting the state from code does not call onCheckedChanged
     * and send a server update. Within this class it is the only place that registers the fragment
     * as the switches' listener, so toggles are reported only after initViews has applied the
     * session state.
     */
    private void checkWithoutEvent(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(isChecked);
        compoundButton.setOnCheckedChangeListener(this);
    }

    /**
     * Returns null until the user info has loaded.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Replaces the stored user and re-renders the avatar and name; the switches and the online
     * icon are left untouched.
     */
    public void modifyUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        userInfoRenderTask.render(mUserInfo, avatar);
        tvUsername.setText(mUserInfo.getName());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (mUserInfo == null) {
            return;
        }
        if (compoundButton == switchDisturb) {
            WeaverIMClient.getInstance().setConversationDisturbCfg(chatTarget, isChecked)
                    .compose(RxThreadUtils.completableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(() -> sendDisturbChangedBroadcast(isChecked), e -> {
                        showError(e);
                        checkWithoutEvent(switchDisturb, !isChecked);
                    });
        } else if (compoundButton == mPlaceTopSwitch) {
            // The pin state is converted to an int: checked sends 1, unchecked sends 0. Success
            // needs no extra step.
            WeaverIM.setConversationTopStatus(chatTarget, isChecked ? 1 : 0)
                    .compose(RxThreadUtils.completableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(Functions.EMPTY_ACTION, e -> {
                        showError(e);
                        checkWithoutEvent(mPlaceTopSwitch, !isChecked);
                    });
        }
    }

    /**
     * Tells other screens that the mute setting of this chat target changed, passing the target
     * and the new value as extras.
     */
    private void sendDisturbChangedBroadcast(boolean preventDisturb) {
        Intent intent = new Intent(IntentActions.ACTION_DISTURB_CHANGED);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_PREVENT_DISTURB", preventDisturb);
        mContext.sendBroadcast(intent);
    }



    @Override
    public void onClick(View view) {
        // Every click is ignored until user info has loaded, including clicks on entries that do
        // not use it.
        if (mUserInfo == null) {
            return;
        }
        if(view == et_rel_topic_group){
            //跳转达到页面
            IAppLandModeService iGroupAppLandManager = EmobileServiceLoader.load(IAppLandModeService.class);
            if(iGroupAppLandManager != null){
                iGroupAppLandManager.startConversationRelGroupList(getActivity(), chatTarget);
            }
        }else if (view.getId() == R.id.et_base_info_layout) {
            if (behaviorListener != null) {
                behaviorListener.onBaseInfoClick(mUserInfo);
            }
        } else if (view == chatHistory) {
            IAppLandModeService iGroupAppLandManager = EmobileServiceLoader.load(IAppLandModeService.class);
            if (iGroupAppLandManager != null) {
                iGroupAppLandManager.startSearchMessageMain(requireActivity(), chatTarget);
            }
        } else if(view == clearChatHistory){
            // History is cleared only after the user confirms in this dialog; cancelling just
            // closes it.
            new EMobileDialog(requireActivity())
                    .setTitleText(LanguageUtil.getTextFromId("65983", "确定清空消息记录?"))
                    .setContentText(LanguageUtil.getTextFromId("125678", "仅清空自己的消息，不影响他人正常查看"))
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("40289", "确定"))
                    .setConfirmClickListener((dialog) -> {
                        clearMsg();
                        dialog.dismissWithAnimation();
                    }).setCancelClickListener((dialog, isOpen)-> {
                        dialog.dismissWithAnimation();
                    })
                    .show();
        }
        else  if (view == iv_et_start_group_chat) {
            if (behaviorListener != null) {
                // The listener decides how people are picked and reports the selection through the
                // provider; a cancel does nothing.
                behaviorListener.onAddChatTargetClick(view, new Provider<List<? extends User>>() {
                    @Override
                    public void onReturn(List<? extends User> data) {
                        createChatGroup(data);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else if (view == avatar) {
            if (behaviorListener != null) {
                behaviorListener.onAvatarClick(view);
            }
        } else if (view == addToLauncher) {
            if (behaviorListener != null) {
                behaviorListener.onAddToLauncher(mUserInfo, chatTarget);
            }
        } else if (view == mComplaintLayout) {
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (service != null) {
                // Builds a query string for the complaint page, for example
                // "?stype=1&sid=<uid>&sname=<name>&tcid=<cid>". sname is left out when the name is
                // empty. The name is URL-encoded; the ids are appended as they are.
                StringBuffer sb = new StringBuffer();
                sb.append("?");
                // Secret-mode targets send stype=9 and others send stype=1, matching the type
                // values used when the target was built.
                if(chatTarget.isSecretMode()){
                    sb.append("stype=9");
                }else{
                    sb.append("stype=" + 1);

                }
                sb.append("&sid=" + chatTarget.getUid());
                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getName())) {
                    sb.append("&sname=" + Uri.encode(mUserInfo.getName()));
                }
                sb.append("&tcid=" + chatTarget.getCid());
                service.openWebView(getActivity(), NewAPIConst.complaintChat + sb.toString());
            }
        } else if (view == etImBg) {
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (service == null) {
                return;
            }
            // The peer's uid and the string "0" are passed as they stand to the background picker.
            service.startSelectImBg(getActivity(), chatTarget.getUid(), "0");
        }
    }

    /**
     * Asks the server to delete this conversation's messages, using a parameter built from an
     * empty list and the chat target. It does nothing when the ImLibService is absent.
     */
    private void clearMsg() {
        ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
        if(imLibService != null){
            WeaverIMClient.getInstance().batDelMsg(imLibService.buildBatDelMsgParam(new ArrayList<>(), chatTarget))
                    .compose(RxThreadUtils.completableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(new CompletableObserver() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // When a last-message id has been cached, a true flag is stored under
                            // that id as the key; an empty or missing id skips this step.
                            String lastMsgID = AppCacheUtils.get("KEY_LAST_MSG_ID", "");
                            if (!TextUtils.isEmpty(lastMsgID)) {
                                AppCacheUtils.putBoolean(lastMsgID, true);
                            }
                            // The broadcast and the success toast follow only a completed delete;
                            // a failure only shows the failure toast and sends no broadcast.
                            sendClearChatHistoryBroadcast();
                            AppToast.toastShort(LanguageUtil.getTextFromId("56704", "清除成功"));
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("124556", "清除失败"));
                        }
                    });
        }
    }

    /**
     * Tells other screens that this target's history was cleared, passing the chat target as an
     * extra.
     */
    private void sendClearChatHistoryBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        mContext.sendBroadcast(intent);
    }

    /**
     * Turns a people selection into a new group. An empty or null selection does nothing. A
     * selection of only the logged-in user, matched on both uid and cid, closes the activity
     * instead of creating a group. Otherwise, the selected users' details are fetched to build a
     * group name.
     */
    private void createChatGroup(List<? extends User> selectUserList) {
        if (selectUserList == null || selectUserList.isEmpty()) {
            return;
        }
        if (selectUserList.size() == 1) {
            User user = selectUserList.get(0);
            String localUid = SharedPreferencesUtil.getLoginUid();
            String localCid = SharedPreferencesUtil.getLoginCid();
            if (TextUtils.equals(user.getUid(), localUid)
                    && TextUtils.equals(user.getCid(), localCid)) {
                if (ActivityUtils.isActivityAlive(mActivity)) {
                    mActivity.finish();
                }
                return;
            }
        }

        // Names come from the fetched details rather than the selection; the selection itself is
        // still what the group is created with.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(selectUserList, new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> userInfos) {
                if (userInfos == null || userInfos.isEmpty()) {
                    return;
                }
                StringBuilder groupNameB = new StringBuilder();
                for (UserDetail user : userInfos) {
                    groupNameB.append(user.getName());
                    groupNameB.append("、");
                }
                // Every name is followed by the one-character separator, so removing the last
                // character drops the trailing separator. For example, names A and B give "A、B、",
                // which becomes "A、B". The empty check above ensures at least one character.
                String groupName = groupNameB.substring(0, groupNameB.length() - 1);
                createChatGroupWithName(selectUserList, groupName);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Nulls are filtered out only from the list passed to the group-match check, while the
     * creation call receives the original selection. Nothing is created when the ImKitService is
     * absent.
     */
    private void createChatGroupWithName(List<? extends User> selectUserList, String groupName) {
        if (selectUserList == null) {
            return;
        }
        List<User> groupUserList = new ArrayList<>();
        for (User user : selectUserList) {
            if(user != null){
                groupUserList.add(user);
            }
        }
        ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);
        if(imKitService != null){
            // The creation is wrapped as a callback so that createGroupWithGroupMatch decides
            // whether and when it runs.
            SimpleCallback createGroup = () -> {
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().createGroup(mActivity, groupName, 0, selectUserList, true, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        // After success, the listener, if any, gets the new group, and the
                        // conversation list is asked to refresh.
                        if (behaviorListener != null) {
                            behaviorListener.onGroupCreateSuccess(groupInfo);
                        }
                        WeaverIM.broadcastRefreshConversationList(mContext);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
            };
            imKitService.createGroupWithGroupMatch(groupUserList, createGroup);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (behaviorListener != null) {
            return behaviorListener.onAvatarLongClick(view);
        }
        return false;
    }

    /**
     * Makes the status icon visible and picks its image from the login status and device type
     * through OnlineStatusOrderHelper.
     */
    public void setChatUserStatus(int status, int deviceType) {
        ivClient.setVisibility(View.VISIBLE);
        UiDeviceInfo info = new UiDeviceInfo();
        info.setDeviceType(deviceType);
        info.setLoginStatus(status);
        int onlineInfoIcon = OnlineStatusOrderHelper.getOnlineInfoIcon(info);
        ivClient.setImageResource(onlineInfoIcon);
    }

    private void refreshImStatus() {
        if (chatTarget.isEteamsHelper()) {
            // The helper target gets a fixed status of 1 and device type 5 without a server
            // request, and it cannot start a group chat.
            setChatUserStatus(1, 5);
            iv_et_start_group_chat.setVisibility(View.GONE);
        } else {
            // When the online-state feature is off, the status icon is hidden and no status is
            // requested. The group-permission and join-people checks below still run.
            if(mService != null && !mService.isChatInfoOnlineStateOpen()){
                ivClient.setVisibility(View.GONE);
            }else{
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserStatus(new User(chatTarget.getCid(), chatTarget.getUid()), new ResultCallback<UiUserStatus>() {
                    @Override
                    public void onSuccess(UiUserStatus data) {
                        if (data != null) {

                            List<? extends UiDeviceInfo> deviceInfoList = data.getDeviceInfoList();
                            if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                                // The device list is sorted in place in UiDeviceInfo's natural
                                // order, and only its first entry sets the icon.
                                Collections.sort(deviceInfoList);
                                UiDeviceInfo deviceInfo = deviceInfoList.get(0);
                                setChatUserStatus(deviceInfo.getLoginStatus(), deviceInfo.getDeviceType());
                                return;
                            }
                        }

                        // A null status or an empty device list falls back to status 0 and device
                        // type 0, which still shows the icon.
                        setChatUserStatus(0, 0);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
            }
        }

        // These checks can only hide the start-group button, never show it, so a hide earlier in
        // this method or in onViewCreated stands.
        if(mService != null){
            if (!mService.isGroupInfoCreate() || !mService.isGroupInfoEnable()) {
                iv_et_start_group_chat.setVisibility(View.GONE);
            }
        }

        handleJoinPeopleVisible();
    }

    /**
     * 判断能否显示加人按钮
     */
    private void handleJoinPeopleVisible() {
        if (chatTarget == null) {
            return;
        }

        // This reads only the local cache: when the user is not cached the button keeps its state,
        // and it is hidden only when the cached user lacks send permission.
        UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
        if (userInfo != null && !userInfo.hasSendPermission()) {
            iv_et_start_group_chat.setVisibility(View.GONE);
        }
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    @Override
    protected boolean isHasTopWatermark() {
        // Always requests the top watermark for this screen.
        return true;
    }

    @Override
    protected View inflateWatermark() {
        ImKitService service = EmobileServiceLoader.load(ImKitService.class);
        WebView watermark = null;
        if (service != null) {
            watermark = service.obtainWatermarkWebView(mContext);
            service.showWatermark(SingleChatInfoFragment.this, watermark);
        }
        return watermark;
    }
}
