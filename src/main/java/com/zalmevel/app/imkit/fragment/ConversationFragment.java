/*
 * Holds the state of one open chat and keeps its list in step with several sources. Paged history
 * loads, sends, server notices, app broadcasts and EventBus events all go through indexOf,
 * upsertMessage, refreshMessage or removeMessage, which change messageList and send the matching
 * adapter notification. initFragment reads the chat and options from the Uri, then a clear plus a
 * first page load starts the list; a generation counter makes any answer to a request made before
 * a clear be ignored. The reply or quote target, the input suggestion and the select bar are state
 * of this screen that the keyboard and bar views show. Registration happens in onViewCreated and
 * is undone in onDestroyView, and onResume and onPause publish this chat as the current one to
 * WeaverContext.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.callback.SendMessageCallBack;
import com.zalmevel.app.imkit.callbackutils.SendMessageCallBackUtil;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.event.IMSetViewBackGroundEvent;
import com.zalmevel.app.imkit.event.NotifyAddOneMessage;
import com.zalmevel.app.imkit.event.NotifyEmojiReplyMessage;
import com.zalmevel.app.imkit.event.NotifyUserCollectEvent;
import com.zalmevel.app.imkit.event.NotifyXiaoeAnswer;
import com.zalmevel.app.imkit.keyboard.FunctionalKeyboard;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.richText.FullCurrentSpanEvent;
import com.zalmevel.app.imkit.utils.AddOneUtils;
import com.zalmevel.app.imkit.utils.FileUtils;
import com.zalmevel.app.imkit.utils.MediaFile;
import com.zalmevel.app.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.messageTop.MessageTopView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.sdk.param.SetRepeatMsgParam;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.callback.StringMesssageCallBack;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The chat screen of one conversation (path conversation/&lt;type&gt;): the message list (newest
 * first, drawn from the bottom up; older pages loaded when scrolled to the top), the input bar
 * with its panels, the pinned messages of a group and the multi-select mode. Sending, revoking
 * and resending go to the IM server through {@link WeaverIMClient}; taps and menu actions go to
 * the host's {@link ConversationBehaviorListener}.
 */
