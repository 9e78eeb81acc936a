/*
 * Shows one group's system messages, loading pages of PAGE_SIZE from the IM client with the
 * current filter and appending them, while matching messages pushed through a NoticeHandler are
 * inserted at the top. initFragment reads group and gType from the uri and calls reload. Each
 * filter change also calls reload, which bumps generation, clears the list and requests the first
 * page; later pages are requested when a downward scroll reaches the bottom. Together, loading,
 * reachedEnd and generation keep one request in flight, stop after the last page and discard
 * answers to requests made before a reload. Read marks are changed locally only after the server
 * call completes, and the host listener then gets the new unread count.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.SysMsgListAdapter;
import com.zalmevel.app.imlib.annotation.SysMsgReadType;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MsgDataCcValue;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The messages of one system message group (path sys_msg_list: group, gType, sys_name), newest
 * first, paged, filtered by read state, handling state, business type, text and creation time
 * (the filter panel of the host). New system messages of the group are put on top.
 */
public class SystemMsgFragment extends UriFragment implements SysMsgListAdapter.SysMsgListAdapterListener {

    /**
     * Number of messages asked for per request.
     */
    private static final int PAGE_SIZE = 20;
    /** filter value meaning "any" */
    public static final int ALL = 0;

    /** Taps and unread count of the list, for the host screen. */
    public interface SystemMsgListener {
        void onAvatarClick(View view, UISysMessage message);

        void onSysMsgClick(View view, UISysMessage message);

        void onLeftUnreadCountChange(int count);
    }

    private final List<UISysMessage> mMessages = new ArrayList<>();
    private SysMsgListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mMaskView;
    private View mEmptyView;
    private SystemMsgListener mListener;
    private long sysGroupId;
    /**
     * Also the fallback when the uri's gType is missing or not numeric.
     */
    private int gType = 1;
    private int readStatus = ALL;
    private int handlerStatus = ALL;
    /**
     * 0 means any business type; matchesFilter only compares types when this is above 0.
     */
    private long bizType = 0;
    private String keyword;
    /**
     * startTime and endTime of 0 or less mean no bound on that side.
     */
    private long startTime;
    private long endTime;
    /**
     * True while a page request is out, so repeated scroll events don't start a second one.
     */
    private boolean loading;
    /**
     * Set from the server's end flag; it stops loadPage until the next reload.
     */
    private boolean reachedEnd;
    /** Counts reloads: a page asked for before the last reload is dropped. */
    private int generation;

