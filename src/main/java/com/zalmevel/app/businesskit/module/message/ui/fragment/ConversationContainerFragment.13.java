package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.businesskit.module.message.IMInterceptor;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.model.GetTargetInfoVo;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, GetCallMemberProvider, PopupMenuAdapter {
    private NoticeHandler onMessageReceivedListener;

    private BroadcastReceiver mReceiver;

    public ConversationFragment conversationFragment = null;

    private MoreMenuItem anonymousMenuItem;

    private EMobileDialog overlayPermissionDialog;

    MessageClickHandler mMessageClickHandler;

    private Handler mHandler;

    private GroupInfo mGroupInfo = new GroupInfo();

    private String mTempTitle;

    private String groupRemark;

    ChatTarget chatTarget;

    private boolean isRegistered;

    private UserInfo mTempUserInfo;

    private String chatTargetName;

    private ImageView ivDisturb;

    private String title_param;

    /**
     * 依次发送消息，全部发送成功后广播并提示
     */
    private void sendMessage(ChatTarget chatTarget, MsgObject[] msgObjects, int index) {
        // Sends msgObjects[index] and, only when its status reports success, recurses with index +
        // 1, so messages go out strictly one after another. A caller must pass a non-empty array
        // and an index inside it, since msgObjects[index] is read without a bounds check.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .sendMessage(chatTarget, msgObjects[index], new SendMessageCallback() {
                    @Override
                    public void onError(ErrorMsg msg) {
                        showMessage(msg.getErrorMsg());
                    }

                    @Override
                    public void onMessageAction(UIMessage message) {
                        if (message.status.isSuccess()) {
                            int next = index + 1;
                            // The broadcast and the success toast fire once, after the last
                            // element. For an array of 3 this happens on the callback for index 2.
                            if (next >= msgObjects.length) {
                                WeaverIM.broadcastMessageSend(mContext, chatTarget, message);
                                showMessage(R.string.operate_success);
                            } else {
                                ConversationContainerFragment.this.sendMessage(chatTarget, msgObjects, next);
                            }
                        }
                    }
                }));
    }

    private Uri getUriFromFile(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            try {
                uri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + getString(R.string.et_authorities_file_provider), file);
            } catch (Exception e) {
                e.printStackTrace();
                // A missing or mismatched FileProvider entry is turned into an unchecked
                // exception, so callers get no null Uri to handle.
                throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
            }
        }
        return uri;
    }

    private File generateTempFile(String suffix) {
        // The name is the current time in milliseconds plus the suffix, so two calls in the same
        // millisecond with the same suffix produce the same file.
        String fileName = System.currentTimeMillis() + suffix;
        return new File(AppUtils.getCacheDirectory(), fileName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Constants.isQuickConversation = true;
        AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", false);
        if (onMessageReceivedListener != null) {
            WeaverIMClient.unregisterNoticeHandler(onMessageReceivedListener);
        }
        if (mMessageClickHandler != null) {
            mMessageClickHandler.destroy();
        }
        // isRegistered guards against unregistering twice. It is cleared before the call so the
        // receiver is never unregistered a second time.
        if (mReceiver != null && getActivity() != null && isRegistered) {
            isRegistered = false;
            getActivity().unregisterReceiver(mReceiver);
        }
        // This drops any pending message-1 refresh so the handler does not run after the fragment
        // is destroyed. It assumes initHandler has already run; otherwise mHandler is null here.
        mHandler.removeCallbacksAndMessages(null);

        // These removals mirror the CacheAPI.save calls in initTargetInfo. They only clear the
        // cache entries this instance actually saved.
        if (mTargetInfoVo != null) {
            CacheAPI.remove(GetTargetInfoVo.class);
        }
        if (mGetMsgInfoVo != null) {
            CacheAPI.remove(GetMsgInfoVo.class);
        }
        CommandMessageDispatchUtils.getDefault().unRegisterStringCallBackSingle();
        Utils.deleteTempFile();
    }


    /**
     * 初始化message handler
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The refresh only runs while mGroupInfo is null. mGroupInfo starts as a
                        // non-null new GroupInfo, so a message 1 does nothing until a failed
                        // lookup has stored null.
                        if (mGroupInfo == null) {
                            refreshGroupInfo();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 获取群详情
     */
    private void refreshGroupInfo() {
        WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GroupInfo>() {
            @Override
            public void accept(GroupInfo groupInfo) throws Exception {
                // A null result is stored as is, and later reads of groupInfo in this callback are
                // not null-guarded.
                mGroupInfo = groupInfo;
                if (mGroupInfo != null) {
                    cacheGroupMemberCount(mGroupInfo.memberCount);
                }
                invalidateOptionsMenu();
                chatTargetName = groupInfo.groupName;
                chatTarget.setName(chatTargetName);
                UsageLogDao usageLogDao = UsageLogDao.getInstance(mContext);
                usageLogDao.asyncInsertLaunchChat(chatTarget);
                String s;
                if (TextUtils.isEmpty(chatTargetName)) {
                    s = chatTarget.getId();
                } else {
                    s = chatTargetName;
                }
                // title_param wins when the server name is empty or equals it. Otherwise the
                // server name is used, or the target id when that name is empty. The chosen text
                // is kept in mTempTitle for the count update in initTargetInfo.
                if (!TextUtils.isEmpty(title_param) && (TextUtils.isEmpty(chatTargetName) || chatTargetName.equals(title_param))) {
                    setGroupTitle(title_param, getTempMemberCountStr());
                    mTempTitle = title_param;
                } else {
                    setGroupTitle(s, getTempMemberCountStr());
                    mTempTitle = s;
                }
                chatTarget.setGroupMask(groupInfo.mask);
                getChatOperationMenuList();
                // Each single mask value switches on only its own tag and clears the others. The
                // two compound cases below then add a second tag on top.
                refreshTitleTag(8, groupInfo.mask == 8);
                refreshTitleTag(4, groupInfo.mask == 4);
                refreshTitleTag(2, groupInfo.mask == 2);
                refreshTitleTag(1, groupInfo.mask == 1);
                refreshTitleTag(16, groupInfo.mask == 16);
                if (groupInfo.isOutAndEntity()) {
                    // Out-and-entity groups show tags 8 and 4 together, and out-and-topic groups
                    // show 16 and 4.
                    refreshTitleTag(8, true);
                    refreshTitleTag(4, true);
                } else if (groupInfo.isOutAndTopic()) {
                    refreshTitleTag(16, true);
                    refreshTitleTag(4, true);
                }

                // The member list is loaded after mGroupInfo has been replaced, because
                // getMemberList reads mGroupInfo.groupId and type.
                getMemberList();
                handleTopMsg();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (!TextUtils.isEmpty(title_param)) {
                    setGroupTitle(title_param, getTempMemberCountStr());
                } else {
                    setGroupTitle(chatTarget.getId(), getTempMemberCountStr());
                }
                throwable.printStackTrace();
            }
        });
    }

    private void handleTopMsg() {
        if (conversationFragment != null && conversationFragment.obtainMessageTopView() != null) {
            // The top view still gets no group info when mGroupInfo is null, so pinned messages
            // stay untouched.
            if (mGroupInfo == null) {
                return;
            }
            conversationFragment.obtainMessageTopView().setGroupInfo(mGroupInfo);
            // Pinned messages are loaded only for plain GROUP conversations that report hasTopMsg.
            if (mGroupInfo.hasTopMsg && chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
                conversationFragment.obtainMessageTopView().loadTopMsgListData(chatTarget.getGroupId());
            }
        }
    }

    private boolean isMsgTop(String message) {
        if (conversationFragment != null) {
            return conversationFragment.isMsgTop(message);
        }
        return false;
    }


    /**
     * 获取成员列表
     */
    private void getMemberList() {
        WeaverIMClient.getInstance().getGroupMemberListChat(mGroupInfo.groupId, mGroupInfo.type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<PageListResult<GroupMember>>() {
                    @Override
                    public void accept(PageListResult<GroupMember> result) throws Exception {
                        if (result == null || result.dataList == null) {
                            return;
                        }
                        for (GroupMember member : result.dataList) {
                            // Only the first member marked as the login user sets the role type.
                            // Later entries are not checked.
                            if (member.isLoginUser()) {
                                mGroupInfo.roleType = member.getRoleType();
                                break;
                            }
                        }
                        initTargetInfo(result.dataList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {}
                });
    }

    /**
     * Only members that isNormalUser accepts are counted. A null or empty list gives 0.
     */
    private int getRealGroupUserCount(List<GroupMember> members) {
        int count = 0;
        if (members != null && !members.isEmpty()) {
            for (GroupMember member : members) {
                if (member.isNormalUser()) {
                    count++;
                }
            }
        }
        return count;
    }

    private GetMsgInfoVo mGetMsgInfoVo;

    private GetTargetInfoVo mTargetInfoVo;

    private void initTargetInfo(List<GroupMember> members) {
        int count = getRealGroupUserCount(members);
        if (mGroupInfo != null) {
            mGroupInfo.memberCount = count;
        }
        // A count of 0 leaves the title and the cached count as they are, instead of showing
        // "(0)".
        if (count > 0) {
            setGroupTitle(mTempTitle, "(" + count + ")");
            cacheGroupMemberCount(count);
        }
        mGetMsgInfoVo = new GetMsgInfoVo();
        mGetMsgInfoVo.setTargetType("2");
        // This dereferences mGroupInfo without the null check used just above. It relies on
        // refreshGroupInfo having stored a non-null group.
        mGetMsgInfoVo.setGroupId(String.valueOf(mGroupInfo.groupId));
        mGetMsgInfoVo.setTargetName(mGroupInfo.groupName);
        mGetMsgInfoVo.setRoleType(mGroupInfo.roleType);
        CacheAPI.save(mGetMsgInfoVo);

        mTargetInfoVo = new GetTargetInfoVo();
        mTargetInfoVo.setTargetType(2);
        mTargetInfoVo.setTargetId(String.valueOf(mGroupInfo.groupId));
        mTargetInfoVo.setTargetName(mGroupInfo.groupName);
        ArrayList<String> uIds = new ArrayList<>();
        ArrayList<User> eIds = new ArrayList<>();
        // The target-info cache entry is saved only when mService is set. When it is null,
        // mTargetInfoVo stays unsaved, but onDestroy still removes it.
        if (mService != null) {
            String cid = mService.getCId();
            for (GroupMember groupMember : members) {
                if (groupMember == null) {
                    continue;
                }
                // When the current cid is empty, every member is skipped, so both id lists are
                // saved empty.
                if (TextUtils.isEmpty(cid)) {
                    continue;
                }
                // Members from another cid go into eIds as cid/uid pairs, and members from the
                // current cid go into uIds as bare uids.
                if (!groupMember.getCid().equals(cid)) {
                    eIds.add(new User(groupMember.getCid(), groupMember.getUid()));
                } else {
                    uIds.add(groupMember.getUid());
                }
            }
            mTargetInfoVo.setEIds(eIds);
            mTargetInfoVo.setUIds(uIds);
            CacheAPI.save(mTargetInfoVo);
        }
    }


    private IGetBusinessKitService mService;



    @Override
    public void onResume() {
        super.onResume();
        // The receiver is set up on every resume. Whether this avoids a duplicate registration
        // depends on initReceiver and isRegistered.
        if (isAdded()) {
            initReceiver();
        }
        if (chatTarget != null) {
            boolean enable = WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId());
            if (!enable) {
                if (anonymousMenuItem != null) {
                    // When anonymous mode is off, the menu item is reset to its default label and
                    // the chat menu is told to redraw it.
                    anonymousMenuItem.name = LanguageUtil.getTextFromId(mContext, "41543", "匿名");
                }
                if (conversationFragment != null) {
                    conversationFragment.notifyChatMenuChanged(anonymousMenuItem);
                    conversationFragment.refreshAnonymousDisplay();
                    if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        // With no group remark the subtitle is hidden. Otherwise the title becomes
                        // the remark plus the stored member count.
                        if (TextUtils.isEmpty(groupRemark)) {
                            getTopBar().getTopBarHelper().getSubTitleView().setVisibility(View.GONE);
                        } else {
                            if (mGroupInfo != null) {
                                setGroupTitle(groupRemark, "(" + mGroupInfo.memberCount + ")");
                            }
                        }
                    }
                }
            }
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                if (mTempUserInfo != null) {
                    if (!TextUtils.isEmpty(mTempUserInfo.getName())) {
                        getTopBar().setTitle(mTempUserInfo.getName());
                    }
                }
            }
        }

        if (overlayPermissionDialog != null) {

            // Returning from the settings screen with overlay permission granted, or running below
            // API 23 where no grant is needed, closes the pending dialog and clears it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(requireActivity())) {
                if (overlayPermissionDialog.isShowing()) {
                    overlayPermissionDialog.dismiss();
                }
                overlayPermissionDialog = null;
            }
        }
        // The current chat target is published while this screen is in the foreground and cleared
        // in onPause.
        IMInterceptor.getInstance().setCurrentChatTarget(chatTarget);
    }

    @Override
    public void onPause() {
        super.onPause();
        IMInterceptor.getInstance().setCurrentChatTarget(null);
    }

    private void showLackOverLayPermission() {
        // The dialog is shown only on API 23 and above without overlay permission, and only when
        // no dialog is already pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(requireActivity()) && overlayPermissionDialog == null) {

            overlayPermissionDialog = new EMobileDialog(requireActivity())
                    .setTitleText(getString(R.string.overlay_permission_not_required))
                    .setContentText(getString(R.string.overlay_permission_av_call))
                    .setConfirmText(getString(R.string.allow))
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            // The field is cleared before opening settings, so onResume does not
                            // try to dismiss a dialog that is already gone.
                            overlayPermissionDialog = null;
                            requestAlertWindowPermission();
                        }
                    })
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog dialog, boolean isBackCancel) {
                            overlayPermissionDialog = null;
                        }
                    });
            overlayPermissionDialog.show();
        }
    }

    /**
     * 请求悬浮窗权限
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        if (getActivity() != null) {
            // Without an attached activity the intent carries no package Uri and opens the general
            // overlay settings.
            intent.setData(Uri.parse("package:" +getActivity().getPackageName()));
        }
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (conversationFragment != null) {
            conversationFragment.onDestroyView();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackClick() {
        // Back is always consumed. The child fragment gets first chance, then select mode is
        // exited, and only after that does the screen finish.
        if (conversationFragment != null) {
            if (!conversationFragment.onBackClick()) {
                if (!conversationFragment.isOnlySelectChatHistory()) {
                    if (conversationFragment.messageSelectMode) {
                        conversationFragment.exitSelectMode();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
        return true;
    }

    private void getDisturbStatus() {
        WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<ConversationItem>() {
                    @Override
                    public void accept(ConversationItem conversationItem) throws Exception {
                        // The indicator is shown when notifications are muted and hidden
                        // otherwise. The title width is recalculated because the indicator takes
                        // up space beside it.
                        ivDisturb.setVisibility(conversationItem.disturb ? View.GONE : View.VISIBLE);
                        refreshTitleMaxWidth();
                    }
                }, Throwable::printStackTrace);
    }


    private boolean isSingleChatSendPermission() {
        // Helper and file-assistant chats, or targets with no cached user detail, are treated as
        // allowed to send.
        if (chatTarget != null && !chatTarget.isEteamsHelper() && !chatTarget.isEteamsFileAssistant()) {
            UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
            if (userInfo != null) {
                return userInfo.hasSendPermission();
            }
        }
        return true;
    }
}
