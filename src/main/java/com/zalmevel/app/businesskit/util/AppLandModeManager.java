/*
 * Opens each page either as a separate activity or as a fragment in the right-hand pane of a
 * landscape host, depending on the calling activity. Each public start method returns early on
 * missing input, asks isActivityMode which path to take, and then either launches an activity or
 * builds the matching fragment and hands it to setLandRightFragment. Landscape fragments are often
 * built from the data Uri of the intent that WeaverIM prepares for the activity path. Results come
 * back through AvoidOnResult in activity mode and through IFragmentInterface bundles in landscape
 * mode, and both read the same keys. Some callbacks are passed to the target activity through
 * static setters, not the intent.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.NetworkDiagnosticsActivity;
import com.zalmevel.app.businesskit.command.base.JsapiSelectSyncChatHistory;
import com.zalmevel.app.businesskit.floatView.activity.FloatListActivity;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationParams;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupActivity;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupContainerFragment;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupSettingActivity;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupSettingContainerFragment;
import com.zalmevel.app.businesskit.module.message.conversation.MessageForwardContainerFragment;
import com.zalmevel.app.businesskit.module.message.conversation.ShareSelectedActivity;
import com.zalmevel.app.businesskit.module.message.conversation.ShareSelectedFragment;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.ConversationRelTopicGroupListActivity;
import com.zalmevel.app.businesskit.module.message.ui.EmojiReplyListActivity;
import com.zalmevel.app.businesskit.module.message.ui.GroupQrCodeActivity;
import com.zalmevel.app.businesskit.module.message.ui.MessageForwardActivity;
import com.zalmevel.app.businesskit.module.message.ui.ReplyUserListActivity;
import com.zalmevel.app.businesskit.module.message.ui.SearchImActivity;
import com.zalmevel.app.businesskit.module.message.ui.SelectImBgActivity;
import com.zalmevel.app.businesskit.module.message.ui.SettingAutoContentReplyActivity;
import com.zalmevel.app.businesskit.module.message.ui.TopConversationConfigActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.AssociatedTopicGroupListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ChatRecordMsgContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationRelTopicGroupListFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.EmojiReplyListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupInfoContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupMemberListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.NetworkDiagnosticsContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ReplyUserListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchChatHistoryContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchMessageMainContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectImBgFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SettingAutoReplyContentFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SingleChatInfoContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SubConversationListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopConversationConfigFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopicDetailContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TypedMessageContainerFragment;
import com.zalmevel.app.businesskit.search.activity.SearchDetailActivity;
import com.zalmevel.app.businesskit.search.activity.SearchMoreActivity;
import com.zalmevel.app.businesskit.search.activity.SearchResultActivity;
import com.zalmevel.app.businesskit.search.activity.SearchTagMoreActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMainFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMoreFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchResultFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchTagMoreFragment;
import com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity;
import com.zalmevel.app.businesskit.share.fragment.GroupShareDetailFragment;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.ExpressionManagerActivity;
import com.zalmevel.app.imkit.ExpressionShowActivity;
import com.zalmevel.app.imkit.TextPreviewActivity;
import com.zalmevel.app.imkit.VoiceToTextActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.fragment.EditGroupNumberFragment;
import com.zalmevel.app.imkit.fragment.ExpressionManagerFragment;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.fragment.ExternalContactSendFragment;
import com.zalmevel.app.imkit.fragment.GroupQrCodeFragment;
import com.zalmevel.app.imkit.fragment.TextPreviewFragment;
import com.zalmevel.app.imkit.fragment.VoiceToTextFragment;
import com.zalmevel.app.imlib.callback.CreateGroupSettingCallback;
import com.zalmevel.app.imlib.callback.SelectInfoCallback;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.StartConversationExtParam;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.adapter.WebViewContainerFragment;

import java.util.ArrayList;

/**
 * Declares no instance fields. Each method works only from its arguments and from static state of
 * the classes it launches, so one instance can serve every caller.
 */
public class AppLandModeManager {

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches SingletonHolder, and JVM
     * class initialization makes that creation happen once even when several threads call
     * getInstance together.
     */
    private static class SingletonHolder {
        private static final AppLandModeManager INSTANCE = new AppLandModeManager();
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AppLandModeManager() {
    }

    public static AppLandModeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Mode 0 leaves the main layout's visibility to the full-screen web-page rule inside the
     * three-argument overload.
     */
    public void setLandRightFragment(Activity activity, Fragment fragment) {
        setLandRightFragment(activity, fragment, 0);
    }

    // Anything that is not a BaseUIActivity always opens pages as separate activities.
    public boolean isActivityMode(Activity activity) {
        // For a BaseUIActivity the host decides through isActivityLaunchMode. The landscape
        // right-pane path is taken only when the activity is a BaseUIActivity and that call
        // returns false.
        return !(activity instanceof BaseUIActivity) || ((BaseUIActivity) activity).isActivityLaunchMode();
    }

    public void startCustomConsultCollection(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            WeaverIM.startCustomConsultCollection(activity);
        } else {
            // Only the data Uri of the intent WeaverIM builds for the activity is passed to the
            // fragment. Extras on that intent, if any, do not reach the landscape page.
            setLandRightFragment(activity, SubConversationListContainerFragment.newInstance(WeaverIM.startCustomConsultCollectionIntent(activity).getData()));
        }
    }