public class ConversationFragment extends UriFragment implements FunctionalKeyboard.FuncListener, RecordListener,
        MessageListAdapter.MessageAdapterListener, ExpressionShowFragment.ShowExpressionRightMenuClickListener,
        MessageTopView.IMessageTopCallback {

    /**
     * Rows asked for per history request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * replyType values: none, reply and quote; REPLY_REF sends setRefMsg, and any other set target
     * sends setReplyMsg.
     */
    private static final int REPLY_NONE = 0;
    private static final int REPLY_REPLY = 1;
    private static final int REPLY_REF = 2;

    /** the loaded messages, newest first (read by the host and by AddOneUtils) */
    public final List<UIMessage> messageList = new ArrayList<>();
    /** true while the list is in multi-select mode */
    public boolean messageSelectMode;

    private ChatTarget chatTarget;
    private GroupInfo mGroupInfo;
    private RecyclerView mRecyclerView;
    private MessageListAdapter mAdapter;
    private FunctionalKeyboard mKeyboard;
    private MessageTopView mMessageTopView;
    private View mSelectBar;
    private TextView mSuggestionView;
    private ConversationBehaviorListener mListener;
    private PopupMenuAdapter mPopupMenuAdapter;
    /**
     * Set from the Uri; in select mode only messages with a server id are selectable.
     */
    private boolean isOnlySelectChatHistory;
    /**
     * Set from the Uri: a page asked for a selection, so the bar shows confirm instead of forward,
     * and cancel goes back to the host.
     */
    private boolean isJsSelectMsgs;
    /**
     * Tracks whether the keyboard's disabled view was asked for, for callers of isShowDisableView.
     */
    private boolean isShowDisableView;
    /**
     * True while a history request is out; it stops a second request for the same page.
     */
    private boolean dataLoading;
    /** Counts the clears of the list; a page asked for before the last clear is dropped. */
    private int listGeneration;
    /**
     * Set from the server's end flag; no further loads happen until the next clear.
     */
    private boolean reachedFirst;
    /**
     * The message to scroll to after loading, taken from the Uri's msg_id.
     */
    private String jumpMsgId;
    /** Older pages are being loaded to reach jumpMsgId. */
    private boolean seekingJump;
    /**
     * The message the next typed text is sent against; cleared after each send and when the
     * keyboard drops it.
     */
    private UIMessage replyTarget;
    private int replyType = REPLY_NONE;

    private final NoticeHandler mNoticeHandler = new NoticeHandler() {
        @Override
        public void onMessageReceived(UIMessage message, ChatTarget target) {
            // Only messages of this chat are taken; upsert replaces a row already shown.
            if (message != null && chatTarget != null && chatTarget.equals(target)) {
                upsertMessage(message, true);
            }
        }

        @Override
        public void onGroupInfoChanged(GroupInfo groupInfo, int flag) {
            // Only for a group chat whose group id matches.
            if (groupInfo != null && chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP
                    && groupInfo.groupId == chatTarget.getGroupId()) {
                setGroupInfo(groupInfo);
            }
        }
    };

    /** Messages sent to this chat from other screens (forward, calls) are shown here too. */
    private final SendMessageCallBack mSendMessageCallBack = intent -> {
        ChatTarget target = intent.getParcelableExtra("EXTRA_CHAT_TARGET");
        UIMessage message = intent.getParcelableExtra("EXTRA_UI_MESSAGE");
        // Messages for other chats are ignored; a match is upserted, so a message already shown is
        // replaced, not added twice.
        if (message != null && chatTarget != null && chatTarget.equals(target)) {
            upsertMessage(message, true);
        }
    };

    /**
     * The chat info pages clear the history or the pinned messages, other screens ask for a
     * reload of the list; each names the chats it concerns.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is done before initFragment has set the chat.
            if (chatTarget == null || intent.getAction() == null) {
                return;
            }
            if (IntentActions.ACTION_REFRESH_MESSAGE_LIST.equals(intent.getAction())) {
                ArrayList<ChatTarget> targets = intent.getParcelableArrayListExtra("EXTRA_CHAT_TARGET_LIST");
                // A missing target list means every chat: the list is cleared and reloaded from
                // the newest page.
                if (targets == null || targets.contains(chatTarget)) {
                    clearMessageList();
                    getMessageList();
                }
                return;
            }
            // The other actions need the chat target extra to match this chat.
            if (!chatTarget.equals(intent.getParcelableExtra("EXTRA_CHAT_TARGET"))) {
                return;
            }
            if (IntentActions.ACTION_CLEAR_CHAT_HISTORY.equals(intent.getAction())) {
                // Only clears; no reload starts, so the list stays empty until new messages arrive
                // or a scroll to the top loads the newest page.
                clearMessageList();
            } else if (IntentActions.ACTION_REFRESH_TOP_MSG.equals(intent.getAction()) && mMessageTopView != null) {
                mMessageTopView.loadTopMsgListData(chatTarget.getGroupId());
            }
        }
    };
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered.
     */
    private boolean mReceiverRegistered;

    /**
     * Whether a message can be picked in multi-select mode: a message sent successfully, not an
     * article (text-image, offered no forward), a call record (offered only delete) nor a system
     * line (revoke notice, blocked, in-session notification, shake). When only the chat
     * history may be picked (a page asked for messages), the message must also have a server id.
     */
    public static boolean isMessageSelectable(UIMessage message, boolean onlySelectChatHistory) {
        // Messages still sending, failed, or without a status cannot be picked.
        if (message == null || message.status == null || !message.status.isSuccess()) {
            return false;
        }
        switch (message.messageType) {
            case UIMessageType.TYPE_TXT_IMG:
            case UIMessageType.TYPE_REVOKE:
            case UIMessageType.TYPE_SHAKE:
            case UIMessageType.TYPE_MSG_BLOCK:
            case UIMessageType.TYPE_SESSION_INNER_NOTIFICATION:
            case UIMessageType.TYPE_AUDIO_CALL:
            case UIMessageType.TYPE_VIDEO_CALL:
                return false;
            default:
                break;
        }
        // Example: when only chat history may be picked, a message with an empty id returns false.
        return !onlySelectChatHistory || !TextUtils.isEmpty(message.id);
    }

    /** The picked messages, a +1 card (type 25) as a text of its own words, as the menu's 转发 sends one. */
    private List<UIMessage> selectedToForward() {
        List<UIMessage> selected = mAdapter.getSelectedMessages();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).messageType == UIMessageType.TYPE_ADD_ONE) {
                UIMessage text = ParcelUtil.copy(selected.get(i));
                text.messageType = UIMessageType.TYPE_TXT;
                selected.set(i, text);
            }
        }
        return selected;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_conversation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.et_message_list);
        mKeyboard = view.findViewById(R.id.et_keyboard);
        mMessageTopView = view.findViewById(R.id.et_message_top_view);
        mSelectBar = view.findViewById(R.id.et_select_bar);
        mSuggestionView = view.findViewById(R.id.et_input_suggestion);
        // row 0 is the newest message (the adapter's +1 and page loading read it so), drawn at the bottom
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true));
        // The adapter is given messageList itself, so every change to the list must be followed by
        // the matching notify call.
        mAdapter = new MessageListAdapter(messageList);
        mAdapter.setMessageViewListener(this);
        // A menu adapter registered before the view existed is handed over now.
        if (mPopupMenuAdapter != null) {
            mAdapter.setPopupMenuAdapter(mPopupMenuAdapter);
        }
        mRecyclerView.setAdapter(mAdapter);
        // voice messages play while the chat is shown (paired with VoiceMessageUtil.destroy() in onDestroyView)
        VoiceMessageUtil.init();
        // the text selection of a message bubble needs the adapter's context, which it has once
        // its first row is made
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Removes itself on the first attached row, so the position callback is set only
                // once.
                mRecyclerView.removeOnChildAttachStateChangeListener(this);
                // The callback reads the keyboard's input area each time it is called, and gives 0
                // once the keyboard is gone.
                mAdapter.setPosListenering(() -> mKeyboard == null ? 0 : mKeyboard.getInputLayouRect());
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        // Touching the list closes the keyboard's panels; returning false lets the list still
        // scroll.
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (mKeyboard != null) {
                mKeyboard.reset();
            }
            return false;
        });
        mKeyboard.setFuncListener(this);
        mKeyboard.setRecordListener(this);
        // Menu items registered before the view existed go to the grid in one clean call and the
        // pending list is dropped, so later calls go straight to the grid.
        if (mPendingMenuItems != null) {
            registerChatMenuItem(mPendingMenuItems, true);
            mPendingMenuItems = null;
        }
        mMessageTopView.setMessageTopCallback(this);
        // Forward and combined forward act only when something is picked and a host listener is
        // set.
        view.findViewById(R.id.et_select_forward).setOnClickListener(v -> {
            List<UIMessage> selected = selectedToForward();
            if (!selected.isEmpty() && mListener != null) {
                mListener.onForwardMessage(selected);
            }
        });
        view.findViewById(R.id.et_select_combine).setOnClickListener(v -> {
            List<UIMessage> selected = selectedToForward();
            if (!selected.isEmpty() && mListener != null) {
                mListener.onCombineForwardMessage(selected);
            }
        });
        // For a page's selection, cancel goes to the host; otherwise it only leaves select mode.
        view.findViewById(R.id.et_select_cancel).setOnClickListener(v -> {
            if (isJsSelectMsgs && mListener != null) {
                mListener.onCancelJsSelectMsg();
            } else {
                exitSelectMode();
            }
        });
        view.findViewById(R.id.et_select_sure).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSureJsSelectMsg();
            }
        });
        // Each registration here is undone in onDestroyView.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
        EventBus.getDefault().register(this);
        SendMessageCallBackUtil.getInstance().registerSendMessageCallBack(mSendMessageCallBack);
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_REFRESH_MESSAGE_LIST);
        filter.addAction(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        filter.addAction(IntentActions.ACTION_REFRESH_TOP_MSG);
        // With RECEIVER_NOT_EXPORTED only broadcasts from this app reach the receiver.
        requireActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        mReceiverRegistered = true;
        // the reply views of the chat read the read-status and revoke caches; they live as long as
        // the chat screen
        WeaverIM.getInstance().initReplyReadCache(requireActivity());
        WeaverIM.getInstance().initReplyRevokeCache(requireActivity());
        // UriFragment.onViewCreated runs initFragment with the Uri once the views exist.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri == null) {
            return;
        }
        // chatTarget is set first; every later step here, and the receivers, read it.
        chatTarget = ChatTarget.fromUri(uri);
        // The two select options use different true forms: isSelectMessage must be "1",
        // IS_ONLY_SELECT_CHAT_HISTORY must be "true".
        isJsSelectMsgs = "1".equals(uri.getQueryParameter("isSelectMessage"));
        isOnlySelectChatHistory = "true".equals(uri.getQueryParameter("IS_ONLY_SELECT_CHAT_HISTORY"));
        jumpMsgId = uri.getQueryParameter("msg_id");
        mAdapter.setChatTarget(chatTarget);
        mAdapter.setIsJsSelectMsgs(isJsSelectMsgs);
        mAdapter.setIsOnlySelectChatHistory(isOnlySelectChatHistory);
        // Sender names show only in groups.
        mAdapter.hideSenderName(chatTarget.getConversationType() != ConversationType.GROUP);
        String draft = uri.getQueryParameter("content");
        if (!TextUtils.isEmpty(draft)) {
            mKeyboard.getMessageInput().setText(draft);
            // The caret goes to the end of a draft passed in the Uri.
            mKeyboard.getMessageInput().setSelection(draft.length());
        }
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            // Registered under the group id as a weak reference, so the registry does not keep
            // this fragment alive.
            AddOneUtils.setGroupConversationFragment(String.valueOf(chatTarget.getGroupId()), new WeakReference<>(this));
            mMessageTopView.setVisibility(View.VISIBLE);
            mMessageTopView.loadTopMsgListData(chatTarget.getGroupId());
            // Group info loads off the main thread; setGroupInfo runs on the main thread, and
            // errors are only printed.
            compositeDisposable.add(WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setGroupInfo, Throwable::printStackTrace));
        } else {
            mMessageTopView.setVisibility(View.GONE);
        }
        // Either select option opens the screen in select mode with nothing picked.
        if (isJsSelectMsgs || isOnlySelectChatHistory) {
            enterSelectMode(null);
        }
        // the chat's background kept by the background screen (SelectImBgFragment), one file per user and chat
        File[] background = new File(FileUtils.IM_BACK_PATH + SharedPreferencesUtil.getLoginUid() + backgroundId()).listFiles();
        // listFiles gives null when the folder does not exist; the first file listed is used.
        if (background != null && background.length > 0) {
            onSetViewBackGround(new IMSetViewBackGroundEvent(backgroundId(), background[0].getPath()));
        }
        // Clear before load: the generation is bumped so any earlier answer is dropped, and the
        // first page starts from the newest message.
        clearMessageList();
        getMessageList();
    }

    /** The id the background screen keeps this chat's background under: the group id or the other user's id. */
    private String backgroundId() {
        return chatTarget.getConversationType() == ConversationType.GROUP ? String.valueOf(chatTarget.getGroupId()) : chatTarget.getUid();
    }

    /** A background picked for this chat (SelectImBgFragment, SelectImBgFromSystemFragment) is drawn behind its messages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetViewBackGround(IMSetViewBackGroundEvent event) {
        // Events for other chats are ignored; a bitmap carried by the event is used in place of
        // reading the path.
        if (chatTarget != null && TextUtils.equals(event.id, backgroundId())) {
            Bitmap bitmap = event.bitmap != null ? event.bitmap : FileUtils.ImageSizeCompress(event.path);
            // no picture (the "no background" choice of the system list) clears it
            mRecyclerView.setBackground(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * Also called from the group change notice, so the pinned view gets the latest info.
     */
    private void setGroupInfo(GroupInfo groupInfo) {
        mGroupInfo = groupInfo;
        if (mMessageTopView != null) {
            mMessageTopView.setGroupInfo(groupInfo);
        }
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public GroupInfo getGroupInfo() {
        return mGroupInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, this chat is marked as the one on screen and this fragment as the record
        // listener.
        WeaverContext.setCurrentChatTarget(chatTarget);
        WeaverContext.setCurrentRecordListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatTarget != null) {
            WeaverContext.removeChatTarget(chatTarget);
        }
        // The record listener is cleared only if no other screen has taken it since.
        if (WeaverContext.getCurrentRecordListener() == this) {
            WeaverContext.setCurrentRecordListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(mAdapter);
        SendMessageCallBackUtil.getInstance().unRegisterSendMessageCallBac(mSendMessageCallBack);
        if (mReceiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
        VoiceMessageUtil.destroy();
        super.onDestroyView();
    }

    // ------------------------------------------------------------------ host registration

    public void registerConversationListener(ConversationBehaviorListener listener) {
        // One host listener; a later call replaces it. Taps check it for null, so with none set
        // they do nothing.
        mListener = listener;
    }

    public void registerMessageMenuListener(PopupMenuAdapter adapter) {
        mPopupMenuAdapter = adapter;
        // Before onViewCreated the adapter is null; onViewCreated then hands the stored adapter
        // over.
        if (mAdapter != null) {
            mAdapter.setPopupMenuAdapter(adapter);
        }
    }

    /** Chat menu items registered before the keyboard exists; it gets them when the view is made. */
    private List<MoreMenuItem> mPendingMenuItems;

    public void registerChatMenuItem(List<MoreMenuItem> items, boolean isClean) {
        // With the grid present, items go straight to it.
        if (mKeyboard != null && mKeyboard.getMoreMenusGridView() != null) {
            mKeyboard.getMoreMenusGridView().registerChatMenuItem(items, isClean);
        } else {
            // Kept for onViewCreated: a clean call starts a fresh list, other calls append.
            // Example: clean [A], then [B], gives pending [A, B].
            if (isClean || mPendingMenuItems == null) {
                mPendingMenuItems = new ArrayList<>();
            }
            mPendingMenuItems.addAll(items);
        }
    }

    public void notifyChatMenuChanged(MoreMenuItem item) {
        // A change is dropped when the keyboard or grid is not there yet.
        if (mKeyboard != null && mKeyboard.getMoreMenusGridView() != null) {
            mKeyboard.getMoreMenusGridView().notifyChatMenuChanged(item);
        }
    }

    // ------------------------------------------------------------------ message list

    /**
     * Loads the next page of older messages (the newest page first).
     */
    public void getMessageList() {
        // No request without a chat, while one is out, or after the oldest page was reached.
        if (chatTarget == null || dataLoading || reachedFirst) {
            return;
        }
        dataLoading = true;
        // The start used when no row qualifies, e.g. for the first page.
        String startId = WeaverIMClient.getMaxMsgId();
        // Scans from the end of the newest-first list, so the first successful row with a server
        // id is the oldest loaded and the next page starts there; rows without an id or not yet
        // sent are skipped.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            UIMessage m = messageList.get(i);
            if (!TextUtils.isEmpty(m.id) && m.status != null && m.status.isSuccess()) {
                startId = m.id;
                break;
            }
        }
        // Captured now: only the first page after a clear, or a page loaded while seeking,
        // scrolls.
        final boolean firstPage = messageList.isEmpty();
        // A clearMessageList before the answer bumps listGeneration, which makes this answer
        // stale.
        final int generation = listGeneration;
        // Asks for up to PAGE_SIZE rows from startId down to getMinMsgId; the callback is tracked
        // by compositeCallbackWrapper with the fragment's other requests.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getMessageList(chatTarget, startId,
                WeaverIMClient.getMinMsgId(), 0, PAGE_SIZE, new PageResultCallback<UIMessage>() {
                    @Override
                    public void onSuccess(List<UIMessage> list, boolean end) {
                        // A stale answer, success or error, changes nothing; clearMessageList
                        // already reset dataLoading and reachedFirst.
                        if (generation != listGeneration) {
                            return;
                        }
                        // dataLoading is reset before scrolling, so scrollToJumpOrBottom can start
                        // the next page while seeking.
                        dataLoading = false;
                        reachedFirst = end;
                        appendOlderMessages(list);
                        if (firstPage || seekingJump) {
                            scrollToJumpOrBottom();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (generation != listGeneration) {
                            return;
                        }
                        dataLoading = false;
                        // Errors only show a message; the list and reachedFirst stay as they were,
                        // so a later scroll to the top tries again.
                        showMessage(errorMsg == null ? "" : errorMsg.getErrorMsg());
                    }
                }));
    }

    private void appendOlderMessages(List<UIMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Rows already in the list are left out, so an overlapping page adds no duplicates.
        List<UIMessage> page = new ArrayList<>();
        for (UIMessage m : list) {
            if (m != null && indexOf(m) < 0) {
                page.add(m);
            }
        }
        // UIMessage sorts newest first, as the list shows them
        Collections.sort(page);
        // Older rows go at the end: with 20 rows and 15 new ones, rows 20 to 34 are inserted.
        messageList.addAll(page);
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(messageList.size() - page.size(), page.size());
        }
    }

    private void scrollToJumpOrBottom() {
        if (mRecyclerView == null || messageList.isEmpty()) {
            return;
        }
        // Defaults to 0, the newest row, drawn at the bottom.
        int position = 0;
        if (!TextUtils.isEmpty(jumpMsgId)) {
            for (int i = 0; i < messageList.size(); i++) {
                if (jumpMsgId.equals(messageList.get(i).id)) {
                    position = i;
                    break;
                }
            }
            // a message older than the loaded pages: older pages are loaded until it is there
            seekingJump = position == 0 && !jumpMsgId.equals(messageList.get(0).id) && !reachedFirst;
            // A match at row 0 means the newest message is the target and no seek starts; once the
            // oldest page is reached without a match, the list stays at the newest row.
            if (seekingJump) {
                getMessageList();
                return;
            }
        }
        mRecyclerView.scrollToPosition(position);
    }

    private int indexOf(UIMessage message) {
        // Matches a row by server id, by the local id a sent message had before (oldId), or, for a
        // row with no server id, by the same oldId. The scan starts at the oldest end; -1 when
        // absent.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            UIMessage m = messageList.get(i);
            if (m.id != null && (m.id.equals(message.id) || m.id.equals(message.oldId))
                    || m.id == null && !TextUtils.isEmpty(m.oldId) && m.oldId.equals(message.oldId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a new or changed message into the list: a known one (same id, or the local id a sent
     * message had before the server's) is replaced in place, a new one goes where the history
     * orders it: newest first by time, and in one second by the server's id, one not yet sent
     * newest (messages come in as their sender lookups answer, not always in order); the row
     * after it is bound again: a +1 shows on the newest row only.
     */
    private void upsertMessage(UIMessage message, boolean scroll) {
        // A known row is replaced in place and not moved, even if its time changed.
        int index = indexOf(message);
        if (index >= 0) {
            messageList.set(index, message);
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(index);
            }
            return;
        }
        // Finds the first row that is not newer. Example: rows at times 100 and 90 with a message
        // at 95 give index 1; at equal time 90, a row with id 500 is newer than a message with id
        // 400, so the message goes after it.
        int at = 0;
        // With Long.MAX_VALUE as the fallback, an id that does not parse ranks highest among equal
        // times: a local message at time 90 goes before a row at 90 with id 500.
        long id = NumberUtil.parseLong(message.id, Long.MAX_VALUE);
        while (at < messageList.size() && (messageList.get(at).time > message.time || messageList.get(at).time == message.time
                && NumberUtil.parseLong(messageList.get(at).id, Long.MAX_VALUE) > id)) {
            at++;
        }
        messageList.add(at, message);
        if (mAdapter != null) {
            // The row after the insert is bound again so it can drop its +1, which shows only on
            // the newest row; the new message also gets its select state for select mode.
            mAdapter.notifyItemInserted(at);
            mAdapter.notifyItemChanged(at + 1);
            mAdapter.refreshSelectStatus(Collections.singletonList(message));
        }
        // Scrolls to row 0, the bottom, so a new message is seen.
        if (scroll && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Unlike upsertMessage, an unknown message is ignored here.
     */
    private void refreshMessage(UIMessage message) {
        int index = indexOf(message);
        if (index >= 0) {
            messageList.set(index, message);
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /** A "+1" card's users, loaded by its view (QuickReplyMessageView), go to the card's message. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyAddOneMessage(NotifyAddOneMessage event) {
        for (UIMessage m : messageList) {
            if (TextUtils.equals(m.id, event.messageId)) {
                m.repeatMsgResultLoadedStatus = event.repeatMsgResultLoadedStatus;
                // A null result keeps the users already shown, while the load status still
                // updates.
                m.repeatMsgResult = event.repeatMsgResult == null ? m.repeatMsgResult : event.repeatMsgResult;
                refreshMessage(m);
            }
        }
    }

    /** The assistant's answer to a message, asked by its view (AbstractMessageView.handleXiaoeAnswer), goes to the message. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyXiaoeAnswer(NotifyXiaoeAnswer event) {
        for (UIMessage m : messageList) {
            if (TextUtils.equals(m.id, event.messageId)) {
                m.faqData = event.faqData;
                refreshMessage(m);
            }
        }
    }

    /** A message's emoji reactions, loaded by its view (AbstractMessageView.loadEmojiReplyData), go to the message. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEmojiReplyMessage(NotifyEmojiReplyMessage event) {
        for (UIMessage m : messageList) {
            // Only events of type 1 change the list.
            if (event.type == 1 && TextUtils.equals(m.id, event.messageId)) {
                m.emojiReplyData = event.emojiReplyData;
                refreshMessage(m);
            }
        }
    }

    /** The user's stickers changed (in the sticker manager, or one added from a chat): the sticker panel shows them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserCollectEvent(NotifyUserCollectEvent event) {
        mKeyboard.notifyUserCollectionExpressions();
    }

    /** The long-text editor (RichTextFragment) closed: its text, with the mentions it holds as spans, goes back to the input; null (emptied or sent) clears it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullCurrentSpan(FullCurrentSpanEvent event) {
        mKeyboard.getMessageInput().setText(event.spannable);
        // The caret goes to the end of the returned text.
        mKeyboard.getMessageInput().setSelection(mKeyboard.getMessageInput().length());
    }

    private void removeMessage(UIMessage message) {
        int index = indexOf(message);
        if (index >= 0) {
            messageList.remove(index);
            if (mAdapter != null) {
                mAdapter.notifyItemRemoved(index);
            }
        }
    }

    public List<UIMessage> getMessageListData() {
        return messageList;
    }

    public void clearMessageList() {
        // Bumping the generation makes answers to earlier requests stale; the flags are reset so
        // the next getMessageList starts again from the newest page.
        listGeneration++;
        messageList.clear();
        reachedFirst = false;
        dataLoading = false;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isMessageListEmpty() {
        return messageList.isEmpty();
    }

    /**
     * The id of the newest message with a server id, "" when there is none.
     */
    public String getLastMsgId() {
        // Scans from the start, so the newest row with a server id and success status wins; rows
        // still sending are skipped.
        for (UIMessage m : messageList) {
            if (!TextUtils.isEmpty(m.id) && m.status != null && m.status.isSuccess()) {
                return m.id;
            }
        }
        return "";
    }

    public void setTranslateMsgState(UIMessage message) {
        refreshMessage(message);
    }

    public void setVoiceToTextView(UIMessage message) {
        refreshMessage(message);
    }

    public void deleteMsg(UIMessage message) {
        removeMessage(message);
    }

    /**
     * Drops a message that failed to send, from the list and from the local store.
     */
    public void deleteFailedMsg(UIMessage message) {
        // The row leaves the screen at once; the store delete runs off the main thread and a
        // failure there is only printed.
        removeMessage(message);
        compositeDisposable.add(WeaverIMClient.getInstance().deleteFailedMsg(chatTarget, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace));
    }

    // ------------------------------------------------------------------ sending

    public void sendMessage(MsgObject msgObject) {
        if (chatTarget == null || msgObject == null) {
            return;
        }
        // Each state of the sent message comes back through onMessageAction; upsert finds the
        // earlier row by id or oldId, so the progress and success states update one row.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject, new SendMessageCallback() {
            @Override
            public void onMessageAction(UIMessage message) {
                if (message == null) {
                    return;
                }
                upsertMessage(message, true);
                if (mListener != null) {
                    // The host hears of a send only in the progress state, and of a block when a
                    // block notice comes back.
                    if (message.status != null && message.status.isProgress()) {
                        mListener.onMessageSend(message);
                    } else if (message.messageType == UIMessageType.TYPE_MSG_BLOCK) {
                        mListener.onMessageBlocked(message);
                    }
                }
                // The conversation list is told to refresh after every state.
                WeaverIM.broadcastRefreshConversationList(getContext());
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg == null ? "" : errorMsg.getErrorMsg());
            }
        }));
    }

    public void sendImageMessage(String path) {
        if (!TextUtils.isEmpty(path)) {
            sendMessage(MsgObject.getImgObject(new File(path)));
        }
    }

    public void sendVideoMessage(String path) {
        if (!TextUtils.isEmpty(path)) {
            sendMessage(MsgObject.getVideoObject(new File(path)));
        }
    }

    /**
     * Sends the text of the input (with its mentions), as a reply or quote when one is set.
     */
    private void sendInputText() {
        MessageEditText input = mKeyboard.getMessageInput();
        String text = input.getText() == null ? "" : input.getText().toString();
        // Whitespace-only text is not sent; other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        List<AtTarget> atTargets = input.getAtTargets();
        // Mentions from the input go with the text when there are any.
        MsgObject msgObject = atTargets.isEmpty() ? MsgObject.getTextObject(text) : MsgObject.getTextObject(text, atTargets);
        if (replyTarget != null) {
            if (replyType == REPLY_REF) {
                msgObject.setRefMsg(replyTarget);
            } else {
                msgObject.setReplyMsg(replyTarget);
            }
        }
        sendMessage(msgObject);
        // The input and the reply target are cleared as soon as the request is made, not when the
        // server answers.
        mKeyboard.clearMessageInputText();
        clearReplyTarget();
    }

    private void clearReplyTarget() {
        replyTarget = null;
        replyType = REPLY_NONE;
        if (mKeyboard != null) {
            // The keyboard's reply view is cleared too.
            mKeyboard.clearReplyTarget();
        }
    }

    /**
     * A "handle later" quick reply: the text goes out as a reply to the message.
     */
    public void quickSendReplyMessageInDealLater(UIMessage message, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        MsgObject msgObject = MsgObject.getTextObject(content);
        // Without a message the text goes out as a plain text.
        if (message != null) {
            msgObject.setReplyMsg(message);
        }
        sendMessage(msgObject);
    }

    /**
     * Sends a failed message again: the failed copy is dropped and the content sent anew.
     */
    public void resendMessage(UIMessage message) {
        if (message == null) {
            return;
        }
        // Only text, image, file, video and shake can be rebuilt, and a text resends only its
        // content; an image, file or video without a local path gives null.
        MsgObject msgObject = toMsgObject(message);
        if (msgObject == null) {
            showMessage(LanguageUtil.getTextFromId("121937", "该消息不支持重发"));
            return;
        }
        // The failed row and its stored copy are removed before the new send, so the message is
        // not shown twice.
        deleteFailedMsg(message);
        sendMessage(msgObject);
    }

    private MsgObject toMsgObject(UIMessage message) {
        switch (message.messageType) {
            case UIMessageType.TYPE_TXT:
                return MsgObject.getTextObject(message.content);
            case UIMessageType.TYPE_IMG:
                return TextUtils.isEmpty(message.file) ? null : MsgObject.getImgObject(new File(message.file));
            case UIMessageType.TYPE_FILE:
                return TextUtils.isEmpty(message.file) ? null : MsgObject.getFileObject(new File(message.file), new File(message.file).getName());
            case UIMessageType.TYPE_MEDIA:
                return TextUtils.isEmpty(message.file) ? null : MsgObject.getVideoObject(new File(message.file));
            case UIMessageType.TYPE_SHAKE:
                return MsgObject.getShakeObject();
            default:
                return null;
        }
    }

    /** The texts of the user's messages revoked in this chat, by message id, for 重新编辑. */
    private final Map<String, String> revokedTexts = new HashMap<>();

    /**
     * Revokes one of the user's messages on the server; the list shows the revoke notice.
     */
    public void revokeMessage(UIMessage message) {
        if (message == null || chatTarget == null) {
            return;
        }
        // The row changes only when the server accepts the revoke; errors go to showError.
        compositeDisposable.add(WeaverIMClient.getInstance().withdrawMsg(chatTarget, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // the row becomes the recall notice; a text of the user's own can be edited again (重新编辑)
                    revokedTexts.put(message.id, message.content);
                    // The text and type are saved before they are replaced: revokedTexts keeps the
                    // text for re-editing and originalMessageType keeps the type; only a text is
                    // marked editable.
                    message.originalMessageType = message.messageType;
                    message.revokedEditable = message.messageType == UIMessageType.TYPE_TXT;
                    message.messageType = UIMessageType.TYPE_REVOKE;
                    message.content = LanguageUtil.getTextFromId("84939", "您撤回了一条消息");
                    refreshMessage(message);
                    // If the revoked message is the keyboard's shown reply target, its reply view
                    // is redrawn as revoked.
                    if (mKeyboard != null && mKeyboard.isRevokeCurrentMessageAndShown(message)) {
                        mKeyboard.insertReplyViewForRevoke(message, false, chatTarget);
                    }
                    if (mListener != null) {
                        mListener.onMessageRevoke(message);
                    }
                }, throwable -> showError(throwable)));
    }

    /**
     * A "+1" card: revokeType 1 adds the user's +1, 2 takes back only the user's own +1, 3 the whole card.
     */
    public void setRepeatMessage(UIMessage message, int revokeType) {
        if (message == null || chatTarget == null) {
            return;
        }
        // op_type carries revokeType as it is; the group id is sent as text.
        SetRepeatMsgParam param = new SetRepeatMsgParam();
        param.setMsg_id(message.id);
        param.setOp_type(revokeType);
        param.setGroup_id(String.valueOf(chatTarget.getGroupId()));
        compositeDisposable.add(WeaverIMClient.getInstance().setRepeatMsg(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    message.repeatMsgResultLoadedStatus = 0; // the card loads its users again
                    refreshMessage(message);
                }, throwable -> showError(throwable)));
    }

    public void addExpressionMessage(UIMessage message) {
        // Only a message with a file id can be added; only that id goes to the sticker store.
        if (message == null || TextUtils.isEmpty(message.fileId)) {
            return;
        }
        ExpressionDatas.ExpressionItem item = new ExpressionDatas.ExpressionItem();
        item.fileId = message.fileId;
        StickerManager.getInstance().addExpressionDatas(Collections.singletonList(item), false);
    }

    // ------------------------------------------------------------------ input bar

    public MessageEditText getMessageInput() {
        return mKeyboard == null ? null : mKeyboard.getMessageInput();
    }

    public void insertReplyMessage(UIMessage message, boolean showKeyboard) {
        if (message == null) {
            return;
        }
        // The fragment keeps the target and type for sendInputText; the keyboard only shows them.
        replyTarget = message;
        replyType = REPLY_REPLY;
        mKeyboard.insertReplyMessage(message, showKeyboard, chatTarget);
    }

    public void insertRefMessage(UIMessage message, boolean showKeyboard) {
        if (message == null) {
            return;
        }
        replyTarget = message;
        replyType = REPLY_REF;
        mKeyboard.insertRefMessage(message, showKeyboard, chatTarget);
    }

    /**
     * Shows a suggestion line above the input (e.g. "suggest @name"); a tap runs the action and
     * hides it.
     */
    public void insertInputSuggestion(String content, View.OnClickListener onClickListener) {
        if (mSuggestionView == null) {
            return;
        }
        mSuggestionView.setText(content);
        mSuggestionView.setVisibility(View.VISIBLE);
        // A tap hides the line before its action runs; typing also hides it, in
        // onTextInputChanged.
        mSuggestionView.setOnClickListener(v -> {
            mSuggestionView.setVisibility(View.GONE);
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }

    /**
     * The common words page hands the chosen text back; it goes into the input.
     */
    public void setCommonMessage() {
        CommandMessageDispatchUtils.getDefault().registerStringCallBackSingle(new StringMesssageCallBack() {
            @Override
            public void getCommonMessage(String content) {
                // The callback fills the input only while the keyboard exists, and ignores empty
                // text.
                if (TextUtils.isEmpty(content) || mKeyboard == null) {
                    return;
                }
                mKeyboard.getMessageInput().setText(content);
                mKeyboard.getMessageInput().setSelection(content.length());
            }
        });
    }

    /**
     * "Voice input" of the more menu: the dictation page edits the typed text; its text comes back
     * into the input, and is sent when the page's send was used.
     */
    public void showVoiceLayout() {
        if (mKeyboard == null) {
            return;
        }
        // The dictation page gets the current text and the keyboard's height.
        Intent intent = new Intent(getActivity(), com.zalmevel.app.imkit.ContainerActivity.class)
                .putExtra("TYPE", com.zalmevel.app.imkit.ContainerActivity.TYPE_VOICE_INPUT)
                .putExtra(VoiceInputFragment.DEFAULT_TEXT_STRING, mKeyboard.getMessageInput().getText().toString())
                .putExtra(VoiceInputFragment.VOICE_LAYOUT_HEIGHT, mKeyboard.getHeight());
        new com.zalmevel.app.util.avoidOnResult.AvoidOnResult(requireActivity()).startForResult(intent, (requestCode, resultCode, data) -> {
            // Only an OK result with data changes the input; with IS_SEND set, the returned text
            // is sent at once through onSendClick.
            if (resultCode == android.app.Activity.RESULT_OK && data != null && mKeyboard != null) {
                mKeyboard.getMessageInput().setText(data.getStringExtra(VoiceInputFragment.DEFAULT_TEXT_STRING));
                if (data.getBooleanExtra(VoiceInputFragment.IS_SEND, false)) {
                    onSendClick();
                }
            }
        });
    }

    public void resetFuncLayout() {
        if (mKeyboard != null) {
            mKeyboard.reset();
        }
    }

    public void onClearImageSelected() {
        if (mKeyboard != null) {
            mKeyboard.clearQuickPhotoSelect();
        }
    }

    public void refreshAnonymousDisplay() {
        if (mKeyboard != null && chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            mKeyboard.enableAnonymous(WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId()));
        }
    }

    public void setDisableView(boolean isTopicDisable) {
        // The flag is kept even when the keyboard is not there yet.
        isShowDisableView = true;
        if (mKeyboard != null) {
            mKeyboard.showDisableView(isTopicDisable);
        }
    }

    public void setAbleView() {
        isShowDisableView = false;
        if (mKeyboard != null) {
            mKeyboard.hideDisableView();
        }
    }

    public boolean isShowDisableView() {
        return isShowDisableView;
    }

    /**
     * A topic was opened from a message: the input is reset and the message refreshed.
     */
    public void onShowTopicView(UIMessage message) {
        resetFuncLayout();
        if (message != null) {
            refreshMessage(message);
        }
    }

    /**
     * Back: closes the open panel first; true when it did.
     */
    public boolean onBackClick() {
        // An open message popup is closed first, then an open more or emoji panel; false lets the
        // host handle back.
        if (mAdapter != null && mAdapter.dismissPopwindow()) {
            return true;
        }
        if (mKeyboard != null && mKeyboard.isMoreFunShow() || mKeyboard != null && mKeyboard.isEmojiFunShow()) {
            mKeyboard.reset();
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ pinned messages

    public MessageTopView obtainMessageTopView() {
        return mMessageTopView;
    }

    public void setOrCancelMsgTop(long groupId, String msgId, int type) {
        if (mMessageTopView != null) {
            mMessageTopView.setOrCancelMsgTop(groupId, msgId, type);
        }
    }

    public boolean isMsgTop(UIMessage message) {
        return message != null && isMsgTop(message.id);
    }

    public boolean isMsgTop(String msgId) {
        return mMessageTopView != null && mMessageTopView.isMsgTop(msgId);
    }

    public boolean isMsgTopOperator(String msgId, SimpleUser user) {
        return mMessageTopView != null && mMessageTopView.isMsgTopOperator(msgId, user);
    }

    @Override
    public void onLocate(String msgId) {
        // Only loaded messages can be found; otherwise only a hint message shows.
        for (int i = 0; i < messageList.size(); i++) {
            if (TextUtils.equals(msgId, messageList.get(i).id)) {
                mRecyclerView.scrollToPosition(i);
                return;
            }
        }
        showMessage(LanguageUtil.getTextFromId("138805", "请向上翻阅查看该消息"));
    }

    // ------------------------------------------------------------------ select mode

    public void enterSelectMode(UIMessage message) {
        messageSelectMode = true;
        mAdapter.switchSelectMode(true);
        // null, as initFragment passes, opens select mode with nothing picked.
        if (message != null) {
            mAdapter.selectMessage(message, false);
        }
        mSelectBar.setVisibility(View.VISIBLE);
        // A page's selection shows only confirm; the chat's own selection shows forward and
        // combined forward.
        mSelectBar.findViewById(R.id.et_select_sure).setVisibility(isJsSelectMsgs ? View.VISIBLE : View.GONE);
        mSelectBar.findViewById(R.id.et_select_forward).setVisibility(isJsSelectMsgs ? View.GONE : View.VISIBLE);
        mSelectBar.findViewById(R.id.et_select_combine).setVisibility(isJsSelectMsgs ? View.GONE : View.VISIBLE);
        // The input bar is hidden while selecting; exitSelectMode shows it again.
        mKeyboard.setVisibility(View.GONE);
        // Every row is bound again so each shows or hides its check state.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves multi-select mode; true when the list was in it.
     */
    public boolean exitSelectMode() {
        // Returns the earlier state; called outside select mode it still resets the views and
        // returns false.
        boolean wasSelecting = messageSelectMode;
        messageSelectMode = false;
        mAdapter.switchSelectMode(false);
        mSelectBar.setVisibility(View.GONE);
        mKeyboard.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        return wasSelecting;
    }

    public boolean isOnlySelectChatHistory() {
        return isOnlySelectChatHistory;
    }

    public ArrayList<UIMessage> getjsSelectedMsgList() {
        // A new list, so the caller can change it without touching the adapter's.
        return new ArrayList<>(mAdapter.getSelectedMessages());
    }

    // ------------------------------------------------------------------ FunctionalKeyboard.FuncListener

    @Override
    public void onReplyTargetClear() {
        // The keyboard dropped its reply view; the fragment forgets the target, so the next text
        // goes out plain.
        replyTarget = null;
        replyType = REPLY_NONE;
    }

    @Override
    public void onSendClick() {
        sendInputText();
    }

    @Override
    public void onTextInputChanged(Editable result) {
        // Any typing hides the suggestion line.
        if (mSuggestionView != null && mSuggestionView.getVisibility() == View.VISIBLE) {
            mSuggestionView.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onTextInputChanged(result);
        }
    }

    @Override
    public void onMediaSend(List<String> imgPathList, boolean fromRecommend) {
        if (imgPathList == null) {
            return;
        }
        // Each path is sent as its own message, as a video or an image by file type; the
        // quick-photo selection is cleared afterwards.
        for (String path : imgPathList) {
            if (MediaFile.isVideoFileType(path)) {
                sendVideoMessage(path);
            } else {
                sendImageMessage(path);
            }
        }
        onClearImageSelected();
    }

    @Override
    public void onMediaClick(String imagePath, View view) {
        if (mListener != null) {
            mListener.onQuickMediaClick(imagePath, view);
        }
    }

    @Override
    public void onShowLongTextViewClick() {
        // The long-text editor gets the chat and the current input with its spans.
        RichTextFragment fragment = new RichTextFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatTarget", chatTarget);
        Editable text = mKeyboard.getMessageInput().getText();
        bundle.putCharSequence("full_data", new SpannableString(text == null ? "" : text));
        fragment.setArguments(bundle);
        fragment.setFullInputViewSendClickListener((content, data, atList) -> {
            // Rich content is sent when there is any; otherwise non-empty plain text, with
            // mentions if any. The input is cleared either way.
            if (data != null && !data.isEmpty()) {
                sendMessage(MsgObject.getRichTxtObject(data, atList));
            } else if (!TextUtils.isEmpty(content)) {
                sendMessage(atList == null || atList.isEmpty() ? MsgObject.getTextObject(content) : MsgObject.getTextObject(content, atList));
            }
            mKeyboard.clearMessageInputText();
        }, false, false);
        fragment.show(getChildFragmentManager(), "RichTextFragment");
    }

    @Override
    public void onGalleryClick(List<String> selectedPhotos) {
        // Only a host that also implements OnGalleryClick gets the gallery tap.
        if (mListener instanceof OnGalleryClick) {
            ((OnGalleryClick) mListener).onGalleryClick(selectedPhotos);
        }
    }

    @Override
    public void onSendExpressionClick(ExpressionDatas.ExpressionItem baseItem) {
        if (mListener != null) {
            mListener.onSendExpressionClick(baseItem);
        }
    }

    @Override
    public void onApplyTopicStatus() {
        if (chatTarget == null) {
            return;
        }
        // A delayed progress dialog shows while the group status request runs.
        showDelayProgressDialog();
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().applyGroupStatus(chatTarget.getGroupId(), new ApplyGroupStatusCallback(this)));
    }

    // ------------------------------------------------------------------ RecordListener

    @Override
    public void onStartRecord() {
        // Starting a voice recording clears the keyboard's reply view.
        if (mKeyboard != null) {
            mKeyboard.clearReplyTarget();
        }
    }

    @Override
    public void onFinishRecord(String audioPath, int durationMs) {
        if (!TextUtils.isEmpty(audioPath)) {
            // An empty path sends nothing.
            sendMessage(MsgObject.getVoiceObject(new File(audioPath), durationMs));
        }
    }

    // ------------------------------------------------------------------ MessageListAdapter.MessageAdapterListener

    @Override
    public void onUpFetch() {
        // Scrolling to the top loads the next older page.
        getMessageList();
    }

    @Override
    public void onDownFetch() {
    }

    @Override
    public void onMessageMarkRead(int position, UIMessage msg) {
    }

    @Override
    public void onWholeMessageViewClick(View v, UIMessage msg) {
        // Taps outside select mode, or on messages that cannot be picked, are ignored.
        if (messageSelectMode && isMessageSelectable(msg, isOnlySelectChatHistory)) {
            mAdapter.selectMessage(msg, false);
            // Only the tapped row is bound again.
            mAdapter.notifyItemChanged(indexOf(msg));
        }
    }

    @Override
    public void onAvatarClick(View v, UIMessage message) {
        if (mListener != null) {
            mListener.onAvatarClick(v, message);
        }
    }

    /**
     * A long press on a sender's avatar in a group mentions the sender.
     */
    @Override
    public boolean onAvatarLongClick(View v, UIMessage message) {
        // Only a sender who is named and not anonymous, in a group; returning true consumes the
        // long press.
        if (message == null || message.sender == null || message.anonymous || chatTarget == null
                || chatTarget.getConversationType() != ConversationType.GROUP) {
            return false;
        }
        mKeyboard.getMessageInput().insertAtTarget(Collections.singletonList(
                AtTarget.getAtUserTarget(message.sender.getCid(), message.sender.getUid(), message.sender.getName())), false);
        return true;
    }

    @Override
    public void onReplyContentClick(View v, UIMessage message) {
        // Only the replied message's id is passed on; the host finds the message.
        if (mListener != null && message != null && message.replyMessage != null) {
            mListener.onReplyMessageClick(v, message.replyMessage.id);
        }
    }

    @Override
    public void onSummaryAddOne(View v, UIMessage message) {
        setRepeatMessage(message, 1);
    }

    @Override
    public void onMessageResend(View v, UIMessage message) {
        resendMessage(message);
    }

    /**
     * A revoked text of the user's own: it comes back into the input to be edited.
     */
    @Override
    public void onRevokeMsgReEdit(View v, UIMessage message) {
        // Only texts revoked while this fragment was alive are in the map, so after the chat is
        // reopened nothing comes back.
        String text = message == null ? null : revokedTexts.get(message.id);
        if (!TextUtils.isEmpty(text)) {
            mKeyboard.getMessageInput().setText(text);
            mKeyboard.getMessageInput().setSelection(text.length());
            mKeyboard.toggleTextInputModeAndShowKeyboard();
        }
    }

    @Override
    public void onRevokeChatHistory(View v, UIMessage message, boolean enabled) {
    }

    @Override
    public void onReadStatusClick(View v, UIMessage message) {
        // Read status opens only in groups.
        if (message != null && chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            WeaverIM.startGroupMsgReadStatus(getContext(), chatTarget.getGroupType(), chatTarget.getGroupId(), message.id);
        }
    }

    /**
     * A tap on a message's content; in multi-select mode it picks the message, as a tap beside it does.
     */
    @Override
    public void onMessageClick(View v, UIMessage message) {
        // In select mode a tap on the content picks the message, through onWholeMessageViewClick.
        if (messageSelectMode) {
            onWholeMessageViewClick(v, message);
        } else if (mListener != null) {
            mListener.onMessageClick(v, message);
        }
    }

    @Override
    public void onRuleGrayMessageClick(View v, UIMessage message) {
        if (mListener != null) {
            mListener.onMessageClick(v, message);
        }
    }

    @Override
    public void onTopicIconClick(View v, UIMessage message) {
        if (mListener != null) {
            mListener.onTopicIconClick(v, message);
        }
    }

    @Override
    public void onTxtImgItemClick(View v, UITxtImgMessage message) {
        if (mListener != null) {
            mListener.onTxtImgItemClick(v, message);
        }
    }

    /**
     * Opens the images of the loaded messages, starting at the tapped one.
     */
    @Override
    public void onImageClick(View v, UIMessage message) {
        if (mListener == null || message == null) {
            return;
        }
        List<UIMessage> images = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        // The index of the tapped image among the image messages only. Example: [image A, text,
        // image B tapped, image C] gives images [A, B, C] and index 1.
        int index = 0;
        // in the list's order, newest first: the handler (MessageClickHandler.onImageClick) turns it, so the viewer
        // pages the chat's pictures oldest first
        for (UIMessage m : messageList) {
            if (m.messageType == UIMessageType.TYPE_IMG) {
                if (TextUtils.equals(m.id, message.id)) {
                    index = images.size();
                }
                images.add(m);
                // A local file path is used when present, else the original-size URL from the file
                // id, or "" when there is no URL generator.
                urls.add(!TextUtils.isEmpty(m.file) ? m.file
                        : WeaverIMClient.getFileUrlGenerator() == null ? "" : WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(m.fileId));
            }
        }
        // If the list holds no image message, the tapped message is shown alone.
        if (images.isEmpty()) {
            images.add(message);
            urls.add(message.file == null ? "" : message.file);
        }
        mListener.onImageClick(v, images, urls, index);
    }

    @Override
    public void onNoticeImageClick(View v, UIMessage message) {
        if (mListener != null && message != null) {
            // Notice images always use the server URL.
            String url = WeaverIMClient.getFileUrlGenerator() == null ? "" : WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
            mListener.onImageClick(v, Collections.singletonList(message), Collections.singletonList(url), 0);
        }
    }

    @Override
    public void onVideoClick(View v, UIMessage message) {
        if (mListener != null) {
            mListener.onVideoClick(v, message);
        }
    }

    @Override
    public void onFilePreviewClick(View v, UIMessage message) {
        if (mListener != null) {
            mListener.onFilePreviewClick(v, message);
        }
    }

    @Override
    public void onFileUploadPause(UIMessage message) {
    }

    @Override
    public void onFileUploadAgain(UIMessage message) {
        // Retrying an upload goes through the same path as resending a failed message.
        resendMessage(message);
    }

    @Override
    public void onExpressionClick(View v, UIMessage message) {
        if (mListener != null) {
            mListener.onExpressionClick(this, v, message);
        }
    }

    @Override
    public void onRenderRevoke(TextView tvRevoke) {
    }

    @Override
    public void onUnSupportMsgClick(View v, UIMessage message) {
        if (mListener != null) {
            mListener.onUnSupportMsgClick(message);
        }
    }

    /**
     * "+1": the same text is sent again.
     */
    @Override
    public void onMessageAddOne(View v, UIMessage message) {
        if (message != null && !TextUtils.isEmpty(message.content)) {
            // Only the text is sent again; empty content sends nothing.
            sendMessage(MsgObject.getTextObject(message.content));
        }
    }

    /**
     * The assistant's mark under a question: its answer's page opens in the app's web container.
     */
    @Override
    public void onMessageFaq(View v, UIMessage message) {
        IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
        // Needs the service, an answer and its page link.
        if (service != null && message != null && message.faqData != null && !TextUtils.isEmpty(message.faqData.view)) {
            service.startWebView(requireActivity(), Utils.formatUrl(message.faqData.view));
        }
    }

    /**
     * An emoji reaction to a message.
     */
    @Override
    public void onPopEmojiClick(UIMessage message, String emoji) {
        if (message == null || TextUtils.isEmpty(emoji) || chatTarget == null) {
            return;
        }
        // The reaction goes to the server first; the row changes only on success, and errors go to
        // showError.
        compositeDisposable.add(WeaverIMClient.getInstance().setMsgEmojiReply(chatTarget, message.id, emoji)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // the row loads the message's reactions again and shows them
                    message.isHaveEmojiReply = true;
                    message.isReplyEmojiLoaded = false;
                    refreshMessage(message);
                }, throwable -> showError(throwable)));
    }

    // ------------------------------------------------------------------ sticker full screen

    @Override
    public void ShowExpressionRightMenuClick(UIMessage msg, ExpressionShowFragment.RightMenuClickType type) {
        if (msg == null || type == null) {
            return;
        }
        switch (type) {
            case SEND_TO_TARGET:
                if (mListener != null) {
                    mListener.sendToTarget(msg);
                }
                break;
            case SAVE_TO_LOCAL:
                if (mListener != null) {
                    mListener.saveToPhone(msg);
                }
                break;
            case ADD_TO_EXPRESSION:
                addExpressionMessage(msg);
                break;
            case JUMP_TO_INDEX:
                // Jumping uses onLocate, so it works only for loaded messages.
                onLocate(msg.id);
                break;
            default:
                break;
        }
    }
}
