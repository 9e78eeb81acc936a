/*
 * Shows a conversation's stored history one page at a time, with first, previous, next and last
 * buttons in place of endless scrolling. The Uri given to initFragment selects the conversation
 * and, optionally, a page and message to jump to. initLocalHistoryData then asks the client for
 * the page count, creates one cache slot per page and shows the starting page. Every page change
 * goes through onPageFlipped, which serves the page from the allData cache or fetches it with
 * getChatHistory, and then lets findListViewPosition perform the pending jump once. Taps in the
 * list go to the registered ChatHistoryBehaviorListener, and many adapter callbacks do nothing
 * here.
 */
package com.zalmevel.app.imkit.fragment;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.listener.ChatHistoryBehaviorListener;
import com.zalmevel.app.imkit.listener.IChatHistoryFragmentHost;
import com.zalmevel.app.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */

public class ChatHistoryFragment extends UriFragment implements View.OnClickListener, MessageListAdapter.MessageAdapterListener {
    /**
     * Argument key that getInstance writes and onCreate reads to set the page size.
     */
    public static final String EXTRA_PAGE_SIZE = "EXTRA_PAGE_SIZE";

    /**
     * Two minutes, written as 2 * 60 * 1000; a message gets a time label when it is further than
     * this from the last labelled message on the same page.
     */
    private static final int SHOW_TIME_LIMIT = 2 * 60 * 1000;

    private RecyclerView messageListView;

    private MessageListAdapter mAdapter;

    private ImageView firstPage;
    private ImageView nextPage;
    private ImageView lastPage;
    private ImageView previousPage;

    private IChatHistoryFragmentHost mHost;

    /**
     * The page on screen; it is the same List object cached in allData for that page, so
     * onImageClick only scans the visible page.
     */
    private List<UIMessage> messageList;

    private ChatTarget chatTarget;

    /**
     * mPageIndex is 1-based (page 1 lives in allData[0]), and mTotalPage is the highest valid
     * value.
     */
    private int mPageIndex;
    private int mTotalPage;
    /**
     * Used when the EXTRA_PAGE_SIZE argument is missing or not positive.
     */
    private int mPageSize = 25;

    private ChatHistoryBehaviorListener mChatHistoryBehaviorListener;

    /**
     * One slot per page, each null until that page is fetched; the whole array stays null when
     * there are no pages or the initial load fails.
     */
    private List<UIMessage> allData[];

    /**
     * Starts true so that a jump carried by the Uri applies to the first page shown; jumpIndex -1
     * and an empty jumpMsgId mean no jump is pending.
     */
    private boolean jumpPositionFlag = true;
    private int jumpIndex = -1;
    private String jumpMsgId = "";

    private ForwardChatTargetProvider chatTargetProvider;

    /**
     * max becomes the page size, but onCreate ignores values of zero or below and keeps 25.
     */
    public static ChatHistoryFragment getInstance(int max) {
        ChatHistoryFragment fragment = new ChatHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PAGE_SIZE, max);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void registerChatHistoryBehaviorListener(ChatHistoryBehaviorListener listener) {
        mChatHistoryBehaviorListener = listener;
    }

