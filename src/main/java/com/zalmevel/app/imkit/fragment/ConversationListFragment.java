package com.zalmevel.app.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.ConversationListAdapter;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.listener.ConversationListBehaviorListener;
import com.zalmevel.app.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.app.imkit.listener.OnUnreadSumChangeListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The message tab: the user's conversations from the IM server, newest (and pinned) first, with
 * unread counts. Refreshed when a message arrives or is deleted, or an IM screen broadcasts a
 * change. A tap opens the chat unless the host listener handles it.
 */
public class ConversationListFragment extends ImkitBaseFragment {

    private static final String ARG_IS_HOME = "ARG_IS_HOME";

    /** conversations read at start-up (StartActivity), shown until the server's list arrives */
    public static List<ConversationItem> cacheConversationItems;

    /** Told of every message that arrives while the list is shown. */
    public interface OnReceiveMessageListener {
        void onReceiveMessage(UIMessage newMessage);
    }

    private final List<ConversationItem> mItems = new ArrayList<>();
    private ConversationListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private View mEmptyView;
    private View mNotificationTip;
    private ConversationListBehaviorListener mFragmentListener;
    private OnUnreadSumChangeListener mOnUnreadSumChangeListener;
    private OnUnreadBubbleDragListener mDragListener;
    private OnReceiveMessageListener mOnReceiveMessageListener;
    private ConversationListAdapter.OnItemSwipeListener mOnItemSwipeListener;
    private boolean isHome;
    private int mLastUnreadIndex = -1;
    private boolean mReceiverRegistered;

