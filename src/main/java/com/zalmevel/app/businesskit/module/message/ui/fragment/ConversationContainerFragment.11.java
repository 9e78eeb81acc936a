package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.convenientReply.fragment.ConversationDialogFragment;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.EtFileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.view.PreCallActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ConversationContainerFragment extends PBaseFragment implements
        ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener,
        GetCallMemberProvider, PopupMenuAdapter {

    private boolean isFromConversationDialog;
    private ViewPager vpMain;  // 消息界面的viewpager
    ConversationType conversationType;
    ChatTarget chatTarget;
    public ConversationFragment conversationFragment = null;
    private GroupInfo mGroupInfo = new GroupInfo();
    public boolean isJsSelectMsg = false;//是否从js进入的选择消息

    /**
     * Removes, in place, the more-menu entries whose ChatOperationMenu attr is 2 or 3; items
     * without a ChatOperationMenu are kept. An iterator is used so that removal while walking the
     * list avoids ConcurrentModificationException. A null list is ignored.
     */
    private void filterMoreMenuWithOnlyAll(List<MoreMenuItem> list){
        if(list == null){
            return;
        }
        Iterator<MoreMenuItem> iterator = list.iterator();
        while (iterator.hasNext()){
            MoreMenuItem moreMenuItem = iterator.next();
            if(moreMenuItem != null && moreMenuItem.extendObject instanceof ChatOperationMenu){
                ChatOperationMenu chatOperationMenu = (ChatOperationMenu)moreMenuItem.extendObject;
                if (chatOperationMenu.getAttr() == 2 || chatOperationMenu.getAttr() == 3) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 弹窗确认后申请开通音视频通话
     */
    final void applyForAvCall() {
        new EMobileDialog(requireActivity())
            .setContentText(getString(R.string.apply_for_av_call_request))
            .setConfirmText(getString(R.string.apply))
            .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog eMobileDialog) {
                    sendAvCallApply();
                }
            })
            .setCancelText(getString(R.string.cancel))
            .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                @Override
                public void onClick(EMobileDialog eMobileDialog, boolean b) {
                    eMobileDialog.dismiss();
                }
            })
            .show();
    }

    private void sendAvCallApply(){
        // The request goes out as a plain text message to the helper conversation. The
        // subscription is kept in compositeCallbackWrapper so that it follows the fragment's
        // callback lifetime.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(ChatTarget.getHelperMsgTarget(), MsgObject.getTextObject(getString(R.string.apply_for_av_call)), new SendMessageCallback() {
            @Override
            public void onMessageAction(UIMessage message) {
                // Only on a successful send does the helper conversation open; errors are ignored
                // silently.
                if (message.status.isSuccess()){
                    Intent tempIntent = WeaverIM.startConversationIntent(requireActivity(), ChatTarget.getHelperMsgTarget());
                    startActivity(tempIntent);
                    // getActivity() is checked because the callback may arrive after the fragment
                    // has been detached.
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                }
            }


            @Override
            public void onError(ErrorMsg errorMsg) {
            }

        }));
    }

    @Override
    public void getCallMember(int callType, Provider<List<User>> provider) {
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            ArrayList<User> list = new ArrayList<>();
            list.add(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
            list.add(new User(chatTarget.getCid(), chatTarget.getUid()));
            provider.onReturn(list);
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            ArrayList<String> disabledIds = new ArrayList<>();
            ArrayList<String> pickIds = new ArrayList<>();
            pickIds.add(LoginClient.getLoginUid());
            SelectUserHelper.selectUserInVideo(requireActivity(),
                    null,
                    null,
                    pickIds,
                    null,
                    disabledIds,
                    null,
                    new SelectUserHelper.SelectUserCallback() {
                        @Override
                        public void onSelectCallback(HashSet<User> result) {
                            // The picker returns a HashSet, so members arrive without duplicates
                            // and in no fixed order.
                            provider.onReturn(new ArrayList<>(result));
                        }
                    });
        }
    }

    private void showNoPermissionDialog() {
        new EMobileDialog(requireActivity())
        .setContentText(getString(R.string.et_no_permission))
        .setConfirmText(getString(R.string.ok))
        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog eMobileDialog) {
                eMobileDialog.dismiss();
            }
        })
        .show();
    }
    @Override
    public void onGalleryClick(List<String> selectedImagePath) {
        String sendStr = getString(R.string.send);
        // In a group where an anonymous setting is cached, the gallery's send button reads as an
        // anonymous send; any non-null cached value, even an empty one, switches the label.
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            String anonymous = AppCache.getCachedGroupAnonymous(chatTarget.getGroupId());
            if (anonymous != null) {
                String sendAnonymous = getString(R.string.send_anonymous);
                sendStr = sendAnonymous;
            }
        }
        PictureSelector.create(requireActivity())
                .openGallery(0)
                .isCamera(false)
                .isSendStr(true)
                .maxSelectNum(9)
                .selectionMode(2)
                .enableCrop(false)// 是否裁剪
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(true)//是否可拖动裁剪框(固定)
                .showCropFrame(true)//是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)//是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .compress(true)// 是否压缩
                .compressSavePath(EtFileUtils.getPictureCompressPath())//压缩图片存放目录
                .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
                .glideOverride(160, 160)//设置缩略图大小
                .isGif(true)
                .openClickSound(true)// 是否开启点击声音
                .forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
                    @Override
                    public void onSuccess(List<LocalMedia> result) {
                        // A null or empty result sends nothing and leaves the current image
                        // selection untouched.
                        if (result != null && !result.isEmpty()) {
                            for (LocalMedia media : result) {
                                // Starts empty so that an item that was not compressed falls
                                // through to the original-image fallback below.
                                String path = "";
                                if (media.isCompressed()) {
                                    if (StringUtil.isNotEmpty(media.getCompressPath())) {
                                        path = media.getCompressPath();
                                    } else {
                                        if (StringUtil.isNotEmpty(media.getAndroidQToPath())) {
                                            path = media.getAndroidQToPath();
                                        } else {
                                            path = media.getPath();
                                        }
                                    }
                                }
                                // 压缩文件不存在或为空时改用原图
                                if (!(new File(path).length() > 0L)) {
                                    path = "";
                                }
                                // Fallback order for the original image: the Android Q copy path
                                // first, then the raw media path. Uncompressed items always take
                                // this branch because path starts out empty.
                                if (TextUtils.isEmpty(path)) {
                                    if (StringUtil.isNotEmpty(media.getAndroidQToPath())) {
                                        path = media.getAndroidQToPath();
                                    } else {
                                        path = media.getPath();
                                    }
                                }
                                selectedImagePath.add(path);
                            }
                            // The chosen paths are appended to the caller's list, so entries
                            // already in selectedImagePath are sent together with the new ones;
                            // the selection is cleared only after sending.
                            conversationFragment.onMediaSend(selectedImagePath, false);
                            conversationFragment.onClearImageSelected();
                        }
                    }

                    @Override
                    public void onFail(Throwable data) {
                        data.printStackTrace();
                    }
                });
    }

    // 根据当前页面和会话类型刷新顶部栏菜单
    public void invalidateOptionsMenu() {
        int currentIndex = vpMain.getCurrentItem();
        if (currentIndex == 0) {
            // Conversation types other than private, secret-private, group and helper leave the
            // page-0 top bar untouched, but the shared section at the end still runs.
            if (conversationType != ConversationType.PRIVATE && conversationType != ConversationType.SECRET_PRIVATE && conversationType != ConversationType.GROUP && conversationType != ConversationType.HELPER) {
                return;
            } else {
                RightMenu menu = new RightMenu();
                // When message selection is entered from JS, the right-side menu is hidden.
                if (isJsSelectMsg) {
                    menu.setRightViewVisible(false);
                } else {
                    menu.setRightViewVisible(true);
                }
                int resId = 0;
                if (conversationType == ConversationType.PRIVATE) {
                    boolean isOpenSecrestChat = ChatInfoUtils.isOpenSecrestChat();
                    // The file assistant never shows the secret-chat icon, even when secret chat
                    // is switched on.
                    if (isOpenSecrestChat && !chatTarget.isEteamsFileAssistant()) {
                        resId = ThemeUtils.getSecretChatIcon();
                        // Inside the conversation dialog, the user/people info buttons are left
                        // out, and resId 0 means no first right icon is set.
                        if (!isFromConversationDialog) {
                            menu.setRight2ImageResId(ThemeUtils.getWechatUserIcon());
                        }
                    } else {
                        if (!isFromConversationDialog) {
                            resId = ThemeUtils.getWechatUserIcon();
                        } else {
                            resId = 0;
                        }
                    }
                } else if (conversationType == ConversationType.HELPER || conversationType == ConversationType.SECRET_PRIVATE) {
                    if (!isFromConversationDialog) {
                        resId = ThemeUtils.getWechatUserIcon();
                    } else {
                        resId = 0;
                    }
                } else if (conversationType == ConversationType.GROUP && mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
                    resId = ThemeUtils.getTopicChatIcon();
                    if (!isFromConversationDialog) {
                        menu.setRight2ImageResId(ThemeUtils.getWechatPeopleIcon());
                    }
                } else {
                    if (!isFromConversationDialog) {
                        resId = ThemeUtils.getWechatPeopleIcon();
                    } else {
                        resId = 0;
                    }
                }

                if (resId != 0) {
                    menu.setRight1ImageResId(resId);
                }

                // Helper chats and the file assistant always show the right menu. Otherwise the
                // chat-info switch must be on, and groups also need group info to be enabled.
                boolean rightVisibility = false;
                if (conversationType == ConversationType.HELPER || chatTarget.isEteamsFileAssistant()) {
                    rightVisibility = true;
                } else if (!ChatInfoUtils.isChatInfoOpen()) {
                    rightVisibility = false;
                } else {
                    if (conversationType == ConversationType.GROUP) {
                        if (ChatInfoUtils.isGroupInfoEnable()) {
                            rightVisibility = true;
                        }
                    } else {
                        rightVisibility = true;
                    }

                }
                // When rightVisibility is false the previous right menu is not cleared here; only
                // setting a new one replaces it.
                if (rightVisibility) {
                    getTopBar().setRightMenu(menu);
                }

                getTopBar().setDefaultBack(false);
                getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                    @Override
                    public void onClick(View v, TopBar.Type type) {
                        if (type == TopBar.Type.LEFT_TYPE) {
                            onBackClick();
                        } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                            // This branching must mirror the icon choice above, so that each click
                            // runs the action that matches the icon shown in slot 1.
                            if (conversationType == ConversationType.PRIVATE && ChatInfoUtils.isOpenSecrestChat() && !chatTarget.isEteamsFileAssistant()) {
                                SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), chatTarget);
                            } else if (conversationType == ConversationType.GROUP && mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
                                AppLandModeManager.getInstance().startTopicDetail(requireActivity(), chatTarget);
                            } else {
                                jumpChatInfo();
                            }
                        } else if (type == TopBar.Type.RIGHT_TYPE_2) {
                            if (conversationType == ConversationType.PRIVATE) {
                                jumpChatInfo();
                            } else if (conversationType == ConversationType.GROUP && mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
                                jumpChatInfo();
                            }
                        } else if (type == TopBar.Type.LEFT_TYPE_BACK_CLOSE) {
                            if (getParentFragment() instanceof ConversationDialogFragment) {
                                ConversationDialogFragment dialog = (ConversationDialogFragment) getParentFragment();
                                // In the dialog, a back-close first lets the inner fragment
                                // consume the back press. If it does not, the dialog leaves
                                // message-select mode if that is active, and otherwise dismisses
                                // itself.
                                if(conversationFragment != null && !conversationFragment.onBackClick()){
                                    if(conversationFragment.messageSelectMode){
                                        conversationFragment.exitSelectMode();
                                    }else {
                                        dialog.dismissAllowingStateLoss();
                                    }
                                }
                            }
                        } else if (type == TopBar.Type.RIGHT_MESSAGE_REMARK_UNREAD) {
                            if (getParentFragment() instanceof ConversationDialogFragment) {
                                ConversationDialogFragment dialog = (ConversationDialogFragment) getParentFragment();
                                if (chatTarget != null) {
                                    // The conversation is marked unread, and a broadcast tells
                                    // other screens to refresh before the dialog closes.
                                    // autoBindLifecycle drops the callback if the fragment goes
                                    // away first.
                                    WeaverIMClient.getInstance().setConversationReadStatus(chatTarget, false)
                                            .compose(RxThreadUtils.completableToMain())
                                            .as(RxLifecycleUtils.autoBindLifecycle(ConversationContainerFragment.this))
                                            .subscribe(() -> {
                                                requireActivity().sendBroadcast(new Intent("ACTION_REFRESH_MARK_UNREAD"));
                                                dialog.dismissAllowingStateLoss();
                                            });
                                }
                            }

                        } else if (type == TopBar.Type.RIGHT_TYPE_VIDEOMEETING) {
                            // A new call is refused while a call service is already running.
                            boolean priUserIsTalking = CallService.isServiceRunning(getActivity());
                            if (priUserIsTalking) {

                                AppToast.toastShort(LanguageUtil.getTextFromId("160038",
                                                "正在通话"));
                                return;
                            }
                            // Call type 2 is passed through to getCallMember.
                            startPreCall(chatTarget, 2);
                        }
                    }
                });
            }
        } else {
            RightMenu menu = new RightMenu();
            if (isJsSelectMsg) {
                menu.setRightViewVisible(false);
            } else {
                menu.setRightViewVisible(true);
            }
            int searchResId = ThemeUtils.getSearchIcon();
            menu.setRight1ImageResId(searchResId);
            getTopBar().setRightMenu(menu);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View v, TopBar.Type type) {
                    if (type == TopBar.Type.RIGHT_TYPE_VIDEOMEETING) {
                        boolean priUserIsTalking = CallService.isServiceRunning(getActivity());
                        if (priUserIsTalking) {

                            AppToast.toastShort(LanguageUtil.getTextFromId("160038",
                                            "正在通话"));
                            return;
                        }
                        startPreCall(chatTarget, 2);
                    } else {
                        jumpWorkDynamicSearch();
                    }
                }
            });
        }
        if (conversationType == ConversationType.SECRET_PRIVATE) {
            getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
        } else if (conversationType == ConversationType.GROUP) {
            // For groups, the secret icon appears only when group authentication is open.
            if (mGroupInfo != null && mGroupInfo.groupOpenAuthentication) {
                getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
            } else {
                getTopBar().getTopBarHelper().setChatSecretViewGone();
            }
        } else {
            getTopBar().getTopBarHelper().setChatSecretViewGone();
        }

        if (conversationType == ConversationType.SECRET_PRIVATE || conversationType == ConversationType.GROUP || conversationType == ConversationType.PRIVATE) {
            // The file assistant never shows the video-meeting button.
            if (ChatInfoUtils.isVideoMeetingOpen()) {
                if (chatTarget != null && chatTarget.isEteamsFileAssistant()) {
                    getTopBar().getTopBarHelper().setVideoMeetingViewGone();
                } else {
                    getTopBar().getTopBarHelper().setChatVideoMeetingViewDrawable(ThemeUtils.getVideoMeetingIcon());
                }
            }
        }

        if (conversationType == ConversationType.GROUP) {
            if (mGroupInfo != null && mGroupInfo.isEntityGroup()) {
                getTopBar().setTitleClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                    }
                });
            }
        }

        refreshTitleMaxWidth();

    }
    private void startPreCall(ChatTarget chatTarget, int callType) {
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            ArrayList<User> list = new ArrayList<>();
            list.add(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
            list.add(new User(chatTarget.getCid(), chatTarget.getUid()));
            // One-to-one calls skip member selection and start with the two participants.
            PreCallActivity.newInstance(mContext, list, chatTarget);
        } else {
            getCallMember(callType, new Provider<List<User>>() {

                @Override
                public void onReturn(List<User> result) {
                    // Groups go through the member picker first. When Config.isMeetingVideo is
                    // "1", the call starts through the meeting SDK with mode 4; otherwise the
                    // normal pre-call screen opens. A cancelled picker does nothing.
                    if ("1".equals(Config.isMeetingVideo)) {
                        PreCallActivity.startCallOutByMeetingSdk(4, (ArrayList<User>) result, mActivity);
                    } else {
                        PreCallActivity.newInstance(mContext, (ArrayList<User>) result, chatTarget);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
}
