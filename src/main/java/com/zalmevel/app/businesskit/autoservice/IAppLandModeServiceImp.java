/*
 * Implements the IM kit's navigation service mostly by forwarding each call to the
 * AppLandModeManager singleton. A few calls are handled locally. The search results fragment is
 * placed into a given container. Web view arguments are packed into a Bundle. The multi-team flag
 * is read with an exception fallback. Secret-chat authorisation goes through
 * SecretChatAuthManager. A single image preview is built from a one-message list.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.search.fragment.SearchResultFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;

import java.util.ArrayList;
import java.util.List;

public class IAppLandModeServiceImp implements IAppLandModeService {

    @Override
    public void startSearchMessageMain(Activity context, ChatTarget chatTarget) {
        AppLandModeManager.getInstance().startSearchMessageMain(context, chatTarget);
    }

    @Override
    public void startSearchChatHistory(Activity context, ChatTarget target, CharSequence hint) {
        AppLandModeManager.getInstance().startSearchChatHistory(context, target, hint);
    }

    @Override
    public void startTypedMessage(Activity context, ChatTarget chatTarget, SearchMessageType messageType) {
        AppLandModeManager.getInstance().startTypedMessage(context, chatTarget, messageType);
    }

    @Override
    public void startMessageResultView(Fragment context, ChatTarget chatTarget, MsgAdvanceParam messageParam, int viewId) {
        SearchResultFragment fragment = SearchResultFragment.newInstance(chatTarget, messageParam, true);
        // Replaces whatever fragment sits in the container viewId inside the caller's child
        // fragment manager.
        context.getChildFragmentManager().beginTransaction().replace(viewId, fragment).commit();
    }

    @Override
    public void startConversation(Activity context, ChatTarget chatTarget) {
        AppLandModeManager.getInstance().startConversation(context, chatTarget);
    }

    @Override
    public void jumpConversationByMsgId(Activity context, ChatTarget chatTarget, String msgId) {
        AppLandModeManager.getInstance().jumpConversationByMsgId(context, chatTarget, msgId);
    }

    @Override
    public void startSearchMainFragment(Activity context) {
        AppLandModeManager.getInstance().startSearchMainFragment(context);
    }

    @Override
    public void startTextPreView(Activity context, UIMessage uiMessage) {
        AppLandModeManager.getInstance().startTextPreview(context, uiMessage);
    }

    @Override
    public void startWebView(Activity context, String url) {
        Bundle arguments = new Bundle();
        // Only the URL is set; title and out-title flags are left to the fragment's defaults.
        arguments.putString("url", url);
        AppLandModeManager.getInstance().startWebViewFragment(context, arguments);
    }

    @Override
    public void startWebView(Activity context, String url, String title, boolean isUserOutTitle) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", title);
        arguments.putBoolean("IS_USER_OUT_TITLE", isUserOutTitle);
        AppLandModeManager.getInstance().startWebViewFragment(context, arguments);
    }

    @Override
    public void startWebViewForResult(Activity context, Bundle args, AppFragmentInterfaceManager.IFragmentInterface mFragmentInterface) {
        // The wrapper checks the listener for null, so callers may pass no listener and the web
        // view still opens.
        AppLandModeManager.getInstance().startWebViewFragmentForResult(context, args, new AppFragmentInterfaceManager.IFragmentInterface() {
            @Override
            public void onFragmentResult(Bundle data) {
                if (mFragmentInterface != null) {
                    mFragmentInterface.onFragmentResult(data);
                }
            }
        });
    }

    @Override
    public void startWebViewForAllResult(Activity context, Bundle args, AppFragmentInterfaceManager.IFragmentInterface mFragmentInterface) {
        // Same null-tolerant wrapper as startWebViewForResult, forwarded to the all-result variant
        // of the manager.
        AppLandModeManager.getInstance().startWebViewFragmentForAllResult(context, args, new AppFragmentInterfaceManager.IFragmentInterface() {
            @Override
            public void onFragmentResult(Bundle data) {
                if (mFragmentInterface != null) {
                    mFragmentInterface.onFragmentResult(data);
                }
            }
        });
    }

    @Override
    public boolean isOpenMultiTenant() {
        try {
            // Any exception while walking the helper's data chain, including a null at any step,
            // is caught and reported as not multi-tenant.
            return CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void refreshOtherAllUnreadCount() {
        SwitchTeamHelper.getInstance().refreshAllUnreadCount();

    }

    //鉴权/加群/添加好友的验证界面
    @Override
    public void startChatVerificationView(Activity activity, User user, Group group, String msgId) {
        AppLandModeManager.getInstance().startChatVerificationView(activity, user, group, msgId);
    }

    @Override
    public void startExpressionManagerView(Activity activity) {
        AppLandModeManager.getInstance().startExpressionManager(activity);

    }

    @Override
    public void startPersonCardView(final Activity activity, String uid, String teamId) {
        // OfflineAppHelper takes the arguments in a different order: uid, teamId, then activity.
        OfflineAppHelper.openCard(uid, teamId, activity);
    }

    @Override
    public void gotoAuthSecretChatToken(Activity activity, ChatTarget chatTarget, ResultCallback mCallback) {
        // A callback is always passed, so a valid stored token only triggers onSuccess, while a
        // missing or rejected one opens the auth page.
        SecretChatAuthManager.getInstance().authOpenSecretChat(activity, chatTarget, mCallback);
    }


    /**
     * 群引用列表弹窗
     */
    @Override

    public void startConversationRelGroupList(Activity activity, ChatTarget chatTarget) {
        AppLandModeManager.getInstance().startConversationRelGroupList(activity, chatTarget);
    }

    @Override
    public void startEmojiReplyListView(Activity activity, String msgId, String content, EmojiReplyMsgSource emojiReplyMsgSource) {
        AppLandModeManager.getInstance().startEmojiReplyList(activity, msgId, content, emojiReplyMsgSource);
    }

    @Override
    public boolean isActivityMode(Activity activity) {
        return AppLandModeManager.getInstance().isActivityMode(activity);
    }

    @Override
    public void previewImageClick(Activity activity, ChatTarget chatTarget, String fileId, String msgId) {
        // MessageClickHandler expects a message list, so a one-element list holding a minimal
        // UIMessage (type, id and fileId only) is built and index 0 is previewed.
        MessageClickHandler handler = new MessageClickHandler(activity, chatTarget);
        List<UIMessage> dtoList = new ArrayList<>();
        UIMessage uiMessage = new UIMessage();
        uiMessage.messageType = 2;
        uiMessage.id = msgId;
        uiMessage.fileId = fileId;
        dtoList.add(uiMessage);
        handler.onImageClick(dtoList, 0);

    }


}