    private final NoticeHandler mNoticeHandler = new NoticeHandler() {
        @Override
        public void onMessageReceived(UIMessage message, ChatTarget chatTarget) {
            if (mOnReceiveMessageListener != null) {
                mOnReceiveMessageListener.onReceiveMessage(message);
            }
            loadConversations();
        }

        @Override
        public void onSysMsgReceived(UISysMessage message) {
            loadConversations();
        }

        @Override
        public void onMarkAllMsgRead() {
            loadConversations();
        }

        @Override
        public void onSessionTopStatusChanged(ChatTarget chatTarget, int top) {
            loadConversations();
        }

        @Override
        public void onNotifyBatDelMsg(NotifyBatDelMsgResult result) {
            loadConversations();
        }
    };

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadConversations();
        }
    };

    public static ConversationListFragment newInstance(boolean isHome) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_HOME, isHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_conversation_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHome = getArguments() != null && getArguments().getBoolean(ARG_IS_HOME);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.et_conversation_list);
        mEmptyView = view.findViewById(R.id.et_tv_conversation_empty);
        mNotificationTip = view.findViewById(R.id.et_tv_notification_tip);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ConversationListAdapter(mItems);
        mAdapter.setRender(mFragmentListener);
        mAdapter.setOnItemSwipeListener(mOnItemSwipeListener);
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            ConversationItem item = position >= 0 && position < mItems.size() ? mItems.get(position) : null;
            if (item == null) {
                return;
            }
            if (mFragmentListener != null && mFragmentListener.onConversationItemClick(v, item)) {
                return;
            }
            WeaverIM.startConversation(getContext(), item);
        });
        mAdapter.setOnItemLongClickListener((adapter, v, position) -> {
            ConversationItem item = position >= 0 && position < mItems.size() ? mItems.get(position) : null;
            if (item == null || item.chatTarget == null || !item.needTop) {
                return false;
            }
            toggleTop(item);
            return true;
        });
        mRecyclerView.setAdapter(mAdapter);
        if (cacheConversationItems != null && !cacheConversationItems.isEmpty()) {
            showItems(new ArrayList<>(cacheConversationItems));
        }
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
        registerRefreshReceiver();
        setNotificationView();
        if (mFragmentListener != null) {
            mFragmentListener.onViewCreated(view);
        }
        loadConversations();
    }

    private void registerRefreshReceiver() {
        if (getActivity() == null || mReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_REFRESH_CONVERSATION_LIST);
        filter.addAction(IntentActions.ACTION_REFRESH_MESSAGE_LIST);
        filter.addAction(IntentActions.ACTION_GROUP_INFO_CHANGED);
        getActivity().registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        mReceiverRegistered = true;
    }

    @Override
    public void onDestroyView() {
        WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        if (mReceiverRegistered && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(mRefreshReceiver);
            } catch (Exception ignored) {
            }
            mReceiverRegistered = false;
        }
        super.onDestroyView();
    }

    /**
     * Reads the conversations from the IM server and shows them.
     */
    public void loadConversations() {
        compositeDisposable.add(WeaverIMClient.getInstance().getConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    cacheConversationItems = list;
                    showItems(list);
                }, throwable -> {
                    throwable.printStackTrace();
                    showError(throwable);
                }));
    }

    private void showItems(List<ConversationItem> list) {
        mItems.clear();
        if (list != null) {
            for (ConversationItem item : list) {
                if (item != null) {
                    mItems.add(item);
                }
            }
        }
        Collections.sort(mItems);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
        notifyUnreadSum();
        if (mFragmentListener != null) {
            mFragmentListener.onRefresh();
        }
    }

    public List<ConversationItem> getConversationItems() {
        return mItems;
    }

    private void notifyUnreadSum() {
        if (mOnUnreadSumChangeListener != null) {
            mOnUnreadSumChangeListener.onUnreadSumChange(getUnreadSum());
        }
    }

    /**
     * The unread messages of the list; muted conversations and those that don't count are left
     * out.
     */
    public int getUnreadSum() {
        int sum = 0;
        for (ConversationItem item : mItems) {
            if (item.calcUnreadCount && !item.disturb) {
                sum += Math.max(item.unreadCount, 0);
            }
        }
        return sum;
    }

    private void toggleTop(ConversationItem item) {
        final int top = item.top > 0 ? 0 : 1;
        compositeDisposable.add(WeaverIM.setConversationTopStatus(item.chatTarget, top)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    item.top = top;
                    Collections.sort(mItems);
                    mAdapter.notifyDataSetChanged();
                    if (mFragmentListener != null) {
                        mFragmentListener.onTopChanged(item);
                    }
                }, this::showError));
    }

    // ------------------------------------------------------------------ host calls

    public void setFragmentListener(ConversationListBehaviorListener listener) {
        mFragmentListener = listener;
        if (mAdapter != null) {
            mAdapter.setRender(listener);
        }
    }

    public void setOnItemSwipeListener(ConversationListAdapter.OnItemSwipeListener listener) {
        mOnItemSwipeListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemSwipeListener(listener);
        }
    }

    public void registerDragListener(OnUnreadBubbleDragListener listener) {
        mDragListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mOnReceiveMessageListener = listener;
    }

    public void setOnUnreadSumChangeListener(OnUnreadSumChangeListener listener) {
        mOnUnreadSumChangeListener = listener;
    }

    /**
     * Clears the shown unread counts (after "mark all read" on the server).
     */
    public void clearAllUnReadCount() {
        for (ConversationItem item : mItems) {
            if (!isSystem(item)) {
                item.unreadCount = 0;
                item.showUnreadPoint = false;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        notifyUnreadSum();
    }

    /**
     * Marks every conversation that has unread messages as read on the server (system message
     * groups are left: they are cleared by handling them).
     */
    public void onMarkAllRead() {
        for (ConversationItem item : new ArrayList<>(mItems)) {
            if (item.unreadCount > 0 && item.chatTarget != null && !isSystem(item)) {
                compositeDisposable.add(WeaverIMClient.getInstance().setConversationReadStatus(item.chatTarget, true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                        }, Throwable::printStackTrace));
            }
        }
        clearAllUnReadCount();
    }

    /**
     * The unread count that "mark all read" can't clear: that of the system message groups.
     */
    public int getCanNotMarkReadNumber() {
        int count = 0;
        for (ConversationItem item : mItems) {
            if (isSystem(item)) {
                count += Math.max(item.unreadCount, 0);
            }
        }
        return count;
    }

    private static boolean isSystem(ConversationItem item) {
        return item.chatTarget != null && item.chatTarget.getConversationType() == ConversationType.SYSTEM;
    }

    /**
     * Scrolls to the next conversation with unread messages after the last one jumped to, going
     * round to the first.
     */
    public void scrollToNextUnreadItem() {
        if (mItems.isEmpty() || mRecyclerView == null) {
            return;
        }
        int size = mItems.size();
        for (int step = 1; step <= size; step++) {
            int index = (mLastUnreadIndex + step) % size;
            ConversationItem item = mItems.get(index);
            if (item.unreadCount > 0 && !item.disturb) {
                mLastUnreadIndex = index;
                mLayoutManager.scrollToPositionWithOffset(index, 0);
                return;
            }
        }
        mLastUnreadIndex = -1;
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Closes an opened swipe menu of a row.
     */
    public void onCloseItem() {
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onClose();
        }
    }

    /**
     * Shows a tip at the top of the list while the system notifications of the app are off.
     */
    public void setNotificationView() {
        if (mNotificationTip == null || getContext() == null) {
            return;
        }
        boolean enabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        mNotificationTip.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    public boolean isHome() {
        return isHome;
    }
}