    private final NoticeHandler mNoticeHandler = new NoticeHandler() {
        @Override
        public void onSysMsgReceived(UISysMessage message) {
            // Pushed messages of other groups, or ones that fail the current local filter, are
            // ignored.
            if (message != null && message.group == sysGroupId && matchesFilter(message)) {
                mMessages.add(0, message);
                if (mAdapter != null) {
                    mAdapter.notifyItemInserted(0);
                    // mRecyclerView is assigned together with mAdapter in onViewCreated, so it is
                    // set whenever the adapter is.
                    mRecyclerView.scrollToPosition(0);
                }
                updateEmpty();
            }
        }

        @Override
        public void onSysMsgAllMarkRead() {
            for (UISysMessage m : mMessages) {
                m.read = true;
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_system_msg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.et_sys_msg_list);
        mMaskView = view.findViewById(R.id.et_sys_msg_mask);
        mEmptyView = view.findViewById(R.id.et_sys_msg_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SysMsgListAdapter(mMessages, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false at
                // the bottom; loadPage's guards drop repeated triggers.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    onUpFetch();
                }
            }
        });
        // Registered per view and removed in onDestroyView, so a recreated view registers again.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        super.onDestroyView();
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri == null) {
            return;
        }
        String group = uri.getQueryParameter("group");
        // A missing or non-numeric group gives 0, and loadPage never loads for group 0, so the
        // list stays empty. For example, group=12 gives 12 and group=abc gives 0.
        sysGroupId = !TextUtils.isEmpty(group) && TextUtils.isDigitsOnly(group) ? Long.parseLong(group) : 0;
        String type = uri.getQueryParameter("gType");
        gType = !TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type) ? Integer.parseInt(type) : 1;
        // No null check, so the adapter from onViewCreated must exist before this runs.
        mAdapter.setType(gType);
        reload();
    }

    public void registerSystemMsgListener(SystemMsgListener listener) {
        mListener = listener;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getHandlerStatus() {
        return handlerStatus;
    }

    /**
     * 1 dims the list (while the filter pop-up is open), 0 clears it.
     */
    public void setMenglong(int show) {
        if (mMaskView != null) {
            mMaskView.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void filterSysMsg(int readStatus, int handlerStatus) {
        // A bizType of 0, a null keyword and times of 0 clear those filters.
        filterSysMsgByType(readStatus, handlerStatus, 0, null, 0, 0);
    }

    public void filterSysMsgByType(int readStatus, int handlerStatus, long bizType) {
        filterSysMsgByType(readStatus, handlerStatus, bizType, null, 0, 0);
    }

    public void filterSysMsgByType(int readStatus, int handlerStatus, long bizType, String keyword, long startTime, long endTime) {
        this.readStatus = readStatus;
        this.handlerStatus = handlerStatus;
        this.bizType = bizType;
        this.keyword = keyword;
        this.startTime = startTime;
        this.endTime = endTime;
        // Any filter change restarts from the first page and drops pending answers.
        reload();
    }

    public void onCancelFilter() {
        filterSysMsgByType(ALL, ALL, 0, null, 0, 0);
    }

    /**
     * Marks every message of the group read on the server.
     */
    public void markRead() {
        // Local flags, the host's count and the conversation list broadcast change only after the
        // server call completes; an error goes to showError and leaves the local state as it was.
        compositeDisposable.add(WeaverIMClient.getInstance().setSysMsgGroupRead(sysGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    for (UISysMessage m : mMessages) {
                        m.read = true;
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onLeftUnreadCountChange(0);
                    }
                    WeaverIM.broadcastRefreshConversationList(getContext());
                }, this::showError));
    }

    private boolean matchesFilter(UISysMessage m) {
        // ALL (0) passes both read states; only SysMsgReadType.READ and UNREAD narrow the list.
        if (readStatus == SysMsgReadType.READ && !m.read || readStatus == SysMsgReadType.UNREAD && m.read) {
            return false;
        }
        if (bizType > 0 && m.type != bizType) {
            return false;
        }
        // Case-sensitive substring match; a message without content fails any keyword filter.
        if (!TextUtils.isEmpty(keyword) && (m.content == null || !m.content.contains(keyword))) {
            return false;
        }
        // Both bounds are inclusive. For example, startTime=100 with endTime=0 accepts times of
        // 100 and above.
        return (startTime <= 0 || m.time >= startTime) && (endTime <= 0 || m.time <= endTime);
    }

    private void reload() {
        // Bumping generation makes any in-flight callback ignore its answer. Resetting loading
        // lets the new first page start even while an old request is still pending.
        generation++;
        mMessages.clear();
        reachedEnd = false;
        loading = false;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        loadPage();
    }

    private void loadPage() {
        if (loading || reachedEnd || sysGroupId == 0) {
            return;
        }
        loading = true;
        final int gen = generation;
        // The first page starts from WeaverIMClient.getMaxMsgId(); later pages pass the id of the
        // last message held, so each request continues after the loaded tail.
        String startId = mMessages.isEmpty() ? WeaverIMClient.getMaxMsgId() : mMessages.get(mMessages.size() - 1).id;
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getSysMsgList(sysGroupId, readStatus, handlerStatus,
                bizType, keyword, startTime, endTime, startId, PAGE_SIZE, new PageResultCallback<UISysMessage>() {
                    @Override
                    public void onSuccess(List<UISysMessage> list, boolean end) {
                        // A stale answer returns without touching loading, because reload has
                        // already reset it for the newer request.
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        reachedEnd = end;
                        // The insert range starts at the old size. For example, with 20 held and
                        // 15 returned, 15 items are notified at position 20; a null list notifies
                        // a range of 0.
                        int start = mMessages.size();
                        if (list != null) {
                            mMessages.addAll(list);
                        }
                        mAdapter.notifyItemRangeInserted(start, mMessages.size() - start);
                        updateEmpty();
                        // Recomputed after every page, because the count covers the loaded
                        // messages only.
                        reportUnread();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        updateEmpty();
                        // A null error shows an empty text.
                        showMessage(errorMsg == null ? "" : errorMsg.getErrorMsg());
                    }
                }));
    }

    private void reportUnread() {
        if (mListener != null) {
            // Counts only the messages loaded so far, not the whole group on the server.
            int unread = 0;
            for (UISysMessage m : mMessages) {
                if (!m.read) {
                    unread++;
                }
            }
            mListener.onLeftUnreadCountChange(unread);
        }
    }

    private void updateEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    // ------------------------------------------------------------------ SysMsgListAdapterListener

    @Override
    public void onUpFetch() {
        // Called by the adapter and by the bottom-of-list scroll check; loadPage decides whether a
        // request is actually sent.
        loadPage();
    }

    @Override
    public void onLongClick(UISysMessage message, int index) {
    }

    @Override
    public void onAvatarClick(View v, UISysMessage message) {
        if (mListener != null) {
            mListener.onAvatarClick(v, message);
        }
    }

    @Override
    public void onSysMsgClick(View v, UISysMessage message) {
        if (mListener != null) {
            mListener.onSysMsgClick(v, message);
        }
    }

    @Override
    public void onStartChatClick(View v, UISysMessage message) {
        if (message != null && message.sender != null) {
            // Opens a single chat with the sender's cid and uid; a message without a sender does
            // nothing.
            WeaverIM.startConversation(getContext(), ChatTarget.getSingleMsgTarget(message.sender.getCid(), message.sender.getUid()));
        }
    }

    @Override
    public void onMarkReadClick(View v, UISysMessage message) {
        // A message that is already read makes no server call.
        if (message == null || message.read) {
            return;
        }
        compositeDisposable.add(WeaverIMClient.getInstance().setSysMsgRead(sysGroupId, message.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    message.read = true;
                    // After the server confirms, the whole list is refreshed and the unread count
                    // is recomputed from the loaded messages.
                    mAdapter.notifyDataSetChanged();
                    reportUnread();
                }, this::showError));
    }

    @Override
    public void onApplicantButtonClick(View v, UISysMessage message, String url, MsgDataCcValue button) {
        // Reported to the host the same way as a plain message tap.
        if (mListener != null) {
            mListener.onSysMsgClick(v, message);
        }
    }

    @Override
    public void onClickMore(View v, UISysMessage message, List<MsgDataCcValue> button) {
        if (mListener != null) {
            // Also reported to the host as a plain message tap.
            mListener.onSysMsgClick(v, message);
        }
    }
}
