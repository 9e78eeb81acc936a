/*
 * Declares entry points that other code calls to reach screens and state owned elsewhere, without
 * depending on the implementing classes. Most methods take the calling Activity plus the data
 * involved and return nothing. Two return booleans, and refreshOtherAllUnreadCount takes no
 * arguments. The interface holds no state and fixes no call order, so every behaviour comes from
 * whichever class implements it.
 */
package com.zalmevel.app.imkit.autoservice;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;

public interface IAppLandModeService {
    void startPersonCardView(Activity activity, String uuid, String sourceFrom);

    void startChatVerificationView(Activity activity, User inviter, Group groupInfo, String sourceFrom);

    void startEmojiReplyListView(Activity activity, String messageId, String joinAllMsgUid, EmojiReplyMsgSource source);

    void startWebView(Activity activity, String url);

    void startConversationRelGroupList(Activity activity, ChatTarget groupChatTarget);

    /**
     * Overload of the two-argument startWebView that adds a second string and a boolean; an
     * implementer must supply both.
     */
    void startWebView(Activity activity, String url, String arg, boolean isHide);

    void previewImageClick(Activity activity, ChatTarget chatTarget, String msgUid, String url);

    /**
     * The only method here taking a Fragment instead of an Activity, together with an int
     * requestCode chosen by the caller.
     */
    void startMessageResultView(Fragment fragment, ChatTarget chatTarget, MsgAdvanceParam advanceParam, int requestCode);

    void startSearchChatHistory(Activity activity, ChatTarget chatTarget, CharSequence query);

    void jumpConversationByMsgId(Activity activity, ChatTarget chatTarget, String msgId);

    void startTypedMessage(Activity activity, ChatTarget chatTarget, SearchMessageType type);

    void startSearchMainFragment(Activity activity);

    void startSearchMessageMain(Activity activity, ChatTarget target);

    void startTextPreView(Activity activity, UIMessage message);

    /**
     * Shares its parameter list with startWebViewForAllResult, so which one runs depends on the
     * method name alone, not on what the caller passes.
     */
    void startWebViewForResult(Activity activity, Bundle bundle, AppFragmentInterfaceManager.IFragmentInterface fragmentInterface);

    void refreshOtherAllUnreadCount();

    void startExpressionManagerView(Activity activity);

    void startWebViewForAllResult(Activity activity, Bundle bundle, AppFragmentInterfaceManager.IFragmentInterface fragmentInterface);

    boolean isActivityMode(Activity activity);

    boolean isOpenMultiTenant();

    void startConversation(Activity activity, ChatTarget chatTarget);

    void gotoAuthSecretChatToken(Activity activity,ChatTarget chatTarget,ResultCallback webCallback);
}