    public void registerChatTargetProvider(ForwardChatTargetProvider provider) {
        chatTargetProvider = provider;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for an absent key, which the size > 0 check turns into the default.
            int size = bundle.getInt(EXTRA_PAGE_SIZE);
            if (size > 0) {
                mPageSize = size;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageListView = view.findViewById(R.id.et_message_list);
        messageListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MessageListAdapter(messageList, true);
        messageListView.setAdapter(mAdapter);
        mAdapter.setMessageViewListener(this);
        mAdapter.setChatTarget(chatTarget);

        firstPage = view.findViewById(R.id.et_btn_firstPage);
        previousPage = view.findViewById(R.id.et_btn_previousPage);
        nextPage = view.findViewById(R.id.et_btn_nextPage);
        lastPage = view.findViewById(R.id.et_btn_lastPage);

        firstPage.setOnClickListener(this);
        previousPage.setOnClickListener(this);
        nextPage.setOnClickListener(this);
        lastPage.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_chat_history;
    }

    @Override
    protected void initFragment(@Nullable Uri uri) {
        if (uri != null) {
            // The last path segment must be the numeric conversation type, otherwise parseInt
            // throws; PRIVATE, SECRET_PRIVATE and HELPER build a one-to-one target from the cid
            // and uid query parameters, GROUP builds one from the numeric type and group
            // parameters, and every other type throws.
            ConversationType conversationType = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
            if (conversationType == ConversationType.PRIVATE
                    || conversationType == ConversationType.SECRET_PRIVATE
                    || conversationType == ConversationType.HELPER) {
                if (conversationType == ConversationType.SECRET_PRIVATE) {
                    chatTarget = ChatTarget.getSingleSecretMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));

                } else {
                    chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));
                }

            } else if (conversationType == ConversationType.GROUP) {
                chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")),
                        Long.parseLong(uri.getQueryParameter("group")));
            } else {
                throw new IllegalArgumentException("不识别的 uri");
            }
            // The index parameter has to be present and numeric, because Integer.valueOf throws
            // otherwise; a value of zero or less means the history opens on page mTotalPage.
            jumpIndex = Integer.valueOf(uri.getQueryParameter("index"));
            jumpMsgId = uri.getQueryParameter("msg_id");
        }

        // The host is optional; when the activity does not implement the interface, page-change
        // notifications are skipped.
        if (getActivity() instanceof IChatHistoryFragmentHost) {
            mHost = (IChatHistoryFragmentHost) getActivity();
        }
        initLocalHistoryData();

    }

    private void initLocalHistoryData() {
        // The client splits the history by mPageSize and reports how many pages result; this runs
        // once per initFragment call.
        compositeCallbackWrapper.
                add(WeaverIMClient.getInstance().initLocalHistoryData(chatTarget, null, mPageSize,
                        new ResultCallback<InitLocalDataResult>() {
                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                showMessage(errorMsg.getErrorMsg());
                            }

                            @Override
                            public void onSuccess(InitLocalDataResult result) {
                                mTotalPage = result.getTotalPage();
                                // Example: with 7 pages and jumpIndex -1 the start page is 7; with
                                // jumpIndex 3 it is 3.
                                mPageIndex = jumpIndex <= 0 ? mTotalPage : jumpIndex;
                                // With no pages every button is disabled and allData stays null,
                                // so onPageFlipped and jumpIndex later return early.
                                if (mTotalPage == 0) {
                                    setEnabledColor(firstPage, false);
                                    setEnabledColor(previousPage, false);
                                    setEnabledColor(nextPage, false);
                                    setEnabledColor(lastPage, false);

                                } else {
                                    // Only first and previous are set here, from whether more than
                                    // one page exists; onPageFlipped then loads the start page.
                                    allData = new List[mTotalPage];
                                    setEnabledColor(firstPage, mTotalPage > 1);
                                    setEnabledColor(previousPage, mTotalPage > 1);
                                    onPageFlipped();

                                }

                            }
                        }));

    }

    @Override
    public void onClick(View v) {
        // Each branch keeps mPageIndex within 1..mTotalPage, recolours the four buttons for the
        // new position and reloads through onPageFlipped; a tap that would not change the page
        // does nothing.
        if (v.getId() == R.id.et_btn_lastPage) {
            if (mPageIndex != mTotalPage) {
                mPageIndex = mTotalPage;
                setEnabledColor(nextPage, false);
                setEnabledColor(lastPage, false);
                setEnabledColor(firstPage, mTotalPage > 0);
                setEnabledColor(previousPage, mTotalPage > 0);
                onPageFlipped();

            }
        } else if (v.getId() == R.id.et_btn_nextPage) {
            // Example: on page 4 of 5, next moves to page 5 and disables next and last because 5 <
            // 5 is false.
            if (mPageIndex < mTotalPage) {
                mPageIndex++;
                setEnabledColor(lastPage, mPageIndex < mTotalPage);
                setEnabledColor(nextPage, mPageIndex < mTotalPage);
                setEnabledColor(previousPage, mTotalPage > 0);
                setEnabledColor(firstPage, mTotalPage > 0);
                onPageFlipped();

            }
        } else if (v.getId() == R.id.et_btn_previousPage) {
            // Example: from page 2, previous moves to page 1, and the mPageIndex > 1 checks then
            // disable previous and first.
            if (mPageIndex > 1) {
                setEnabledColor(lastPage, mTotalPage > 0);
                setEnabledColor(nextPage, mTotalPage > 0);
                mPageIndex--;
                setEnabledColor(previousPage, mPageIndex > 1);
                setEnabledColor(firstPage, mPageIndex > 1);
                onPageFlipped();

            }
        } else if (v.getId() == R.id.et_btn_firstPage) {
            if (mPageIndex != 1) {
                mPageIndex = 1;
                setEnabledColor(lastPage, mTotalPage > 0);
                setEnabledColor(nextPage, mTotalPage > 0);
                setEnabledColor(previousPage, false);
                setEnabledColor(firstPage, false);
                onPageFlipped();

            }
        }
    }

    /**
     * Tells the listener once, then sends the message to each target separately; a null or empty
     * list returns before the listener is called. Each successful send shows its own toast and
     * broadcasts a conversation-list refresh, so three targets can produce three toasts, while
     * send errors are ignored.
     */
    private void forwardMessage(UIMessage message, List<ChatTarget> targetList) {
        if (targetList == null || targetList.isEmpty()) {
            return;
        }
        if (mChatHistoryBehaviorListener != null) {
            mChatHistoryBehaviorListener.onMessageForward(message, targetList);
        }
        for (ChatTarget chatTarget : targetList) {
            // Each target gets a MsgObject built from the same UIMessage.
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(chatTarget, MsgObject.getMsgObjectFromUI(message), new SendMessageCallback() {
                @Override
                public void onError(ErrorMsg errorMsg) {
                }

                @Override
                public void onMessageAction(UIMessage message) {
                    if (message.status.isSuccess()) {
                        showMessage(R.string.et_forward_success);
                        WeaverIM.broadcastRefreshConversationList(mContext);
                    }
                }
            }));
        }

    }

    /**
     * Requests a jump to a page and message from outside; it is ignored for index <= 0 or when no
     * pages are known. Setting the flag makes onPageFlipped replace mPageIndex with index and
     * makes findListViewPosition look for msgId.
     */
    public void jumpIndex(int index, String msgId) {
        if (index <= 0 || mTotalPage == 0) {
            return;
        }
        jumpPositionFlag = true;
        jumpIndex = index;
        jumpMsgId = msgId;
        setEnabledColor(firstPage, index > 1);
        setEnabledColor(previousPage, index > 1);
        setEnabledColor(nextPage, index < mTotalPage);
        setEnabledColor(lastPage, index < mTotalPage);
        onPageFlipped();
    }

    private void onPageFlipped() {
        if (allData == null) {
            //初始化失败
            return;
        }
        // A pending jump overrides whatever page the buttons selected. The host is told about the
        // page after this override, so its notification names the page that is shown.
        if (jumpPositionFlag && jumpIndex > 0) {
            mPageIndex = jumpIndex;
        }
        if (mHost != null) {
            mHost.onPageFlipped(mPageIndex, mTotalPage);
        }
        // Once fetched, a page is served from allData, so going back to it makes no new request.
        if (allData[mPageIndex - 1] == null) {
            getChatHistory();
        } else {
            messageList = allData[mPageIndex - 1];
            mAdapter.setNewData(messageList);
            // Resetting to the top first means the smooth scroll in findListViewPosition always
            // starts from the first row.
            messageListView.scrollToPosition(0);
            findListViewPosition();
        }

    }

    /**
     * Acts only while a jump is pending. Clearing the flag and resetting jumpIndex and jumpMsgId
     * stops later button flips from being pulled back to the jump page by onPageFlipped. When
     * msgId is not on the page, the list simply stays at the top.
     */
    private void findListViewPosition() {
        if (jumpPositionFlag) {
            jumpPositionFlag = false;
            if (!TextUtils.isEmpty(jumpMsgId)) {
                for (int i = 0; i < messageList.size(); i++) {
                    UIMessage message = messageList.get(i);
                    if (jumpMsgId.equals(message.id)) {
                        messageListView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
            jumpIndex = -1;
            jumpMsgId = "";
        }
    }

    private void getChatHistory() {
        // Captured so the callback fills the slot of the page it asked for even if mPageIndex
        // changes before it returns.
        final int pageIndex = mPageIndex;
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getChatHistoryByPageIndex(chatTarget, pageIndex, new PageResultCallback<UIMessage>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }

            @Override
            public void onSuccess(List<UIMessage> result, boolean isAll) {
                // The first message is always labelled, and each later one is labelled when it
                // lies more than SHOW_TIME_LIMIT from the last labelled one. Example with times 0,
                // 60000, 150000 and 200000: labels go to 0 and 150000, while 60000 (only 60000
                // apart) and 200000 (only 50000 after 150000) get none.
                long lastTime = 0L;
                for (int i = 0; i < result.size(); i++) {
                    UIMessage message = result.get(i);
                    message.showTime = i == 0 || Math.abs(lastTime - message.time) > SHOW_TIME_LIMIT;
                    if (message.showTime) {
                        lastTime = message.time;
                    }
                }
                // Writes into the slot of the page that was requested. If the user flips pages
                // before it returns, the result is cached but not shown.
                allData[pageIndex - 1] = result;
                if (pageIndex != mPageIndex) {
                    return;
                }
                messageList = result;
                mAdapter.setNewData(messageList);
                messageListView.scrollToPosition(0);
                findListViewPosition();
            }
        }));
    }

    /**
     * Enabled buttons are tinted with the theme's primary colour and disabled ones with
     * et_disabled_btn, both using SRC_IN so only the icon shape is coloured.
     */
    private void setEnabledColor(ImageView imageView, boolean enable) {
        imageView.setEnabled(enable);
        imageView.setColorFilter(enable ? ImThemeUtils.getPrimaryColor(mContext) : ContextCompat.getColor(mContext, R.color.et_disabled_btn), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onMessageClick(View view, UIMessage message) {
        // Message taps reach the outside only when a listener is registered.
        if (mChatHistoryBehaviorListener != null) {
            mChatHistoryBehaviorListener.onMessageClick(view, message);
        }
    }

    @Override
    public boolean onAvatarLongClick(View view, UIMessage message) {
        // Returning false leaves avatar long presses unconsumed.
        return false;
    }

    @Override
    public void onAvatarClick(View view, UIMessage message) {
        // Avatar taps on anonymous messages are dropped.
        if (mChatHistoryBehaviorListener != null && !message.anonymous) {
            mChatHistoryBehaviorListener.onAvatarClick(view, message);
        }
    }

    @Override
    public void onImageClick(View view, UIMessage message) {
        if (mChatHistoryBehaviorListener != null) {
            List<Uri> list = new ArrayList<>();
            UIMessage tempMessage;
            int index = 0;
            // Collects the large-image URLs of every image message on the current page, in list
            // order, and records where the tapped one falls in that list. Example: with images at
            // rows 1, 4 and 6 and a tap on row 4, index is 1. If the tapped id is not matched,
            // index stays 0.
            for (int i = 0; i < messageList.size(); i++) {
                tempMessage = messageList.get(i);
                // 2: image message
                if (tempMessage.messageType == UIMessageType.TYPE_IMG) {
                    if (tempMessage.id.equals(message.id)) {
                        index = list.size();
                    }
                    list.add(Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(tempMessage.fileId)));
                }
            }
            mChatHistoryBehaviorListener.onImageClick(view, list, index);
        }
    }

    @Override
    public void onVideoClick(View view, UIMessage message) {
        if (mChatHistoryBehaviorListener != null) {
            mChatHistoryBehaviorListener.onVideoClick(view, message);
        }
    }

    /**
     * This and the other empty handlers leave their actions without effect in the history view.
     */
    @Override
    public void onReadStatusClick(View view, UIMessage message) {

    }

    @Override
    public void onMessageAddOne(View view, UIMessage message) {

    }

    @Override
    public void onSummaryAddOne(View view, UIMessage message) {

    }

    @Override
    public void onUpFetch() {

    }

    @Override
    public void onDownFetch() {

    }

    @Override
    public void onMessageMarkRead(int position, UIMessage message) {

    }

    @Override
    public void onPopEmojiClick(UIMessage uiMessage, String s) {

    }

    @Override
    public void onMessageResend(View view, UIMessage message) {

    }

    @Override
    public void onRevokeMsgReEdit(View view, UIMessage message) {
    }

    @Override
    public void onNoticeImageClick(View view, UIMessage message) {

    }

    @Override
    public void onWholeMessageViewClick(View view, UIMessage message) {

    }

    @Override
    public void onReplyContentClick(View view, UIMessage message) {

    }

    @Override
    public void onMessageFaq(View view, UIMessage message) {

    }

    @Override
    public void onFilePreviewClick(View view, UIMessage message) {

    }

    @Override
    public void onFileUploadAgain(UIMessage message) {

    }

    @Override
    public void onFileUploadPause(UIMessage message) {

    }

    @Override
    public void onExpressionClick(View view, UIMessage message) {

    }

    @Override
    public void onRenderRevoke(TextView caster) {

    }

    /**
     * Tapping an item of a text-and-image message is one of the few actions passed on to the
     * listener.
     */
    @Override
    public void onTxtImgItemClick(View view, UITxtImgMessage message) {
        if (mChatHistoryBehaviorListener != null) {
            mChatHistoryBehaviorListener.onTxtImgItemClick(view, message);
        }
    }

    @Override
    public void onRuleGrayMessageClick(View view, UIMessage message) {

    }
    /**
     * Empty as well, whatever the value of isFromAI, so revoking does nothing here.
     */
    @Override
    public void onRevokeChatHistory(View view, UIMessage message, boolean isFromAI) {

    }

    @Override
    public void onTopicIconClick(View view, UIMessage message) {

    }

    /**
     * Also empty, so tapping an unsupported message has no effect in the history view.
     */
    @Override
    public void onUnSupportMsgClick(View view, UIMessage message) {

    }

}