    /**
     * groupId, groupType, mask and isSelectMode go unchanged to both paths. In landscape they
     * reach the fragment only through the data Uri of the WeaverIM intent.
     */
    public void startGroupMemberList(Activity activity, long groupId, int groupType, int mask, boolean isSelectMode) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            WeaverIM.startGroupMemberList(activity, groupId, groupType, mask, isSelectMode);
        } else {
            setLandRightFragment(activity, GroupMemberListContainerFragment.newInstance(WeaverIM.startGroupMemberListIntent(activity, groupId, groupType, mask, isSelectMode).getData()));
        }
    }

    public void startTopicDetail(Activity activity, ChatTarget chatTarget) {
        if (activity == null || chatTarget == null) {
            return;
        }
        // Only the group type and group id of chatTarget are used. Other fields of the target do
        // not affect which topic detail opens.
        if (isActivityMode(activity)) {
            WeaverIM.startTopicDetail(activity, chatTarget.getGroupType(), chatTarget.getGroupId());
        } else {
            setLandRightFragment(activity, TopicDetailContainerFragment.newInstance(WeaverIM.startTopicDetailIntent(activity, chatTarget.getGroupType(), chatTarget.getGroupId()).getData()));
        }
    }

    public void startSearchChatHistory(Activity activity, ChatTarget chatTarget, CharSequence query) {
        if (activity == null || chatTarget == null) {
            return;
        }
        // A null chatTarget already returned above. query is not checked, and only the activity
        // branch dereferences it.
        if (isActivityMode(activity)) {
            // In activity mode query is converted with toString(), so it must be non-null
            // on this path.
            WeaverIM.startSearchChatHistory(activity, chatTarget, query.toString());
        } else {
            // In landscape the CharSequence is passed to WeaverIM unchanged, without the
            // toString() conversion used by the activity branch.
            Intent startSearchChatHistoryIntent = WeaverIM.startSearchChatHistoryIntent(activity, chatTarget, query);
            // A null intent opens nothing in landscape, and there is no fallback to the activity
            // path.
            if (startSearchChatHistoryIntent != null) {
                setLandRightFragment(activity, SearchChatHistoryContainerFragment.newInstance(startSearchChatHistoryIntent.getData()));
            }
        }
    }

    public void startOtherTeamMsgFragment(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            WeaverIM.startOtherTeamMsgFragment(activity);
        } else {
            setLandRightFragment(activity, SubConversationListContainerFragment.newInstance(WeaverIM.startOtherTeamMsgFragmentIntent(activity).getData()));
        }
    }

    /**
     * Takes no page parameters. Activity mode starts ExpressionManagerActivity with a bare intent,
     * and landscape creates a fresh ExpressionManagerFragment.
     */
    public void startExpressionManager(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            activity.startActivity(new Intent(activity, ExpressionManagerActivity.class));
        } else {
            setLandRightFragment(activity, ExpressionManagerFragment.newInstance());
        }
    }

    public void startWebViewFragment(Activity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }
        // The bundle's entries become intent extras in activity mode. In landscape the same bundle
        // object goes to WebViewFragment.newInstance.
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        setLandRightFragment(activity, WebViewFragment.newInstance(bundle));
    }

    public void startAssociatedTopicGroupList(Activity activity, String messageId) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            WeaverIM.startAssociatedTopicGroupList(activity, messageId);
        } else {
            setLandRightFragment(activity, AssociatedTopicGroupListContainerFragment.newInstance(WeaverIM.startAssociatedTopicGroupListIntent(activity, messageId).getData()));
        }
    }

    public void startWebViewFragmentForAllResult(Activity activity, Bundle bundle, final AppFragmentInterfaceManager.IFragmentInterface iFragmentInterface) {
        if (activity == null) {
            return;
        }
        // Unlike startWebViewFragmentForResult, this variant forwards every result, including a
        // cancelled one.
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            // The cast requires the caller to be a FragmentActivity whenever activity mode
            // applies. Any other Activity type fails here with a ClassCastException.
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // No result Intent gives an empty Bundle. An Intent without an "EXTRA_DATA"
                    // bundle makes getBundleExtra return null, so the callback can receive null.
                    Bundle bundleExtra = data != null ? data.getBundleExtra("EXTRA_DATA") : new Bundle();
                    if (iFragmentInterface != null) {
                        iFragmentInterface.onFragmentResult(bundleExtra);
                    }
                }
            });
            return;
        }
        // In landscape the interface goes to the fragment itself, which then decides when and with
        // what bundle it reports back.
        setLandRightFragment(activity, WebViewFragment.newInstance(bundle, iFragmentInterface));
    }

    public void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int editType) {
        if (activity == null) {
            return;
        }
        // groupInfo is dereferenced in both branches, so callers must pass a non-null value.
        if (isActivityMode(activity)) {
            // The member list and role travel through static fields on ContainerActivity, not
            // intent extras. Each call replaces them with a fresh copy of
            // groupInfo.groupMemberList, so the list a later page reads is the one from the most
            // recent call.
            ContainerActivity.mMemberList = new ArrayList<>();
            ContainerActivity.mMemberList.addAll(groupInfo.groupMemberList);
            ContainerActivity.mMyRoleType = groupInfo.roleType;
            Intent intent = new Intent(activity, ContainerActivity.class);
            // The "TYPE" extra tells ContainerActivity which content to host. "edit_type" carries
            // editType unchanged.
            intent.putExtra("TYPE", "TYPE_DELETE_MEMBER");
            intent.putExtra("edit_type", editType);
            activity.startActivity(intent);
            return;
        }
        // The raw ArrayList cast needs groupInfo.groupMemberList to be an ArrayList at runtime.
        // Otherwise it throws ClassCastException before any fragment is built.
        setLandRightFragment(activity, EditGroupNumberFragment.newInstance((ArrayList) groupInfo.groupMemberList, groupInfo.roleType, editType));
    }

    public void startShowExpressionMessage(Activity activity, UIMessage uiMessage, ExpressionShowFragment.ShowExpressionRightMenuClickListener showExpressionRightMenuClickListener) {
        if (activity == null || uiMessage == null) {
            return;
        }
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, ExpressionShowActivity.class);
            intent.putExtra(ExpressionShowFragment.EXTRA_EXPRESSION_SHOW_MESSAGE, uiMessage);
            activity.startActivity(intent);
            // The right-menu listener is stored statically on ExpressionShowActivity instead of in
            // the intent, so the most recent call's listener replaces any earlier one.
            ExpressionShowActivity.setConversationShowRightMenuListener(showExpressionRightMenuClickListener);
            return;
        }
        ExpressionShowFragment fragment = ExpressionShowFragment.newInstance(uiMessage);
        // In landscape the listener is set on the fragment instance before it is handed to the
        // right pane.
        fragment.setShowExpressionRightMenuClickListener(showExpressionRightMenuClickListener);
        setLandRightFragment(activity, fragment);
    }

    public void startSearchMoreFragment(Activity activity, String key, String tagId, String titleShow, boolean isSelectedMode, boolean isSingleMode, boolean resendType, int dataType, Callback<ConversationItem> callback) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchMoreActivity.class);
            intent.putExtra("dataType", dataType);
            intent.putExtra("key", key);
            try {
                intent.putExtra("title_show", titleShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isSelectedMode and isSingleMode are used only by the landscape fragment. The activity receives only resendType.
            intent.putExtra("resend_type", resendType);
            intent.putExtra("tagId", tagId);
            // The selection reaches the caller through this static callback on SearchMoreActivity.
            // The AvoidOnResult callback below ignores the result.
            SearchMoreActivity.setCallback(callback);
            // Launching through AvoidOnResult instead of startActivity keeps the same launch path
            // as other search pages, but nothing is read from the returned Intent.
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
            return;
        }
        // Landscape passes all eight parameters, including isSelectedMode and isSingleMode, which
        // the activity intent never receives.
        setLandRightFragment(activity, SearchMoreFragment.newInstance(key, tagId, titleShow, isSelectedMode, isSingleMode, resendType, dataType, callback));
    }

    public void startChatRecordMsg(Activity activity, UIMessage uiMessage) {
        if (activity == null || uiMessage == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // Same two-mode split as the three-argument overload below, but without the
            // closeRichTxtShowMore flag.
            WeaverIM.startChatRecordMsg(activity, uiMessage);
        } else {
            setLandRightFragment(activity, ChatRecordMsgContainerFragment.newInstance(WeaverIM.startChatRecordMsgIntent(activity, uiMessage).getData()));
        }
    }

    public void startChatRecordMsg(Activity activity, UIMessage uiMessage, boolean closeRichTxtShowMore) {
        if (activity == null || uiMessage == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // closeRichTxtShowMore is forwarded in both modes, in the activity launch here and
            // through the data Uri of the landscape intent.
            WeaverIM.startChatRecordMsg(activity, uiMessage, closeRichTxtShowMore);
        } else {
            setLandRightFragment(activity, ChatRecordMsgContainerFragment.newInstance(WeaverIM.startChatRecordMsgIntent(activity, uiMessage, closeRichTxtShowMore).getData()));
        }
    }

    public void startSearchMainFragment(final Activity activity) {
        // Defaults: inRightPane false, sessionType 0, no callback. In landscape this puts the
        // default SearchMainFragment in the left main view.
        startSearchMainFragment(activity, false, 0, null);
    }

    /**
     * Same pattern as startSearchMoreFragment without tagId and dataType. The callback goes
     * statically to SearchTagMoreActivity, and the activity result is ignored.
     */
    public void startSearchTagMoreFragment(Activity activity, String key, String titleShow, boolean resendType, Callback<ConversationItem> callback) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchTagMoreActivity.class);
            intent.putExtra("key", key);
            try {
                intent.putExtra("title_show", titleShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("resend_type", resendType);
            SearchTagMoreActivity.setCallback(callback);
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
            return;
        }
        setLandRightFragment(activity, SearchTagMoreFragment.newInstance(key, titleShow, resendType, callback));
    }

    public void startSelectLocation(Activity activity, ActivityResultLauncher<SelectLocationParams> activityResultLauncher, BaseFragment baseFragment, AppFragmentInterfaceManager.IFragmentInterface iFragmentInterface) {
        // baseFragment must be non-null even in activity mode, where it is not used. The launcher
        // and iFragmentInterface each apply to one mode only.
        if (activity == null || baseFragment == null) {
            return;
        }
        if (isActivityMode(activity)) {
            if (activityResultLauncher != null) {
                // Launches with null input and a custom right-in, left-out animation. With a null
                // launcher, activity mode opens nothing.
                activityResultLauncher.launch(null, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.animation_right_in, R.anim.animation_left_out));
            }
        } else {
            // Landscape opens baseFragment through AppFragmentInterfaceManager, so its result
            // reaches iFragmentInterface. It is not placed with setLandRightFragment here.
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, baseFragment, iFragmentInterface);
        }
    }

    public void startTypedMessage(Activity activity, ChatTarget chatTarget, SearchMessageType searchMessageType) {
        // All three arguments are required. A missing search type opens nothing in either mode.
        if (activity == null || chatTarget == null || searchMessageType == null) {
            return;
        }
        if (isActivityMode(activity)) {
            WeaverIM.startTypedMessage(activity, chatTarget, searchMessageType);
            return;
        }
        // A null intent from WeaverIM opens nothing in landscape.
        Intent startTypedMessageIntent = WeaverIM.startTypedMessageIntent(activity, chatTarget, searchMessageType);
        if (startTypedMessageIntent != null) {
            setLandRightFragment(activity, TypedMessageContainerFragment.newInstance(startTypedMessageIntent.getData()));
        }
    }

    public void startTopConversationFragment(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // Neither path takes parameters. The config page starts from its own defaults in both
            // modes.
            activity.startActivity(new Intent(activity, TopConversationConfigActivity.class));
        } else {
            setLandRightFragment(activity, TopConversationConfigFragment.newInstance());
        }
    }

    public void startSearchDetailFragment(Activity activity, String searchKey, String searchTitle, int dataType) {
        // msgType -1 is the default for callers that do not filter by message type.
        startSearchDetailFragment(activity, searchKey, searchTitle, dataType, -1);
    }

    public void startTextPreview(Activity activity, UIMessage uiMessage) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // Activity and landscape both receive uiMessage unchecked. The landscape fragment also
            // receives the activity.
            TextPreviewActivity.launch(activity, uiMessage);
        } else {
            setLandRightFragment(activity, TextPreviewFragment.newInstance(activity, uiMessage));
        }
    }

    public void startConversation(Activity activity, ConversationItem conversationItem, String fromWhere) {
        if (activity == null || conversationItem == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // Both modes pass the same null and fromWhere, so activity mode and landscape mode open the
            // same conversation.
            WeaverIM.startConversation(activity, conversationItem, null, fromWhere);
            return;
        }
        // The extra-parameter slot is null and fromWhere is passed as is, so both modes go through
        // the same WeaverIM inputs.
        Intent startConversationIntent = WeaverIM.startConversationIntent(activity, conversationItem, null, fromWhere);
        if (startConversationIntent != null) {
            // Landscape picks the fragment from the conversation type. For example, a GROUP item
            // opens ConversationContainerFragment, a SYSTEM item opens SystemMsgContainerFragment,
            // and any other type opens nothing.
            if (conversationItem.chatTarget.getConversationType() == ConversationType.PRIVATE || conversationItem.chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || conversationItem.chatTarget.getConversationType() == ConversationType.GROUP || conversationItem.chatTarget.getConversationType() == ConversationType.HELPER) {
                setLandRightFragment(activity, ConversationContainerFragment.newInstance(null, startConversationIntent.getData()));
            } else if (conversationItem.chatTarget.getConversationType() == ConversationType.SYSTEM) {
                setLandRightFragment(activity, SystemMsgContainerFragment.newInstance(startConversationIntent.getData()));
            }
        }
    }

    public void startWebViewContainerFragmentWithFloatData(final Activity activity, final String url, final FloatData floatData) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (isActivityMode(activity)) {
            // Activity mode opens the page at once, with floatData attached when present.
            startWebViewActivityWithFloat(activity, url, floatData);
        } else {
            // Open the page once the next activity comes back to the foreground.
            AppActivityManager.getInstance().registerActivityLifecycle(new AppActivityLifecycleCallback() {
                @Override
                public void onActivityResumed(Activity resumedActivity) {
                    super.onActivityResumed(resumedActivity);
                    // If the first resumed activity is a FloatListActivity, nothing opens. The
                    // callback is still removed below, so the request is dropped.
                    if (!(resumedActivity instanceof FloatListActivity)) {
                        if (resumedActivity instanceof MainActivity) {
                            // On MainActivity the fragment is placed after a 500 ms delay through
                            // a Handler on the resuming thread. This branch builds the fragment
                            // from the url with an empty title and false, and floatData is not
                            // used.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppLandModeManager.this.setLandRightFragment(resumedActivity, WebViewContainerFragment.newInstance(url, "", false));
                                }
                            }, 500L);
                        } else {
                            // Any other resumed activity gets a full WebViewActivity with
                            // floatData, even though the original caller was in landscape mode.
                            AppLandModeManager.this.startWebViewActivityWithFloat(resumedActivity, url, floatData);
                        }
                    }
                    // Unregistering inside the callback makes it one-shot: only the first
                    // onActivityResumed after registration acts. Later resumes do not reopen the
                    // page.
                    AppActivityManager.getInstance().unRegisterActivityLifecycle(this);
                }
            });
        }
    }

    public void startQRcode(Activity activity, Uri uri, GroupInfo groupInfo) {
        if (activity == null) {
            return;
        }
        // groupInfo is dereferenced in both branches. Its id, name and outer-join flag, plus uri,
        // go unchanged to the activity or the fragment.
        if (isActivityMode(activity)) {
            GroupQrCodeActivity.startActivity(activity, groupInfo.groupId, groupInfo.groupName, uri, groupInfo.groupEnableOuterJoin);
        } else {
            setLandRightFragment(activity, GroupQrCodeFragment.newInstance(groupInfo.groupId, groupInfo.groupName, uri, groupInfo.groupEnableOuterJoin));
        }
    }

    public void startWebViewContainerFragment(Activity activity, String url, String title, boolean isUserOutTitle) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (isActivityMode(activity)) {
            // The extras use the keys "url", "title" and "IS_USER_OUT_TITLE". The landscape
            // fragment takes the same three values as arguments.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("IS_USER_OUT_TITLE", isUserOutTitle);
            activity.startActivity(intent);
            return;
        }
        setLandRightFragment(activity, WebViewContainerFragment.newInstance(url, title, isUserOutTitle));
    }

    public void startConversation(Activity activity, ChatTarget chatTarget) {
        // Opens the conversation with no draft text by delegating to the three-argument overload
        // with a null draftContent.
        startConversation(activity, chatTarget, null);
    }

    public void startSelectConversation(Activity activity, ArrayList<User> innerUsers, ArrayList<User> externalUsers, ArrayList<String> groups, MsgObject msgObject, final SelectInfoCallback selectInfoCallback) {
        // Without a callback the selection could not be returned, so nothing opens.
        if (activity == null || selectInfoCallback == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // A non-FragmentActivity in activity mode opens nothing and never calls the callback.
            if (activity instanceof FragmentActivity) {
                new AvoidOnResult((FragmentActivity) activity).startForResult(MessageForwardActivity.getActivityIntent(activity, innerUsers, externalUsers, groups, msgObject), new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Activity mode calls back only on RESULT_OK with a result Intent.
                        // Landscape below calls back whenever the fragment returns a non-null
                        // bundle. Both read the same three keys.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            selectInfoCallback.onSelectCallback(data.getParcelableArrayListExtra("EXTRA_SELECTED_USER"), data.getStringArrayListExtra("EXTRA_SELECTED_GROUP"), data.getStringExtra("EXTRA_SELECTED_MESSAGE"));
                        }
                    }
                });
            }
        } else {
            // "OPERATE_TYPE_ONLY_SELECT_CONVERSATION" puts the forward page in select-only mode.
            // The picked users, groups and message text come back through the fragment result.
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, MessageForwardContainerFragment.newInstance("OPERATE_TYPE_ONLY_SELECT_CONVERSATION", innerUsers, externalUsers, groups, msgObject), new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null) {
                        selectInfoCallback.onSelectCallback(bundle.getParcelableArrayList("EXTRA_SELECTED_USER"), bundle.getStringArrayList("EXTRA_SELECTED_GROUP"), bundle.getString("EXTRA_SELECTED_MESSAGE"));
                    }
                }
            });
        }
    }

    public void startTopicSelectedView(Activity activity, ShareSelectedFragment.SelectTopicGroupListener selectTopicGroupListener) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // The listener goes to the activity's launch helper in activity mode and to the
            // fragment's factory in landscape.
            ShareSelectedActivity.launchActivity(activity, selectTopicGroupListener);
        } else {
            setLandRightFragment(activity, ShareSelectedFragment.newInstance(selectTopicGroupListener));
        }
    }

    public void startGroupShareMsg(Activity activity, UIMessage uiMessage) {
        // A null title is passed on to both the activity extra and the fragment.
        startGroupShareMsg(activity, uiMessage, null);
    }

    public void openWebSearchH5(Activity activity, String searchUrl, String keyword) {
        // Every literal "${keyword}" in searchUrl is replaced with keyword as given. Both must be non-null.
        String url = searchUrl.replace("${keyword}", keyword);
        // For example, searchUrl "a/${keyword}/b" with keyword "cat" stores "a/cat/b" under "url".
        // startWebViewFragment then chooses the mode and checks activity for null, after this
        // replacement has already run.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startWebViewFragment(activity, bundle);
    }

    public void startSelectConversation(Activity activity, final MsgObject msgObject) {
        // Delegates to the MsgObject and title overload with a null operationTitle. msgObject's
        // declared type selects that overload.
        startSelectConversation(activity, msgObject, null);
    }

    public void startSelectConversation(Activity activity, final ForwardMsgParam forwardMsgParam, final String operateType) {
        // forwardMsgParam is dereferenced, so it must be non-null. The page opens unless both
        // messageList and msgObjectList count as empty under CommonUtils.isEmpty.
        if (activity == null || (CommonUtils.isEmpty(forwardMsgParam.messageList) && CommonUtils.isEmpty(forwardMsgParam.msgObjectList))) {
            return;
        }
        if (isActivityMode(activity)) {
            MessageForwardActivity.launch(activity, forwardMsgParam, operateType);
        } else {
            // operateType is the operation type passed to the forward page.
            setLandRightFragment(activity, MessageForwardContainerFragment.newInstance(operateType, forwardMsgParam));
        }
    }

    public void startNetworkDiagnostics(Activity activity, int fromType, String netLocation) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // fromType and netLocation pass unchanged to the activity starter or the fragment
            // factory.
            NetworkDiagnosticsActivity.start(activity, fromType, netLocation);
        } else {
            setLandRightFragment(activity, NetworkDiagnosticsContainerFragment.newInstance(fromType, netLocation));
        }
    }

    public void startVoiceToText(Activity activity, String msgId) {
        // An empty or null msgId opens nothing in either mode.
        if (activity == null || TextUtils.isEmpty(msgId)) {
            return;
        }
        if (isActivityMode(activity)) {
            VoiceToTextActivity.launch(activity, msgId);
        } else {
            setLandRightFragment(activity, VoiceToTextFragment.newInstance(activity, msgId));
        }
    }

    public void startSelectConversation(Activity activity, final ForwardMsgParam forwardMsgParam) {
        if (activity == null || (CommonUtils.isEmpty(forwardMsgParam.messageList) && CommonUtils.isEmpty(forwardMsgParam.msgObjectList))) {
            return;
        }
        if (isActivityMode(activity)) {
            MessageForwardActivity.launch(activity, forwardMsgParam);
        } else {
            // Same guard as the operateType overload, with the operation type fixed to
            // "OPERATE_TYPE_FORWARD" in landscape.
            setLandRightFragment(activity, MessageForwardContainerFragment.newInstance("OPERATE_TYPE_FORWARD", forwardMsgParam));
        }
    }

    public void startForwardActivity(Activity activity, final ForwardMsgParam forwardMsgParam, boolean backFinish) {
        if (activity == null || (CommonUtils.isEmpty(forwardMsgParam.messageList) && CommonUtils.isEmpty(forwardMsgParam.msgObjectList))) {
            return;
        }
        // Always starts MessageForwardActivity, whatever the landscape state. backFinish is
        // forwarded to the activity.
        MessageForwardActivity.launch(activity, forwardMsgParam, backFinish);
    }

    public void startSettingAutoContentActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // No parameters. Each mode opens the auto-reply content settings page in its own form.
        if (isActivityMode(activity)) {
            SettingAutoContentReplyActivity.launch(activity);
        } else {
            setLandRightFragment(activity, SettingAutoReplyContentFragment.newInstance());
        }
    }

    public void startWebViewContainerFragment(Activity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }
        // Same split as startWebViewFragment, but landscape builds a WebViewContainerFragment from
        // the bundle instead of a WebViewFragment.
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        setLandRightFragment(activity, WebViewContainerFragment.newInstance(bundle));
    }

    public void startSearchResultFragment(Activity activity, ChatTarget chatTarget, MsgAdvanceParam msgAdvanceParam) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // chatTarget and msgAdvanceParam travel under "chatTarget" and "msg_advance". The
            // activity result is ignored.
            Intent intent = new Intent(activity, SearchResultActivity.class);
            intent.putExtra("chatTarget", chatTarget);
            intent.putExtra("msg_advance", msgAdvanceParam);
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
            return;
        }
        setLandRightFragment(activity, SearchResultFragment.newInstance(chatTarget, msgAdvanceParam));
    }

    public void startSingleChatInfo(Activity activity, ChatTarget chatTarget) {
        if (activity == null || chatTarget == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // The conversation type is passed as its numeric value together with cid and uid, in
            // both modes.
            WeaverIM.startSingleChatInfo(activity, chatTarget.getCid(), chatTarget.getUid(), chatTarget.getConversationType().getValue());
        } else {
            setLandRightFragment(activity, SingleChatInfoContainerFragment.newInstance(WeaverIM.startSingleChatInfoIntent(activity, chatTarget.getCid(), chatTarget.getUid(), chatTarget.getConversationType().getValue()).getData()));
        }
    }

    public void startEmojiReplyList(Activity activity, String emoji, String msgId, EmojiReplyMsgSource emojiReplyMsgSource) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // emoji, msgId and the message source go unchanged to the activity starter or the
            // fragment factory.
            EmojiReplyListActivity.start(activity, emoji, msgId, emojiReplyMsgSource);
        } else {
            setLandRightFragment(activity, EmojiReplyListContainerFragment.newInstance(emoji, msgId, emojiReplyMsgSource));
        }
    }

    public void startSearchGroupAdvanceFragment(final Activity activity, final boolean inRightPane, Callback<ConversationItem> callback) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // The search title comes from LanguageUtil with the given id and fallback text.
            Intent intent = new Intent(activity, SearchDetailActivity.class);
            intent.putExtra("search_title", LanguageUtil.getTextFromId("100852", "群聊搜索"));
            intent.putExtra("data_type", 1);
            // The activity shows the group-chat search with data_type 1. inRightPane is ignored in activity
            // mode.
            SearchDetailActivity.setCallback(callback);
            // The result Intent is ignored. Picks reach the caller only through the static
            // callback set on SearchDetailActivity just above.
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
            return;
        }
        // A null callback selects the no-argument factory, so the fragment is built without a
        // result path.
        SearchDetailFragment fragment = callback != null ? SearchDetailFragment.newInstance(callback) : SearchDetailFragment.newInstance();
        // inRightPane chooses the pane: true puts the page on the right, and false replaces the left main
        // view. The cast is valid because landscape mode implies a BaseUIActivity.
        if (inRightPane) {
            setLandRightFragment(activity, fragment);
        } else {
            ((BaseUIActivity) activity).setLeftMainViewMethod(fragment);
        }
    }

    public void startConversationWithSelectHistory(Activity activity, ChatTarget chatTarget, final JsapiSelectSyncChatHistory.SelectSyncChatHistoryCallback selectSyncChatHistoryCallback) {
        if (activity == null || chatTarget == null) {
            return;
        }
        // Select-only mode makes the conversation page return chosen messages instead of acting as
        // a normal chat.
        StartConversationExtParam startConversationExtParam = new StartConversationExtParam();
        startConversationExtParam.setOnlySelectChatHistory(true);
        // The intent is built before the mode check because both branches use it: it is launched
        // directly in activity mode, and only its data Uri is used in landscape.
        Intent startConversationIntent = WeaverIM.startConversationIntent(activity, chatTarget, null, startConversationExtParam, null);
        if (isActivityMode(activity)) {
            // A non-FragmentActivity in activity mode opens nothing.
            if (activity instanceof FragmentActivity) {
                new AvoidOnResult((FragmentActivity) activity).startForResult(startConversationIntent, (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // isSelectAll defaults to false when the extra is absent. messageIdList
                        // can be null if the page returned no list.
                        boolean isSelectAll = data.getBooleanExtra("EXTRA_IS_SELECT_ALL", false);
                        ArrayList<String> messageIdList = data.getStringArrayListExtra("EXTRA_MESSAGE_ID_LIST");
                        if (selectSyncChatHistoryCallback != null) {
                            selectSyncChatHistoryCallback.onSelectResult(isSelectAll, messageIdList);
                        }
                    }
                });
            }
        } else {
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, ConversationContainerFragment.newInstance(null, startConversationIntent.getData()), new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null) {
                        // Landscape reads the same two keys from the fragment's result bundle, so
                        // callers see one result shape in both modes.
                        boolean isSelectAll = bundle.getBoolean("EXTRA_IS_SELECT_ALL", false);
                        ArrayList<String> messageIdList = bundle.getStringArrayList("EXTRA_MESSAGE_ID_LIST");
                        if (selectSyncChatHistoryCallback != null) {
                            selectSyncChatHistoryCallback.onSelectResult(isSelectAll, messageIdList);
                        }
                    }
                }
            });
        }
    }

    public void startWebViewFragmentForResult(Activity activity, Bundle bundle, final AppFragmentInterfaceManager.IFragmentInterface iFragmentInterface) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only RESULT_OK is forwarded. A cancelled page never calls iFragmentInterface
                    // in activity mode.
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle bundleExtra = data != null ? data.getBundleExtra("EXTRA_DATA") : new Bundle();
                        if (iFragmentInterface != null) {
                            iFragmentInterface.onFragmentResult(bundleExtra);
                        }
                    }
                }
            });
            return;
        }
        setLandRightFragment(activity, WebViewFragment.newInstance(bundle, iFragmentInterface));
    }

    public void startChatVerificationView(Activity activity, User user, Group group, String currentName) {
        // Non-BaseUIActivity callers are rejected outright here, so the activity-mode branch below
        // is reached only by a BaseUIActivity in activity launch mode.
        if (activity == null || !(activity instanceof BaseUIActivity)) {
            return;
        }
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra("TYPE", "TYPE_EXTERNAL_CONTACT_SEND");
            intent.putExtra("CURRENT_NAME", currentName);
            if (user != null) {
                // JOIN_TYPE records who is applying. For example, user only gives 0 and group only
                // gives 1. With both non-null, both APPLY extras are set and the group step
                // overwrites JOIN_TYPE to 1.
                intent.putExtra("JOIN_TYPE", 0);
                intent.putExtra("APPLY_USER", user);
            }
            if (group != null) {
                intent.putExtra("JOIN_TYPE", 1);
                intent.putExtra("APPLY_GROUP", group);
            }
            activity.startActivity(intent);
            // The transition is applied right after startActivity so the new page slides in from
            // the right.
            activity.overridePendingTransition(com.zalmevel.app.imkit.R.anim.animation_right_in, com.zalmevel.app.imkit.R.anim.animation_left_out);
            return;
        }
        // Landscape uses startFragment, not startFragmentForResult, so no result is expected from
        // this page in either mode.
        AppFragmentInterfaceManager.getInstance().startFragment(activity, ExternalContactSendFragment.newInstance(currentName, user, group));
    }

    public void startCreateGroupChatWithExistGroup(Activity activity, ArrayList<SearchAdvanceResult> groupList, final CreateGroupChatWithExistGroupContainerFragment.IExistGroupListener iExistGroupListener) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                Intent activityIntent = CreateGroupChatWithExistGroupActivity.getActivityIntent(activity, groupList);
                // Activity mode acts only for a FragmentActivity and only on RESULT_OK with a
                // result Intent.
                new AvoidOnResult((FragmentActivity) activity).startForResult(activityIntent, (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String clickType = data.getStringExtra("EXTRA_CLICK_TYPE");
                        ChatTarget selectedChatTarget = (ChatTarget) data.getParcelableExtra("EXTRA_SELECTED_CHAT_TARGET");
                        // The click type picks the listener method. An unknown or missing type
                        // calls neither, and onSelectGroup can receive a null target if the extra
                        // is absent.
                        if ("EXTRA_CLICK_TYPE_CREATE_GROUP".equals(clickType)) {
                            if (iExistGroupListener != null) {
                                iExistGroupListener.onCreateGroup();
                            }
                        } else if ("EXTRA_CLICK_TYPE_SELECT_GROUP".equals(clickType) && iExistGroupListener != null) {
                            iExistGroupListener.onSelectGroup(selectedChatTarget);
                        }
                    }
                });
            }
        } else {
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, CreateGroupChatWithExistGroupContainerFragment.newInstance(groupList), bundle -> {
                // Landscape reads the same "EXTRA_CLICK_TYPE" and "EXTRA_SELECTED_CHAT_TARGET"
                // keys from the fragment's result bundle and dispatches the same way.
                String clickType = bundle.getString("EXTRA_CLICK_TYPE");
                ChatTarget selectedChatTarget = (ChatTarget) bundle.getParcelable("EXTRA_SELECTED_CHAT_TARGET");
                if ("EXTRA_CLICK_TYPE_CREATE_GROUP".equals(clickType)) {
                    if (iExistGroupListener != null) {
                        iExistGroupListener.onCreateGroup();
                    }
                } else if ("EXTRA_CLICK_TYPE_SELECT_GROUP".equals(clickType) && iExistGroupListener != null) {
                    iExistGroupListener.onSelectGroup(selectedChatTarget);
                }
            });
        }
    }

    public void startCreateGroupSetting(Activity activity, CreateGroupParam createGroupParam, boolean isOnlyCreateTopic, final CreateGroupSettingCallback createGroupSettingCallback) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                // createGroupParam and isOnlyCreateTopic go into the activity intent. The
                // landscape fragment receives the same pair.
                Intent activityIntent = CreateGroupSettingActivity.getActivityIntent(activity, createGroupParam, isOnlyCreateTopic);
                new AvoidOnResult((FragmentActivity) activity).startForResult(activityIntent, (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // The page returns an updated CreateGroupParam under
                        // "EXTRA_CREATE_GROUP_PARAM". It is passed on as is and may be null if the
                        // page did not set it.
                        CreateGroupParam resultParam = (CreateGroupParam) data.getParcelableExtra("EXTRA_CREATE_GROUP_PARAM");
                        if (createGroupSettingCallback != null) {
                            createGroupSettingCallback.onReturnParam(resultParam);
                        }
                    }
                });
            }
        } else {
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, CreateGroupSettingContainerFragment.newInstance(createGroupParam, isOnlyCreateTopic), bundle -> {
                CreateGroupParam resultParam = (CreateGroupParam) bundle.getParcelable("EXTRA_CREATE_GROUP_PARAM");
                if (createGroupSettingCallback != null) {
                    createGroupSettingCallback.onReturnParam(resultParam);
                }
            });
        }
    }

    public void startConversationRelGroupList(Activity activity, ChatTarget chatTarget) {
        if (activity == null) {
            return;
        }
        // One bundle holding chatTarget under rel_group_key is built once and used by both modes,
        // so activity and fragment read the same key.
        Bundle bundle = new Bundle();
        bundle.putParcelable(ConversationRelTopicGroupListActivity.rel_group_key, chatTarget);
        if (isActivityMode(activity)) {
            ConversationRelTopicGroupListActivity.launchActivity(activity, bundle);
        } else {
            setLandRightFragment(activity, ConversationRelTopicGroupListFragment.newInstance(bundle));
        }
    }

    public void startSearchDetailFragment(Activity activity, String searchKey, String searchTitle, int dataType, int msgType) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchDetailActivity.class);
            intent.putExtra("search_key", searchKey);
            intent.putExtra("search_title", searchTitle);
            intent.putExtra("data_type", dataType);
            intent.putExtra("msg_type", msgType);
            // Launched through AvoidOnResult, but the result is ignored.
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
            return;
        }
        // msgType reaches only the activity. The landscape fragment is built without it.
        setLandRightFragment(activity, SearchDetailFragment.newInstance(searchKey, searchTitle, dataType));
    }

    public void startConversation(Activity activity, final ChatTarget chatTarget, String draftContent) {
        if (activity == null || chatTarget == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // draftContent is passed to WeaverIM in both modes.
            WeaverIM.startConversation(activity, chatTarget, draftContent);
            return;
        }
        Intent startConversationIntent = WeaverIM.startConversationIntent(activity, chatTarget, draftContent);
        if (startConversationIntent != null) {
            // Same conversation-type split as the ConversationItem overload. For example, HELPER
            // goes to ConversationContainerFragment, SYSTEM to SystemMsgContainerFragment, and
            // other types open nothing in landscape.
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP || chatTarget.getConversationType() == ConversationType.HELPER || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                setLandRightFragment(activity, ConversationContainerFragment.newInstance(null, startConversationIntent.getData()));
            } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
                setLandRightFragment(activity, SystemMsgContainerFragment.newInstance(startConversationIntent.getData()));
            }
        }
    }

    public void startConversationMsgSelect(Activity activity, final ChatTarget chatTarget, boolean hideMainLayout, final ConversationContainerFragment.SelectMsgCallback selectMsgCallback) {
        if (activity == null || selectMsgCallback == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // The trailing true asks WeaverIM for a message-selection conversation. The null
            // arguments leave the other optional parameters unset.
            Intent intent = WeaverIM.startConversationIntent(activity, chatTarget, null, null, null, null, null, true);
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Cancelled or empty results end here without calling selectMsgCallback.
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        return;
                    }
                    // The result type defaults to 0 when the page sets no
                    // EXTRA_SELECT_MSG_RESULT_TYPE.
                    selectMsgCallback.onSelectMsgCallback(data.getParcelableArrayListExtra(ConversationContainerFragment.EXTRA_SELECTED_MSG), data.getIntExtra(ConversationContainerFragment.EXTRA_SELECT_MSG_RESULT_TYPE, 0));
                }
            });
            return;
        }
        Intent startConversationIntent = WeaverIM.startConversationIntent(activity, chatTarget, null, null, null, null, null, true);
        // fragment stays null when the intent is null or the type is neither a chat type nor
        // SYSTEM. In that case nothing opens and the callback never fires.
        BaseFragment fragment = null;
        if (startConversationIntent != null) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP || chatTarget.getConversationType() == ConversationType.HELPER) {
                fragment = ConversationContainerFragment.newInstance(null, startConversationIntent.getData());
            } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
                fragment = SystemMsgContainerFragment.newInstance(startConversationIntent.getData());
            }
        }
        if (fragment != null) {
            fragment.setFragmentInterface(new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null) {
                        // Landscape reads the same two keys and the same 0 default as the activity
                        // branch.
                        selectMsgCallback.onSelectMsgCallback(bundle.getParcelableArrayList(ConversationContainerFragment.EXTRA_SELECTED_MSG), bundle.getInt(ConversationContainerFragment.EXTRA_SELECT_MSG_RESULT_TYPE, 0));
                    }
                }
            });
            // hideMainLayout selects the main layout mode: true uses 1, which hides the main layout, and false
            // uses 2, which shows it. The interface is set before the fragment is attached, so a
            // result from the fragment always reaches the callback.
            setLandRightFragment(activity, fragment, hideMainLayout ? 1 : 2);
        }
    }

    public void startSearchMessageMain(Activity activity, ChatTarget chatTarget) {
        if (activity == null || chatTarget == null) {
            return;
        }
        if (isActivityMode(activity)) {
            WeaverIM.startSearchMessageMain(activity, chatTarget);
            return;
        }
        // A null intent opens nothing in landscape.
        Intent startSearchMessageMainIntent = WeaverIM.startSearchMessageMainIntent(activity, chatTarget);
        if (startSearchMessageMainIntent != null) {
            setLandRightFragment(activity, SearchMessageMainContainerFragment.newInstance(startSearchMessageMainIntent.getData()));
        }
    }

    public void jumpConversationByMsgId(Activity activity, ChatTarget chatTarget, String msgId) {
        if (activity == null || chatTarget == null) {
            return;
        }
        if (isActivityMode(activity)) {
            WeaverIM.jumpConversationByMsgId(activity, chatTarget, msgId);
            return;
        }
        // The intent carries msgId so the conversation opens positioned at that message. A null
        // intent opens nothing.
        Intent jumpConversationByMsgIdIntent = WeaverIM.jumpConversationByMsgIdIntent(activity, chatTarget, msgId);
        if (jumpConversationByMsgIdIntent != null) {
            // Same type split, with the conversation positioned at message msgId.
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP || chatTarget.getConversationType() == ConversationType.HELPER) {
                setLandRightFragment(activity, ConversationContainerFragment.newInstance(null, jumpConversationByMsgIdIntent.getData()));
            } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
                setLandRightFragment(activity, SystemMsgContainerFragment.newInstance(jumpConversationByMsgIdIntent.getData()));
            }
        }
    }

    public void startSearchMainFragment(final Activity activity, final boolean inRightPane, final Callback<ConversationItem> callback) {
        // Passes sessionType 0 to the four-argument overload and keeps the caller's pane choice
        // and callback.
        startSearchMainFragment(activity, inRightPane, 0, callback);
    }

    public void startGroupChatInfo(Activity activity, ChatTarget chatTarget) {
        if (activity == null || chatTarget == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // Only the group type and group id of chatTarget are used.
            WeaverIM.startGroupInfo(activity, chatTarget.getGroupType(), chatTarget.getGroupId());
        } else {
            setLandRightFragment(activity, GroupInfoContainerFragment.newInstance(WeaverIM.startGroupInfoIntent(activity, chatTarget.getGroupType(), chatTarget.getGroupId()).getData()));
        }
    }

    public void startSelectConversation(Activity activity, MsgObject msgObject, String operationTitle) {
        if (activity == null || msgObject == null) {
            return;
        }
        if (isActivityMode(activity)) {
            // operationTitle goes to both the activity and the landscape forward fragment.
            // Landscape fixes the operation to "OPERATE_TYPE_FORWARD".
            MessageForwardActivity.launch(activity, msgObject, operationTitle);
        } else {
            setLandRightFragment(activity, MessageForwardContainerFragment.newInstance("OPERATE_TYPE_FORWARD", msgObject, operationTitle));
        }
    }

    public void startGroupShareMsg(Activity activity, UIMessage uiMessage, String title) {
        int shareType;
        if (activity == null) {
            return;
        }
        // Any exception while reading the share type makes it 0. For example, a null uiMessage or
        // msgShareData gives a NullPointerException, so the code falls through to the detail page
        // instead of the card.
        try {
            shareType = uiMessage.msgShareData.share_type;
        } catch (Exception e) {
            e.printStackTrace();
            shareType = 0;
        }
        // Share type 1 always opens a card from u_cid and u_uid through OfflineAppHelper, in both
        // modes. Every other value goes through the mode split.
        if (shareType == 1) {
            OfflineAppHelper.openCard(uiMessage.msgShareData.u_cid, uiMessage.msgShareData.u_uid, activity);
        } else if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, GroupShareDetailActivity.class);
            intent.putExtra(GroupShareDetailActivity.SHARE_MESSAGE, uiMessage);
            intent.putExtra(GroupShareDetailActivity.SHARE_TITLE, title);
            activity.startActivity(intent);
        } else {
            setLandRightFragment(activity, GroupShareDetailFragment.newInstance(uiMessage, title));
        }
    }

    /**
     * Used by startWebViewContainerFragmentWithFloatData, both directly and from its deferred
     * lifecycle callback, so it checks its own inputs again.
     */
    private void startWebViewActivityWithFloat(Activity activity, String url, FloatData floatData) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        // "EXTRA_FLOAT_DATA" is added only when floatData is non-null, so the page can tell
        // floating and non-floating opens apart by whether the extra exists.
        if (floatData != null) {
            intent.putExtra("EXTRA_FLOAT_DATA", floatData);
        }
        activity.startActivity(intent);
    }

    public void startSearchMainFragment(Activity activity, boolean inRightPane, int sessionType, Callback<ConversationItem> callback) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchImActivity.class);
            // The callback and sessionType are handed to SearchImActivity statically before
            // launch.
            SearchImActivity.setCallback(callback, sessionType);
            // The result Intent is ignored. Selections go back through the static callback set
            // above.
            new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
            return;
        }
        // When the callback is null, sessionType is ignored and the default fragment is built.
        SearchMainFragment fragment = callback != null ? SearchMainFragment.newInstance(callback, sessionType) : SearchMainFragment.newInstance();
        // The default entry point (startSearchMainFragment(activity)) passes false here, so the
        // search page replaces the left main view.
        if (inRightPane) {
            setLandRightFragment(activity, fragment);
        } else {
            ((BaseUIActivity) activity).setLeftMainViewMethod(fragment);
        }
    }

    /**
     * Same flow as the SelectInfoCallback overload above, but with the callback type declared by
     * MessageForwardContainerFragment. Both read identical result keys.
     */
    public void startSelectConversation(Activity activity, ArrayList<User> innerUsers, ArrayList<User> externalUsers, ArrayList<String> groups, MsgObject msgObject, final MessageForwardContainerFragment.SelectInfoCallback selectInfoCallback) {
        if (activity == null || selectInfoCallback == null) {
            return;
        }
        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                new AvoidOnResult((FragmentActivity) activity).startForResult(MessageForwardActivity.getActivityIntent(activity, innerUsers, externalUsers, groups, msgObject), new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            selectInfoCallback.onSelectCallback(data.getParcelableArrayListExtra("EXTRA_SELECTED_USER"), data.getStringArrayListExtra("EXTRA_SELECTED_GROUP"), data.getStringExtra("EXTRA_SELECTED_MESSAGE"));
                        }
                    }
                });
            }
        } else {
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, MessageForwardContainerFragment.newInstance("OPERATE_TYPE_ONLY_SELECT_CONVERSATION", innerUsers, externalUsers, groups, msgObject), new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null) {
                        selectInfoCallback.onSelectCallback(bundle.getParcelableArrayList("EXTRA_SELECTED_USER"), bundle.getStringArrayList("EXTRA_SELECTED_GROUP"), bundle.getString("EXTRA_SELECTED_MESSAGE"));
                    }
                }
            });
        }
    }

    public void startSelectImBg(Activity activity, String id, String isSecurityChat) {
        // An empty id opens nothing in either mode.
        if (activity == null || TextUtils.isEmpty(id)) {
            return;
        }
        if (isActivityMode(activity)) {
            // isSecurityChat is a String and is passed unchanged to the activity starter or the
            // fragment.
            SelectImBgActivity.startActivity(activity, id, isSecurityChat);
        } else {
            setLandRightFragment(activity, SelectImBgFragment.newInstance(id, isSecurityChat));
        }
    }

    public void startQuickReplyList(Activity activity, String data) {
        if (activity == null) {
            return;
        }
        // data is passed unchanged, with no null or empty check, to ReplyUserListActivity or to
        // the landscape fragment.
        if (isActivityMode(activity)) {
            ReplyUserListActivity.start(activity, data);
        } else {
            setLandRightFragment(activity, ReplyUserListContainerFragment.newInstance(data));
        }
    }

    // mainLayoutMode: 0 leaves the main layout as it is, 1 hides it, 2 shows it.
    public void setLandRightFragment(Activity activity, Fragment fragment, int mainLayoutMode) {
        // A non-BaseUIActivity is ignored silently, and so is a null fragment, without any
        // fallback to an activity.
        if (activity instanceof BaseUIActivity) {
            if (fragment == null) {
                return;
            }
            BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
            // The fragment is installed first. The visibility steps below change only the main
            // layout and never undo the placement.
            baseUIActivity.setMainActivityHorticalView(fragment);
            // A null main layout skips both visibility steps. For example, mode 1 with no main
            // layout still shows the fragment but hides nothing.
            FrameLayout mainLayout = baseUIActivity.getMainLayout();
            // In full-screen display, a web page in the right pane hides the main layout. This
            // happens even when mainLayoutMode is 0.
            if (mainLayout != null && Utils.isFullScreenShow() && ((fragment instanceof WebViewContainerFragment) || (fragment instanceof WebViewFragment))) {
                mainLayout.setVisibility(View.GONE);
            }
            // The mode in mainLayoutMode is applied after the full-screen rule, so mainLayoutMode == 2 makes the main layout
            // visible again even for a full-screen web page. Values other than 0, 1 and 2 change
            // nothing.
            if (mainLayoutMode != 0 && mainLayout != null) {
                // For example, mode 0 with a non-web fragment leaves the visibility unchanged.
                // Mode 1 hides the layout whatever the fragment type.
                if (mainLayoutMode == 1) {
                    // View.GONE, so the main layout also stops taking up space in the layout.
                    mainLayout.setVisibility(View.GONE);
                } else if (mainLayoutMode == 2) {
                    // Mode 2 makes the main layout visible again after it was hidden by an earlier
                    // mode-1 call or by the full-screen rule.
                    mainLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
