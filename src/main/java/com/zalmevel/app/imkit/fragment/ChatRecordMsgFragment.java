/*
 * Shows the messages bundled in a combined chat record as a scrollable list, or just one message
 * when the uri carries no msg_id. The uri supplies the chat target and message id. getData fetches
 * pages through WeaverIMClient and appends them to messageList, and onUpFetch asks for the next
 * page when the adapter signals it. dataLoading, hasGetLastPage and loadingStartMsgId gate paging
 * so that overlapping or repeated requests are dropped. Child clicks are debounced and forwarded
 * to the registered ChatRecordBehaviorListener. A revoke notice for a loaded message clears the
 * list and reloads from the first page.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.adapter.ChatRecordAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.event.CloseChatRecodeView;
import com.zalmevel.app.imkit.listener.ChatRecordBehaviorListener;
import com.zalmevel.app.imkit.widget.ListStatusView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.rx.RxThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRecordMsgFragment extends UriFragment implements
        ChatRecordAdapter.ChatRecordAdapterListener,
        BaseQuickAdapter.OnItemChildClickListener, OnMessagePreviewRevokeListener {
    private ChatRecordBehaviorListener mBehaviorListener;
    private ChatRecordAdapter mAdapter;
    private ListStatusView emptyView;
    /**
     * Passed to the adapter when it is created; each change made here is followed by
     * notifyDataSetChanged on mAdapter.
     */
    private final List<UIMessage> messageList = new ArrayList<>();
    /**
     * True when the uri has no usable msg_id; getData then shows only the current message held by
     * WeaverContext, and paging is off.
     */
    private boolean isSingleMessage = false;
    /**
     * True while the list is not idle; it starts true so the first onUpFetch can load before any
     * scroll has happened.
     */
    private boolean hasScrolled = true;
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            hasScrolled = newState != RecyclerView.SCROLL_STATE_IDLE;
        }
    };

    public void registerBehaviorListener(ChatRecordBehaviorListener behaviorListener) {
        mBehaviorListener = behaviorListener;
    }

    protected int getLayoutId() {
        return R.layout.et_recycler_view;
    }

    protected void initFragment(Uri uri) {
        if (uri != null) {
            messageId = uri.getQueryParameter("msg_id");
            // 没有消息 id 时为单条消息模式
            if (TextUtils.isEmpty(messageId) || "null".equals(messageId)) {
                isSingleMessage = true;
                // The adapter is told the mode only if it already exists at this point.
                if (mAdapter != null) {
                    mAdapter.setSingleMessage(isSingleMessage);
                }
            }
            // The last path segment holds the numeric conversation type; a parse failure or an
            // unknown type is only logged, chatTarget keeps its previous value, and getData still
            // runs.
            try {
                String conversationType = uri.getLastPathSegment();
                ConversationType type = ConversationType.fromValue(Integer.parseInt(conversationType));

                if (type == ConversationType.PRIVATE || type == ConversationType.HELPER) {
                    chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"),
                            uri.getQueryParameter("uid"));
                } else if (type == ConversationType.SECRET_PRIVATE) {
                    chatTarget = ChatTarget.getSingleSecretMsgTarget(uri.getQueryParameter("cid"),
                            uri.getQueryParameter("uid"));
                } else if (type == ConversationType.GROUP) {
                    // Group targets need both the numeric "type" and "group" query parameters; if
                    // either is missing, parsing fails and ends in the catch below.
                    chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")),
                            Long.parseLong(uri.getQueryParameter("group")));
                } else {
                    throw new IllegalArgumentException("不识别的 uri");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // getData uses mAdapter and emptyView, which are only set in onViewCreated, so this
            // call must come after they exist.
            getData();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        Uri uri = getUri();
        String closeRichTxtShowMore = uri != null ? uri.getQueryParameter("closeRichTxtShowMore")
                : null;
        // The raw closeRichTxtShowMore query value goes to the adapter, and it is null when there
        // is no uri.
        recyclerView.setAdapter(mAdapter = new ChatRecordAdapter(messageList, closeRichTxtShowMore));
        mAdapter.setAdapterListener(this);
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        // Registered here and unregistered in onDestroyView, so events and revoke notices are only
        // handled while the view exists.
        EventBus.getDefault().register(this);
        //预览消息撤回的提示
        MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    private ChatTarget chatTarget;
    private String messageId;
    /**
     * Set while a page request is in flight; onUpFetch starts no other request until it clears.
     */
    private boolean dataLoading = false;
    /**
     * Set once a page reports no next page; it stops further paging and discards any successful
     * result that arrives later.
     */
    private boolean hasGetLastPage;
    /**
     * Start id of the last request sent; a new request with the same non-empty start id is
     * dropped, and the field is cleared on error so the same page can be retried.
     */
    private String loadingStartMsgId = null;

    private void getData() {
        // Single mode adds the one message and never contacts the client.
        if (isSingleMessage) {
            UIMessage showMessage = WeaverContext.getCurrentShowMessage();
            messageList.addAll(Collections.singleton(showMessage));
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Paging continues from the id of the last message in the list; an empty list sends an
        // empty start id, which the guard below never blocks, so a first load or a reload after
        // clearing always goes out.
        String startMsgId = messageList.isEmpty() ? ""
                : messageList.get(messageList.size() - 1).id;
        // Example: if the last message is m5 and a request from m5 has already been sent, a second
        // call before new messages arrive returns here; once a load appends m6 to m9, the start id
        // becomes m9 and passes.
        if (!TextUtils.isEmpty(loadingStartMsgId) && TextUtils.equals(loadingStartMsgId,
                startMsgId)) {
            WLog.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: "
                    + startMsgId);
            return;
        }
        loadingStartMsgId = startMsgId;
        dataLoading = true;
        emptyView.showLoadingProgress();
        WeaverIMClient.getInstance().getCombineMsg(messageId, chatTarget, startMsgId)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(result -> {
                    emptyView.showNoDataText();
                    dataLoading = false;
                    // A result that arrives after the last page is already known is ignored, so
                    // nothing is appended beyond the final page.
                    if (hasGetLastPage) {
                        return;
                    }
                    // hasNext false marks this page as the final one.
                    hasGetLastPage = !result.hasNext;
                    // Each page is reversed before it is appended, so inside messageList it runs
                    // in the opposite order from how the client returned it.
                    Collections.reverse(result.dataList);
                    messageList.addAll(result.dataList);
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    emptyView.showNoDataText();
                    dataLoading = false;
                    // Clearing the guard lets the same start id be requested again after a
                    // failure.
                    loadingStartMsgId = null;
                });
    }


    @Override
    public void onUpFetch() {
        // Single-message mode never pages.
        if (isSingleMessage) {
            return;
        }
        WLog.d(TAG, "onUpFetch... dataLoading: " + dataLoading + ", hasScrolled: "
                + hasScrolled + ", hasGetLastPage: " + hasGetLastPage);
        // The next page loads only when no request is in flight, the list has not gone idle since
        // its last scroll, and the last page has not been reached.
        if (!dataLoading && hasScrolled && !hasGetLastPage) {
            getData();
        }
    }

    /**
     * Time of the last accepted child click, in milliseconds.
     */
    private long timedelay = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long current = System.currentTimeMillis();
        long delay = current - timedelay;
        // Clicks within one second of the last accepted one are ignored: if a click was accepted
        // at 5000 ms, a click at 5600 ms gives a delay of 600 and is dropped, while one at 6200 ms
        // gives 1200 and passes. The time is recorded before the listener and message checks.
        if (delay > 1000) {
            timedelay = current;
            UIMessage message = messageList.get(position);
            if (mBehaviorListener == null || message == null) {
                return;
            }
            if (view.getId() == R.id.et_content_layout) {
                mBehaviorListener.onMessageClick(view, message);
            } else if (view.getId() == R.id.et_avatar) {
                mBehaviorListener.onAvatarClick(view, message);
            } else if (view.getId() == R.id.iv_topic_icon) {
                mBehaviorListener.onTopicIconClick(view, message);
            } else if (message.messageType == UIMessageType.TYPE_NOTICE) {
                if (view instanceof ImageView) {
                    int index = (int) view.getTag();
                    RelatedItem related = message.n_related.get(index);
                    UIMessage messageShow = new UIMessage();
                    messageShow.messageType = UIMessageType.TYPE_IMG;
                    messageShow.fileId = related.getSrc();
                    // The related item's getS text is parsed as a long to give the file length.
                    messageShow.fileLength = Long.parseLong(related.getS());
                    mBehaviorListener.onNoticeImageClick(view, messageShow);
                } else if (view instanceof TextView) {
                    int index = (int) view.getTag();
                    RelatedItem related = message.n_related.get(index);
                    UIMessage messageShow = new UIMessage();
                    messageShow.messageType = UIMessageType.TYPE_FILE;
                    messageShow.id = message.id;
                    messageShow.fileId = related.getSrc();
                    messageShow.entityName = related.getNm();
                    mBehaviorListener.onMessageClick(view, messageShow);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.destroy();
        EventBus.getDefault().unregister(this);
        // Clearing the shared current message means single-message mode reads it afresh the next
        // time the view is built.
        WeaverContext.setCurrentShowMessage(null);
        try {
            MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CloseChatRecodeView(CloseChatRecodeView event) {
        if (event == null) {
            return;
        }
        // Only events with a non-zero groupId do anything: they open that group's conversation
        // through the land-mode service if one loads.
        if (event.groupId != 0) {
            IAppLandModeService appLandModeService = EmobileServiceLoader.load
                    (IAppLandModeService.class);
            if (appLandModeService != null) {
                appLandModeService.startConversation(getActivity(),
                        ChatTarget.getGroupMsgTarget(event.groupId));
            }
            return;
        }
    }

    @Override
    public void onPreviewRevoke(String revokeMessageId) {
        if (TextUtils.isEmpty(revokeMessageId) || messageList.isEmpty()) {
            return;
        }
        // The list reloads only when the revoked id matches a loaded message; otherwise it is left
        // alone.
        boolean revokeResult = false;
        for (UIMessage uiMessage : messageList) {
            if (revokeMessageId.equals(uiMessage.id)) {
                revokeResult = true;
                break;
            }
        }
        if (revokeResult) {
            // Clearing the list and hasGetLastPage makes the next request start with an empty id,
            // so loading restarts from the first page.
            messageList.clear();
            hasGetLastPage = false;
            getData();
        }
    }
}
