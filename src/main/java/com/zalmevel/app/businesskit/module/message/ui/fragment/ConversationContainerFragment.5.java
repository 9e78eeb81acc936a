package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.interaction.domain.WrapCooperateOpen;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.MainOpenCooperateUtils;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.model.GetTargetInfoVo;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.result.RepeatMsgUserInfo;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationContainerFragment
        extends PBaseFragment
        implements
        ConversationBehaviorListener,
        OnGalleryClick,
        ViewPager.OnPageChangeListener,
        GetCallMemberProvider,
        PopupMenuAdapter {

    ChatTarget chatTarget;

    private String chatTargetName;

    ConversationType conversationType;

    private GetMsgInfoVo mGetMsgInfoVo;

    private GetTargetInfoVo mTargetInfoVo;

    public ConversationFragment conversationFragment = null;

    private GroupInfo mGroupInfo = new GroupInfo();

    /**
     * 长按消息时的操作菜单：按消息类型、状态和会话权限决定可用的操作
     */
    @Override
    public List<MessageOperationMenu> createContextMenu(View view, UIMessage uiMessage) {
        // The flag is cleared on every long press and set to true again near the end only when
        // emoji reply applies. An early return therefore always leaves it false, so a stale true
        // from the previous message never carries over.
        AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", false);
        // The last long-pressed message id is saved before any early return. Later lookups through
        // the cache see this message even when the menu comes out empty.
        if (mGetMsgInfoVo != null) {
            mGetMsgInfoVo.setMsgId(uiMessage.id);
            CacheAPI.save(mGetMsgInfoVo);
        }
        List<MessageOperationMenu> ops = new ArrayList<>();

        // A message whose em flag is "1" gets no operations at all.
        if (uiMessage.message != null && "1".equals(uiMessage.message.getEm())) {
            return ops;
        }

        // With chat info closed, only helper conversations and the file assistant still get a
        // menu. This reads chatTarget, so chatTarget must already be set.
        if (!ChatInfoUtils.isChatInfoOpen() && conversationType != ConversationType.HELPER && !chatTarget.isEteamsFileAssistant()) {
            return ops;
        }

        // With chat info open, a group chat still gets no menu while group info is disabled.
        if (ChatInfoUtils.isChatInfoOpen() && conversationType == ConversationType.GROUP && !ChatInfoUtils.isGroupInfoEnable()) {
            return ops;
        }

        // A long press on a translation view gets its own short menu and returns early. It never
        // reaches the message-level operations below.
        if (view.getId() == R.id_2.et_tv_translation) { //文本的译文
            /**
             * 1.复制
             * 2.转发
             * */
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), R.drawable.et_ic_options_copy, -1, 1) {
                @Override
                public void onSelected(UIMessage message) {
                    /**
                     * 复制译文
                     * */
                    String copy_target = AppCache.getCachedTranslation(message.id);
                    // copyToClipboard reports success as a boolean, and the toast follows that
                    // result.
                    boolean b = SystemUtils.copyToClipboard(requireActivity(), copy_target);
                    if (b) {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
                    } else {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41755", "复制失败"));
                    }
                }
            });

            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId(getActivity(), "52806", "转发"), R.drawable.et_ic_options_resend, -2, 2) {
                @Override
                public void onSelected(UIMessage message) {
                    // Forwarding sends a new object built from the message. The UIMessage shown in
                    // the list is not handed to the forward flow.
                    UIMessage message_copy = ConversationContainerFragment.this.conversationNewObject(message);
                    ForwardMsgParam forwardMsgFragment = new ForwardMsgParam(1, message_copy, chatTarget);
                    forwardMsgFragment.common_forward = 1;
                    AppLandModeManager.getInstance().startSelectConversation(requireActivity(), forwardMsgFragment);
                }
            });

            return ops;
        } else if (view.getId() == R.id_2.tv_translation_view) { //文本的译文
            /**
             * 复制
             * */
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), R.drawable.et_ic_options_copy, -1, 1) {
                @Override
                public void onSelected(UIMessage message) {
                    /**
                     * 复制译文
                     * */
                    String copy_target = message.translation_str;
                    boolean b = SystemUtils.copyToClipboard(requireActivity(), copy_target);
                    if (b) {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
                    } else {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41755", "复制失败"));
                    }
                }
            });
            return ops;
        } else if (view.getId() == R.id_2.tv_txt_translate) { //文本消息的译文
            /**
             * 1.复制
             * 2.转发
             * 3.收藏
             * 4.收起译文
             * */
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), R.drawable.et_ic_options_copy, -1, 1) {
                @Override
                public void onSelected(UIMessage message) {
                    /**
                     * 1、复制译文
                     * */
                    String copy_target = message.translation_str;
                    boolean b = SystemUtils.copyToClipboard(requireActivity(), copy_target);
                    if (b) {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
                    } else {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41755", "复制失败"));
                    }
                }
            });

            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId(getActivity(), "52806", "转发"), R.drawable.et_ic_options_resend, -2, 2) {
                @Override
                public void onSelected(UIMessage message) {
                    // The message is deep-copied through a parcel before its content is swapped
                    // for the translation. Changing the original would replace the visible message
                    // text.
                    UIMessage message_copy = (UIMessage) ParcelUtil.copy(message);
                    message_copy.content = message.translation_str;
                    ForwardMsgParam forwardMsgFragment = new ForwardMsgParam(1, message_copy, chatTarget);
                    forwardMsgFragment.common_forward = 1;
                    AppLandModeManager.getInstance().startSelectConversation(requireActivity(), forwardMsgFragment);
                }
            });

            //收藏译文
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("87155", "关注"), R.drawable.et_ic_options_collect, -5, 3) {
                @Override
                public void onSelected(UIMessage message) {
                    UIMessage copy_src = (UIMessage) ParcelUtil.copy(message);
                    // The copy is turned into a text message holding only the translation, so the
                    // watch entry stores the translated text.
                    UIMessage clickMessage = ParcelCopyUtil.tranformMsgTxt(copy_src, message.translation_str, false, true);

                    clickMessage = EmojiUtils.emojiDataTransformForJsapi(clickMessage, true);

                    List<UIMessage> msgList = Collections.singletonList(clickMessage);
                    addMsgWatch(chatTarget, msgList, 0);
                }
            });

            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId(getActivity(), "140419", "收起译文"), R.drawable.et_ic_options_hide, -101, 4) {
                @Override
                public void onSelected(UIMessage message) {
                    // State 2 is the collapsed state. The UI is updated first, then the stored
                    // show flag for this message and conversation is set to false.
                    message.translation_state = 2;
                    conversationFragment.setTranslateMsgState(message);
                    IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                    boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
                    // Group conversations key the translation store by group id and private ones
                    // by uid. The same key must be used for both update and query.
                    String uid = isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                    imTranslateDao.update(message.id, uid, false, isGroup);
                }
            });

            // Only this translation branch filters against the server list before returning. The
            // tv_translation branches return without that filter.
            matchMessageOperationToNet(ops, uiMessage);
            return ops;
        }
        int count = 0;
        // The uiMessage null check here comes too late to protect anything: uiMessage.id was
        // already read above, and the next line reads messageType.
        boolean isStatus = uiMessage != null && uiMessage.sender != null && uiMessage.sender.isStatisticsAssistant();
        // Types 16 and 18 get only a confirmed delete, filtered against the server list.
        boolean isAntMessage = uiMessage.messageType == 16 || uiMessage.messageType == 18;
        if (isAntMessage) {
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56819", "删除"), R.drawable.et_ic_options_delete, -8, 1) {
                @Override
                public void onSelected(UIMessage message) {
                    EMobileDialog dialog = new EMobileDialog(requireActivity())
                            .setTitleText(LanguageUtil.getTextFromId("123139","确定删除该消息？"))
                            .setContentText(LanguageUtil.getTextFromId("124938","仅删除自己的消息，不影响他人正常查看"))
                            .showCancelButton(true)
                            .showConfirmButton(true)
                            .setCancelText(LanguageUtil.getTextFromId("40290","取消"))
                            .setConfirmText(LanguageUtil.getTextFromId("40289","确定"))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                // The local row is removed before the dialog closes, and the
                                // server delete is requested afterwards. The order keeps the list
                                // free of the message even if the request is slow.
                                conversationFragment.deleteMsg(message);
                                sweetAlertDialog.dismissWithAnimation();
                                WeaverIMClient.getInstance().reqDelMessageWithLater(message.id);
                            })
                            .setCancelClickListener((sweetAlertDialog, sDialog) -> sweetAlertDialog.dismissWithAnimation());
                    dialog.show();
                }
            });
            matchMessageOperationToNet(ops, uiMessage);
            return ops;
        }
        boolean isApprovel = uiMessage.messageType == 6 || uiMessage.messageType == 10 || uiMessage.messageType == 11
                   || uiMessage.messageType == 14;
        // Everything from here until just before the return sits inside this block. Approval-type
        // messages therefore never get any menu entries, not even delete or multi-select.
        if (!isApprovel) {
            boolean isForbid = uiMessage.messageType == 12;
            // Pending means the message has no server id yet or its send failed. Pending messages
            // cannot be forwarded, revoked, multi-selected or pinned.
            boolean isPending = TextUtils.isEmpty(uiMessage.id) || uiMessage.status.isFailed();
            boolean isVipAtMessage = 19 == uiMessage.messageType || 24 == uiMessage.messageType || 25 == uiMessage.messageType;
            // Types 19, 24 and 25 are copyable only when they carry non-empty content.
            boolean containContent = isVipAtMessage && !TextUtils.isEmpty(uiMessage.content);
            // count is the sort position of each entry. It grows only when an entry is actually
            // added, so positions stay contiguous.
            if ((uiMessage.messageType == 1 || containContent || uiMessage.messageType == 26) && !isForbid && isCopyPermission()) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), R.drawable.et_ic_options_copy, -1, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                       message = ConversationContainerFragment.this.conversationNewObject(message);
                        boolean b = SystemUtils.copyToClipboard(mContext, message.content);
                        if (b) {
                            showMessage(LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
                        } else {
                            showMessage(LanguageUtil.getTextFromId(getActivity(), "41755", "复制失败"));
                        }
                    }
                });
            }
            if (!isForbid && !isPending && uiMessage.messageType != 3) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("52806", "转发"), R.drawable.et_ic_options_resend, -2, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        UIMessage message_copy = null;
                        // Types 24 and 25 are forwarded as plain text messages (type 1), with
                        // content rebuilt by tranformMsgTxt. Other types go through
                        // conversationNewObject.
                        if (message.messageType == 24 || message.messageType == 25) {
                            message_copy = (UIMessage) ParcelUtil.copy(message);
                            message_copy.messageType = 1;
                            //需要转换下content格式
                            message_copy = ParcelCopyUtil.tranformMsgTxt(message_copy, message.content, false, false);
                        } else {
                            message_copy = ConversationContainerFragment.this.conversationNewObject(message);
                        }
                        ForwardMsgParam forwardMsgFragment = new ForwardMsgParam(1, message_copy, chatTarget);
                        forwardMsgFragment.common_forward = 1;
                        AppLandModeManager.getInstance().startSelectConversation(getActivity(), forwardMsgFragment);
                    }
                });
            }
            if (!isPending && uiMessage.messageType == 3) {
                // For type 3, states 0 and 1 mean text is already shown or loading, so the entry
                // hides it. Any other state offers conversion instead.
                if (uiMessage.translation_state == 0 || uiMessage.translation_state == 1) {
                    count++;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56818", "隐藏"), R.drawable.options_voice_text, -15, count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            message.translation_state = 2;
                            IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                            boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
                            String uid = isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                            imTranslateDao.update(message.id, uid, false, isGroup);
                            conversationFragment.setVoiceToTextView(message);
                        }
                    });
                } else {
                    count++;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("98544", "转文字"), R.drawable.options_voice_text, -15, count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                            String uid = isGroup() ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                            // The lookup uses the long-pressed uiMessage id, not the message
                            // passed to onSelected. Element 0 of the query result is the cached
                            // text.
                            String trans = String.valueOf(imTranslateDao.querySingleByIshow(uiMessage.id, uid, isGroup(), false)[0]);
                            //若缓存中有
                            if (!TextUtils.isEmpty(trans)) {
                                message.translation_state = 1;
                                message.translation_str = trans;
                                imTranslateDao.update(message.id, uid, true, isGroup());
                                conversationFragment.setVoiceToTextView(message);
                            } else {
                                voiceToText(message);
                            }
                        }
                    });
                }
            }
            if (!(uiMessage.messageType == 10 || uiMessage.messageType == 11) && !isForbid && !isPending) {

                // mGroupInfo is refreshed from the cache, keyed by its own current groupId. The
                // member count is then cached for later checks.
                if (AppCache.getCachedGroup(mGroupInfo.groupId) != null) {
                    mGroupInfo = AppCache.getCachedGroup(mGroupInfo.groupId);
                    if (mGroupInfo != null) {
                        cacheGroupMemberCount(mGroupInfo.memberCount);
                    }
                }
                // Reply is offered only in groups, for other people's ordinary messages. The group
                // must not be in disabled view and the topic must not be ended.
                if (!uiMessage.sender.isLoginUser() && !uiMessage.sender.isHelper() && !uiMessage.sender.isApprovalRobot()
                        && chatTarget.getConversationType() == ConversationType.GROUP && uiMessage.messageType != 25 && mGroupInfo != null && !mGroupInfo.isShowDisableView() && !isEndTopicStatus()) {
                    count++;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56822", "回复"), R.drawable.et_ic_options_reply, -3, count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                                conversationFragment.insertReplyMessage(message, true);
                            }
                        }
                    });
                }
                // Private, secret-private and helper chats get quote only with single-chat send
                // permission. Other conversations fall through to the group rules.
                if ((chatTarget != null && (uiMessage.messageType != 25) &&((chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE))) || chatTarget.isEteamsHelper()) {
                    if (isSingleChatSendPermission()) {
                        count++;
                        ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56607", "引用"), R.drawable.et_ic_options_ref, -4, count) {
                            @Override
                            public void onSelected(UIMessage message) {
                                conversationFragment.insertRefMessage(message, true);
                            }
                        });
                    }
                }else if (mGroupInfo != null && !mGroupInfo.isShowDisableView() && !isEndTopicStatus()&&(uiMessage.messageType != 25)) {
                    count++;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56607", "引用"), R.drawable.et_ic_options_ref, -4, count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            conversationFragment.insertRefMessage(message, true);
                        }
                    });
                }
            }

            // Type 21 messages can be added to stickers once sent, if chat info allows emoji.
            boolean showAddEmojiMenu = uiMessage.messageType == 21 && !isPending;
            if (showAddEmojiMenu && ChatInfoUtils.isChatInfoAllowEmoji()) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("95898", "添加"), R.drawable.ic_icon_addemoji, -14, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        conversationFragment.addExpressionMessage(message);
                    }
                });
            }

        // This block computes a value and uses nothing, so it has no effect on the menu.
        if (EtUtility.isTestTenant() && !isPending && uiMessage.messageType != 1 && uiMessage.messageType != 2) {
            int messageType = uiMessage.messageType;
        }
        // Revoke is offered only for messages that were sent.
        final boolean canRevoking = !isPending; //没有发送成功的消息不提供撤回
        EtUtility.isEteamsTenant();
        // Resend in private chats needs single-chat send permission. In other chats it is blocked
        // only when the topic has ended.
        if (uiMessage.status.isFailed() && this.chatTarget != null && (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
            if (isSingleChatSendPermission()) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("71371", "重发"), R.drawable.et_ic_options_recover_send, -16, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        conversationFragment.resendMessage(message);
                    }
                });
            }
        } else if (uiMessage.status.isFailed() && !isEndTopicStatus()) {
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("71371", "重发"), R.drawable.et_ic_options_recover_send, -16, count) {
                @Override
                public void onSelected(UIMessage message) {
                    conversationFragment.resendMessage(message);
                }
            });
        }
      //未发送成功的消息 提供删除功能
        if (isPending) {
            if (uiMessage.status.isFailed()) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56819", "删除"), R.drawable.et_ic_options_delete, -8, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        conversationFragment.deleteFailedMsg(message);
                    }


                });
            }

        } else {
            if (uiMessage.status.isSuccess() && ChatInfoUtils.isChatInfoDelMsg() &&(uiMessage.messageType != 25)) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56819", "删除"), R.drawable.et_ic_options_delete, -8, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        EMobileDialog dialog = new EMobileDialog(requireActivity())
                                .setTitleText(LanguageUtil.getTextFromId("123139","确定删除该消息？"))
                                .setContentText(LanguageUtil.getTextFromId("124938","仅删除自己的消息，不影响他人正常查看"))
                                .showCancelButton(true)
                                .showConfirmButton(true)
                                .setCancelText(LanguageUtil.getTextFromId("40290","取消"))
                                .setConfirmText(LanguageUtil.getTextFromId("40289","确定"))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    conversationFragment.deleteMsg(message);
                                    sweetAlertDialog.dismissWithAnimation();
                                    WeaverIMClient.getInstance().reqDelMessageWithLater(message.id);
                                })
                                .setCancelClickListener((sweetAlertDialog, sDialog) -> sweetAlertDialog.dismissWithAnimation());
                        dialog.show();
                    }
                });
            }
          //撤回
            long revokeTimeDiff =
                    NumberUtils.toLong(WeaverIMClient.getSerTime()) * 1000L - uiMessage.time;
            if (uiMessage.messageType == 25) {
                // roleType comes from mGroupInfo, which may have been replaced from the cache
                // above.
                boolean isGroupManager = GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType);
                boolean dingMessage = false;
                if (uiMessage.repeatMsgResult != null && uiMessage.repeatMsgResult.getUser_info() != null && uiMessage.repeatMsgResult.getUser_info().size() > 0) {
                    for (RepeatMsgUserInfo userInfo : uiMessage.repeatMsgResult.getUser_info()) {
                        if (userInfo != null && userInfo.getUser() != null && userInfo.getUser().isLoginUser()) {
                            dingMessage = true;
                            break;
                        }
                    }
                }
                // Operator precedence groups this as (within limit and allowed and dingMessage) or
                // isGroupManager. A group host or admin therefore always gets revoke for type 25.
                // A negative REVOKE_LIMIT removes the time limit.
                if (((com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT < 0 || revokeTimeDiff < com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT) &&( !isForbid && canRevoking))&& dingMessage|| isGroupManager) {
                    // The flag is copied to a final local so the anonymous class can capture it.
                    final boolean isAdded = dingMessage;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56820", "撤回"), R.drawable.et_ic_options_revoke, -7, ++count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            if (isGroupManager) { //菜单 撤回
                                showAddOneRevokeDialog(isAdded, uiMessage);
                            } else {
                                showSureDialog(message, 2);
                            }
                        }
                    });
                }
            } else if (uiMessage.sender.isLoginUser()) { // 撤回己方消息
                // Own messages can be revoked within REVOKE_LIMIT, where a negative limit means no
                // time limit. Private chats also need send permission.
                if ((com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT < 0 || revokeTimeDiff < com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT) && (!isForbid && canRevoking)) {
                    if (chatTarget != null && (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
                        if (isSingleChatSendPermission()) {
                            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56820", "撤回"), R.drawable.et_ic_options_revoke, -7, ++count) {
                                @Override
                                public void onSelected(UIMessage message) {
                                    // A ding message first loads its detail instead of being
                                    // revoked directly.
                                    if (isDingMessage(message)) {
                                        requestDingDetail(message);
                                    } else {
                                        conversationFragment.revokeMessage(message);
                                    }
                                }
                            });
                        }
                    } else {
                        ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56820", "撤回"), R.drawable.et_ic_options_revoke, -7, ++count) {
                            @Override
                            public void onSelected(UIMessage message) {
                                if (isDingMessage(message)) {
                                    requestDingDetail(message);
                                } else {
                                    conversationFragment.revokeMessage(message);
                                }
                            }
                        });
                    }
                }
            } else if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType) && !isStatus) { // 管理员撤回别人的消息，统计小助手除外
                ops.add(new MessageOperationMenu(
                        LanguageUtil.getTextFromId(getActivity(), "56820", "撤回"), R.drawable.et_ic_options_revoke,
                        -7, ++count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        conversationFragment.revokeMessage(message);
                    }
                });
            }

        }
        // Types 17 and 25 and pending messages cannot enter multi-select.
        if (uiMessage.messageType != 17 && uiMessage.messageType != 25 && !isPending ) {
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56608", "多选"), R.drawable.et_ic_options_multi, -9, count) {
                @Override
                public void onSelected(UIMessage message) {
                    conversationFragment.resetFuncLayout();
                    conversationFragment.enterSelectMode(message);
                }
            });
        }
        // Arrange and memo entries exist only when the cooperate module is loaded, and only for
        // types 1 and 24.
        if (Utils.isCooperateModuleLoad()) { // 协同模块
            if (uiMessage.messageType == 1 || uiMessage.messageType == 24) {
                count++; //转安排
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("66050", "转安排"), R.drawable.icon_coop_trans_arrange, -10, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        if (null != message) {
                            UIMessage uiMessage = null;
                            // Type 1 is rebuilt through conversationNewObject and type 24 is
                            // parcel-copied. Any other type leaves uiMessage null, and nothing
                            // opens.
                            if (message.messageType == 1) {
                                uiMessage = conversationNewObject(message);
                            } else if (message.messageType == 24) {
                                uiMessage = (UIMessage) ParcelUtil.copy(message);
                            }
                            if (null != uiMessage) {
                                WrapCooperateOpen wrapCooperateOpen = new WrapCooperateOpen();
                                wrapCooperateOpen.setOpenType("OPEN_TYPE_TRANSFORM_ARRANGE");
                                wrapCooperateOpen.setMessage(uiMessage);
                                wrapCooperateOpen.setChatTarget(chatTarget);
                                if (conversationType != null) {
                                    wrapCooperateOpen.setConversationType(conversationType.getName());
                                }
                                wrapCooperateOpen.setChatTargetName(chatTargetName);
                                MainOpenCooperateUtils.transformArrange(mContext, wrapCooperateOpen.generateJson());
                            }

                        }
                    }
                });

                count++; //转备忘
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("67321", "转备忘"), R.drawable.et_ic_options_transfer_memo, -11, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        if (null != message) {
                            UIMessage uiMessage = null;
                            if (message.messageType == 1) {
                                uiMessage = conversationNewObject(message);
                            } else if (message.messageType == 24) {
                                uiMessage = (UIMessage) ParcelUtil.copy(message);
                            }
                            if (null != uiMessage) {
                                WrapCooperateOpen wrapCooperateOpen = new WrapCooperateOpen();
                                wrapCooperateOpen.setOpenType("OPEN_TYPE_TRANSFORM_MEMO");

                                wrapCooperateOpen.setMessage(uiMessage);
                                wrapCooperateOpen.setChatTarget(chatTarget);
                                if (conversationType != null) {
                                    wrapCooperateOpen.setConversationType(conversationType.getName());
                                }
                                wrapCooperateOpen.setChatTargetName(chatTargetName);
                                MainOpenCooperateUtils.transformMemo(mContext, wrapCooperateOpen.generateJson());
                            }

                        }
                    }
                });
            }
        }
        if (uiMessage.status.isSuccess() && !EmojiUtils.isAllEmojiSelectText(uiMessage) && uiMessage.messageType != 25&&!isStatus) {
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("87155", "关注"), R.drawable.et_ic_options_collect, -5, count) {
                @Override
                public void onSelected(UIMessage message) {
                    //文本消息只选中了部分内容时只关注选中的内容
                    UIMessage clickMessage = message.messageType == 1 && !message.content.equals(message.selectString)
                            ? conversationNewObject(message, true, true) : message;
                    clickMessage = EmojiUtils.emojiDataTransformForJsapi(clickMessage, true);

                    List<UIMessage> msgList = Collections.singletonList(clickMessage);
                    addMsgWatch(chatTarget, msgList, 0);
                }
            });
        }


        if (uiMessage.status.isSuccess() && !EmojiUtils.isAllEmojiSelectText(uiMessage) &&(uiMessage.messageType != 25)) { //待办
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("98021", "转待办"), R.drawable.et_ic_options_todo, -6, count) {
                @Override
                public void onSelected(UIMessage message) {
                    UIMessage clickMessage = EmojiUtils.emojiDataTransformForJsapi(conversationNewObject(message, true), true);

                    // A differing id means conversationNewObject produced a new object for a
                    // partial selection. It is stored so the to-do callback can find the selected
                    // text.
                    if (!message.id.equals(clickMessage.id)) { //备份selectString用于待办回调
                        ParcelCopyUtil.getIntance().saveTodoMessage(clickMessage.id, clickMessage);
                    }

                    List<UIMessage> msgList = Collections.singletonList(clickMessage);
                    addToDo(chatTarget, msgList);
                }
            });
        }
        // Ding is offered only on sent text messages from the sender that are not already a ding.
        // It is not offered in the file assistant, or when the selection is all emoji.
        if (uiMessage.messageType == 1 && !uiMessage.status.isFailed() && isSenderMessage(uiMessage) && !chatTarget.isEteamsFileAssistant()
                && isMessageLongClickShowDing() && !isDingMessage(uiMessage) && !EmojiUtils.isAllEmojiSelectText(uiMessage)) {
            count++;
            //新建Ding
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("57228", "必达"), R.drawable.et_ic_options_reach, -13, count) {
                @Override
                public void onSelected(UIMessage message) {
                    if (mGetMsgInfoVo != null) {
                        ArrayList<String> uIds = new ArrayList<>();
                        if (message.atLinkList != null && message.atLinkList.size() > 0) {
                            for (int num = 0; num < message.atLinkList.size(); num++) {
                                AtLink atLink = message.atLinkList.get(num);
                                if (atLink != null && atLink.atTarget != null && !TextUtils.isEmpty(atLink.atTarget.id)) {
                                    uIds.add(atLink.atTarget.id);
                                }
                            }
                            if (uIds.size() > 0) {
                                mGetMsgInfoVo.setAtUids(uIds);
                            }
                        }

                    }

                    if (mGetMsgInfoVo != null) {
                        // This reads the long-pressed uiMessage from the enclosing call, not the
                        // message passed to onSelected.
                        mGetMsgInfoVo.setSelectedTxt(uiMessage.selectString);
                        mGetMsgInfoVo.setMsgId(uiMessage.id);
                        CacheAPI.save(mGetMsgInfoVo);
                    }
                    String mid = message.id;
                    // The type parameter is 2 for groups and 1 for all other conversations.
                    int fromType = (conversationType == ConversationType.GROUP) ? 2 : 1;
                    if (mTargetInfoVo != null) {
                        // newDing is 0 when the whole text is selected and 1 for a partial
                        // selection.
                        int newDing = uiMessage.content.equals(uiMessage.selectString) ? 0 : 1;
                        //需要拼接链接
                         String dingUrl = NewAPIConst.createDingAPI + "?mid=" + mid + "&type=" + fromType + "&id=" + mTargetInfoVo.getTargetId()
                                + "&newDing =" + newDing;
                    createDing(dingUrl);
                    }
                }
            });
        }
        //分享
        if ((uiMessage.messageType == 1 || uiMessage.messageType == 24 || uiMessage.messageType == 26) && !"0".equals(Config.and_file_share)) {
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("57051", "分享"), R.drawable.icon_share, -12, ++count) {
                @Override
                public void onSelected(UIMessage message) {
                    UIMessage clickMessage = ConversationContainerFragment.this.conversationNewObject(message);
                    // Only non-empty content is shared, through the system chooser as plain text.
                    if (message != null && !TextUtils.isEmpty(clickMessage.content)) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, clickMessage.content);
                        startActivity(Intent.createChooser(intent, LanguageUtil.getTextFromId("53501", "请选择")));
                    }
                }
            });
        }
        //转话题
        if (!isPending && uiMessage.messageType != 3 && canShowTopic() && !chatTarget.isEteamsFileAssistant()&&(uiMessage.messageType !=25)) {
            String copy = LanguageUtil.getTextFromId("57230", "转话题");
            ops.add(new MessageOperationMenu(copy, R.drawable.ic_et_ic_options_topic_group, -17, ++count) {
                @Override
                public void onSelected(UIMessage message) {
                    String copy = LanguageUtil.getTextFromId("57230", "转话题");
                    // Text types put their content into the topic title. Others use entityHref.
                    if (message.messageType == 1 || message.messageType == 24) {
                        selectTopic(message, true, copy + ":" + message.content);
                    } else {
                        String href = message.entityHref;
                        selectTopic(message, message.messageType != 1, copy + ":" + href);
                    }
                }
            });
        }
        if (uiMessage.messageType == 1 && !uiMessage.status.isFailed() && !EmojiUtils.isAllEmojiSelectText(uiMessage)) {
            // Translate is offered unless a translation is shown or loading, in states 1 or 0. In
            // those states the entry collapses it.
            boolean hasTrans = uiMessage.translation_state != 1 && uiMessage.translation_state != 0;
            if (hasTrans) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("135791", "翻译"), R.drawable.ic_icon_translation, -19, count) {
                    @Override
                    public void onSelected(final UIMessage message) {
                        //外层判断当前房间状态
                        boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
                        IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                        // The old translation is cleared before the lookup, so a cache miss never
                        // shows stale text while loading.
                        message.translation_str = "";
                        //首先从本地拉出数据
                        String uid = isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                        String trans = imTranslateDao.querySingle(message.id, uid, isGroup);
                        //若缓存中有
                        if (!TextUtils.isEmpty(trans)) {
                            message.translation_str = trans;
                            message.translation_state = 1;
                            conversationFragment.setTranslateMsgState(message);
                            imTranslateDao.update(message.id, uid, true, isGroup);
                        } else {
                            // State 0 marks loading before the async translation starts.
                            message.translation_state = 0;
                            conversationFragment.setTranslateMsgState(message);
                            source2targetLang(message, isGroup);
                        }
                    }
                });
            } else {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("140419", "收起译文"), R.drawable.ic_icon_translation, -19, count) {
                    @Override
                    public void onSelected(final UIMessage message) {
                        message.translation_state = 2;
                        IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                        boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
                        String uid = isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                        imTranslateDao.update(message.id, uid, false, isGroup);
                        conversationFragment.setTranslateMsgState(message);
                    }
                });
            }
        }

        // Deal-later needs a sent, known, non-system message with the whole text or nothing
        // selected. It also needs a group that is open for the user (not fully muted, or the user
        // is host/admin), or the helper chat, or a private chat with send permission.
        if (uiMessage.status.isSuccess() && uiMessage.messageType != 25 && !chatTarget.isEteamsFileAssistant() && !IMUtils.isEtOrSystemType(uiMessage) && IMUtils.isKownMsgType(uiMessage) && ChatInfoUtils.isDealLaterOpen() && (TextUtils.isEmpty(uiMessage.selectString) || uiMessage.content.equals(uiMessage.selectString)) &&
                (chatTarget.getConversationType() == ConversationType.GROUP && !isEndTopicStatus() && (!mGroupInfo.groupDisableWords/*没有被全禁*/ || mGroupInfo.groupDisableWords && GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType))
                        || chatTarget.isEteamsHelper() || (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) && isSingleChatSendPermission())) {
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("135791", "稍后处理"), R.drawable.ic_et_ic_options_topic_group, -20, count) {
                @Override
                public void onSelected(final UIMessage message) {
                    reqDealLaterData(message);
                }
            });
        }

        if (!isPending && isAllowTopMessage()&&(uiMessage.messageType !=25)) {
            // A pinned message shows cancel only when isShowCancelTopMsg allows it. Otherwise it
            // shows pin. Both actions act only in groups: 1 pins, 2 unpins.
            if (isMsgTop(uiMessage.id)) {
                if (isShowCancelTopMsg(uiMessage.id)) {
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("138802", "撤销置顶"), R.drawable.et_ic_options_top_msg, -18, ++count) {
                        @Override
                        public void onSelected(final UIMessage message) {
                            super.onSelected(message);
                            if (null != conversationFragment && isGroup() && null != message) {
                                conversationFragment.setOrCancelMsgTop(chatTarget.getGroupId(), message.id, 2);
                            }
                        }
                    });
                }
            } else {
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("57268", "置顶"), R.drawable.et_ic_options_top_msg, -18, ++count) {
                    @Override
                    public void onSelected(final UIMessage message) {
                        super.onSelected(message);
                        if (null != conversationFragment && isGroup() && null != message) {
                            conversationFragment.setOrCancelMsgTop(chatTarget.getGroupId(), message.id, 1);
                        }
                    }
                });
            }
        }
        //转成协同文档
        if (uiMessage.messageType == 4 && uiMessage.sender.isLoginUser() &&
                FileUtil.checkSuffix(uiMessage.entityName, new String[]{"doc", "docx", "xlsx", "xls", "ppt", "pptx"}) && isSuportCollaborativeDocument() &&!isPending) {
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("97861", "协同文档"), R.drawable.ic_icon_addemoji, -23, ++count) {
                @Override
                public void onSelected(final UIMessage message) {
                    transToCollaborativeDocument(message);
                }
            });
        }

        //开启了表情回复功能，且是发送成功的可回复类型消息时，显示表情回复
        int type = uiMessage.messageType;
        // This adds no menu entry. It sets a flag that the menu presenter reads to show the
        // emoji-reply bar.
        if ((chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)
                && AppCacheUtils.get("KEY_HAS_EMOJI_REPLY_FUNC", false) && uiMessage.status.isSuccess()
                && !chatTarget.isEteamsFileAssistant() && (type == 1 || type == 2 || type == 7 || type == 21
                || type == 4 || type == 5
                || (type == 20 && uiMessage.msgShareData != null && uiMessage.msgShareData.share_type == 1))) {
            AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", true);
        }

        if (Utils.isTestAccount() && uiMessage.messageType == 1) {
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("40716", "投诉"), R.drawable.ic_icon_remind, -101, ++count) {
                @Override
                public void onSelected(final UIMessage message) {
                    IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                    if (getBusinessKitService != null) {
                        getBusinessKitService.openWebView(getActivity(), NewAPIConst.complaintUrl);
                    }
                }
            });
        }

        // 添加问答
        if (uiMessage.messageType == 1 && !isPending) {
            // count + 1 is used without incrementing count, so this entry comes last.
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("174057", "添加问答"), R.drawable.et_ic_options_add_faq, -22, count + 1) {
                @Override
                public void onSelected(final UIMessage message) {
                    super.onSelected(message);
                    addFaq(message);
                }
            });
        }

        // The final list is filtered by matchMessageOperationList before it is returned.
        matchMessageOperationList(ops, uiMessage);

        }



        // Approval-type messages (types 6, 10, 11 and 14) skip the whole block above, so they
        // reach this line with an empty list. The early-return branches above also return before
        // this point.
        return ops;
    }
}
