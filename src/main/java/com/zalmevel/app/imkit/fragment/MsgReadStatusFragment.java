/*
 * Shows, for one group message, which members have read it and which have not, on two tabs with
 * paged loading. initFragment reads the group and message ids from the Uri and asks for the first
 * unread page. Picking a tab swaps the shared adapter between the two lists and loads a page if
 * that list is short. Scrolling to the end while idle asks for the next page of the current type.
 * Every request passes through getGroupMsgReadStatusDetail, which runs one request at a time,
 * splits each response into the lists, updates the has-next flags and tab titles from server
 * totals, and broadcasts the new read status.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.MsgReadStatusAdapter;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.listener.MsgReadStatusBehaviorListener;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.model.ReadStatusDetail;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群聊已读 未读消息点击分页展示Fragment
 * currentType: 1-- 已读 2--未读
 */
public class MsgReadStatusFragment extends UriFragment implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Phone page size; onViewCreated replaces it with PAGE_SIZE_FOR_PAD when ScreenViewHelper
     * reports a pad.
     */
    private static final int PAGE_SIZE = 50;
    private static final int PAGE_SIZE_FOR_PAD = 120;

    /**
     * groupId, groupType and msgId come from the Uri in initFragment; every request and the
     * refresh broadcast use them.
     */
    private long groupId;
    private int groupType;
    private String msgId;

    private RecyclerView recyclerView;
    private TabLayout tabLayout;


    /**
     * Shown while a next page loads; hidden again by both the success and the error handler.
     */
    private View footerView;

    /**
     * Members whose status is 1, added across pages; a page-1 read response clears it first.
     */
    private final List<ReadStatus> readStatusList = new ArrayList<>();

    /**
     * Members with any other status; any response can add to it, whichever tab made the request.
     */
    private final List<ReadStatus> unreadStatusList = new ArrayList<>();

    /**
     * One adapter serves both tabs and starts on the unread list because tab 0 is the unread tab;
     * setNewData points it at the other list on a tab switch.
     */
    private final MsgReadStatusAdapter mAdapter = new MsgReadStatusAdapter(unreadStatusList);

    /**
     * Page counters start at 1; a scroll to the end raises them before the request, and the error
     * handler takes them back.
     */
    private int readPage = 1;

    private int unReadPage = 1;

    /**
     * Has-next flags, recomputed after each response by comparing list size with the server total;
     * the request method does nothing while the flag for its type is false.
     */
    private boolean isNextRead = true;

    private boolean isNextUnRead = true;

    /**
     * Keeps one request in flight; both handlers clear it.
     */
    private boolean isLoading; // 正在加载分页信息

    /**
     * Last completely visible position plus one, set in onScrolled; it equals the item count only
     * when the final row is fully shown.
     */
    private int lastItemPosition;

    /**
     * 2 means the unread tab and 1 the read tab; the same values are sent to the server as ptype.
     */
    private int currentType = 2;

    //一次取多少条
    private int size = PAGE_SIZE;

    /**
     * Gets the clicked ReadStatus; it may stay null, and then clicks do nothing.
     */
    private MsgReadStatusBehaviorListener mBehaviorListener;

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_read_status;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stays up until a response or error dismisses it.
        showProgressDialogImmediately("");
        // size is both the request page size and the limit the tab listener uses to decide whether
        // a list still needs loading.
        if(ScreenViewHelper.isPad(getActivity())){
            size = PAGE_SIZE_FOR_PAD;
        }

        recyclerView = view.findViewById(R.id.et_recycler_view);
        footerView = view.findViewById(R.id.load_layout);
        TextView tvLoadMore = view.findViewById(R.id.et_tv_load_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        tabLayout = view.findViewById(R.id.et_header_layout);
        String loadMoreContent = LanguageUtil.getTextFromId("57057", "\u6b63\u5728\u52a0\u8f7d...");
        tvLoadMore.setText(loadMoreContent);
        int primaryColor = ImThemeUtils.getPrimaryColor(mContext);
        tabLayout.setSelectedTabIndicatorColor(primaryColor);
        // Unselected tabs are grey and the selected tab uses the theme primary color.
        tabLayout.setTabTextColors(Color.parseColor("#666666"), primaryColor);

        initScrollListener();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is always handled as unread here, even after the unread tab has been
                // removed.
                if (tab.getPosition() == 0) {
                    currentType = 2;
                    mAdapter.setNewData(unreadStatusList);
                    // Loads only when the list holds less than one page, e.g. 20 of size 50; the
                    // flag is forced true so the guard in the request method lets the call
                    // through. The current counter is reused, not advanced, so a page-1 call
                    // reloads the list from scratch.
                    if (unreadStatusList.size() < size) {
                        isNextUnRead = true;
                        getGroupMsgReadStatusDetail(unReadPage, currentType);
                    }

                } else if (tab.getPosition() == 1) {
                    currentType = 1;
                    mAdapter.setNewData(readStatusList);
                    if (readStatusList.size() < size) {
                        isNextRead = true;
                        getGroupMsgReadStatusDetail(readPage, currentType);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Next page only when scrolling has stopped, the last row is fully visible and no
                // request is running; e.g. 50 items with index 49 fully shown gives
                // lastItemPosition 50.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastItemPosition == mAdapter.getItemCount() && !isLoading) {
                    if (currentType == 1 && isNextRead) {
                        readPage++;
                        footerView.setVisibility(View.VISIBLE);
                        getGroupMsgReadStatusDetail(readPage, currentType);
                    } else if (currentType == 2 && isNextUnRead) {
                        unReadPage++;
                        footerView.setVisibility(View.VISIBLE);
                        getGroupMsgReadStatusDetail(unReadPage, currentType);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // first + (last - first) + 1 reduces to last + 1; e.g. first 30 and last
                    // completely visible 49 give 50.
                    lastItemPosition = firstVisibleItem + (lastVisibleItem - firstVisibleItem) + 1;
                }
            }

        });
    }

    @Override
    protected void initFragment(Uri uri) {

        if (uri != null) {
            // Integer.parseInt and Long.parseLong throw NumberFormatException if group_type or
            // group_id is missing or not a number.
            groupType = Integer.parseInt(uri.getQueryParameter("group_type"));
            groupId = Long.parseLong(uri.getQueryParameter("group_id"));
            msgId = uri.getQueryParameter("msg_id");
            // The first load is always unread page 1, matching the default currentType of 2.
            getGroupMsgReadStatusDetail(unReadPage, currentType);
        }
    }

    /**
     * 设置行为监听
     */
    public void setBehaviorListener(MsgReadStatusBehaviorListener listener) {
        this.mBehaviorListener = listener;
    }

    /**
     * ptype 1 asks for read members and 2 for unread; a call is dropped while another request runs
     * or while that type has no next page.
     */
    private void getGroupMsgReadStatusDetail(int pageNum, int ptype) {
        if (isLoading || (ptype == 1 && !isNextRead)
                || (ptype == 2 && !isNextUnRead)) {
            return;
        }
        isLoading = true;
        // The request runs on the io scheduler and its result arrives on the main thread, tied to
        // the fragment lifecycle through autoBindLifecycle.
        compositeDisposable.add(WeaverIMClient.getInstance().getGroupMsgReadStatusPage(groupId, msgId, pageNum, ptype, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<ReadStatusDetail>() {
                    @Override
                    public void accept(ReadStatusDetail readStatusDetail) throws Exception {
                        List<ReadStatus> datas = readStatusDetail.datas;
                        // A page-1 response replaces the list of the requested type instead of
                        // adding to it.
                        if (pageNum == 1) {
                            if (ptype == 1) {
                                readStatusList.clear();
                            } else if (ptype == 2) {
                                unreadStatusList.clear();
                            }
                        }

                        if (datas != null && !datas.isEmpty()) {
                            //排序
                            Collections.sort(datas, new Comparator<ReadStatus>() {
                                @Override
                                public int compare(ReadStatus o1, ReadStatus o2) {
                                    // Orders by status ascending, then by time ascending, so with
                                    // statuses 1 and 2 the read entries come first, oldest first.
                                    if(o1.status == o2.status){
                                        if(o1.time == o2.time){
                                            return 0;
                                        } else if(o1.time < o2.time){
                                            return -1;
                                        } else {
                                            return 1;
                                        }
                                    } else {
                                        return o1.status - o2.status;
                                    }
                                }
                            });

                            // Each entry is placed by its own status, not by the type requested,
                            // so one response can fill both lists.
                            for (int i = 0; i < datas.size(); i++) {
                                ReadStatus item = datas.get(i);
                                if (1 == item.status) {
                                    readStatusList.add(item);
                                } else {
                                    unreadStatusList.add(item);
                                }
                            }
                            //消息已读分页刷新
                            WeaverIM.getInstance().putReplyMessageReadStatus(msgId, datas);
                            // The broadcast goes out only when the page had entries, after the
                            // statuses are stored for msgId, and it names the group chat target
                            // and the message.
                            Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                            intent.putExtra("EXTRA_CHAT_TARGET", ChatTarget.getGroupMsgTarget(groupType, groupId));
                            intent.putExtra("EXTRA_REPLY_MESSAGE_ID", msgId);
                            getActivity().sendBroadcast(intent);
                        }

                        // Cleared before the fallback request further down, which the isLoading
                        // guard would otherwise drop.
                        isLoading = false;
                        footerView.setVisibility(View.GONE);
                        if (ptype == 1) {
                            // After a read page, members now in the read list are removed from the
                            // unread list; matching uses ReadStatus equality through contains and
                            // remove.
                            for (int i = 0; i < readStatusList.size(); i++) {
                                ReadStatus status = readStatusList.get(i);
                                if (unreadStatusList.contains(status)) {
                                    unreadStatusList.remove(status);
                                }
                            }

                            mAdapter.setNewData(readStatusList);
                        } else {
                            mAdapter.setNewData(unreadStatusList);
                        }
                        //是否有下一页
                        if (readStatusList.size() >= readStatusDetail.read_count) {
                            isNextRead = false;
                        } else {
                            isNextRead = true;
                        }

                        if (unreadStatusList.size() >= readStatusDetail.unread_count) {
                            isNextUnRead = false;
                        } else {
                            isNextUnRead = true;
                        }

                        // With no unread members the unread tab is dropped and tab 0 becomes the
                        // read tab. The read list is fetched here, after an unread response,
                        // because the unread tab was the only one loaded first.
                        if (unreadStatusList.size() == 0) {
                            if (ptype == 2 && readStatusList.size() < size) {
                                isNextRead = true;
                                currentType = 1;
                                mAdapter.setNewData(readStatusList);
                                getGroupMsgReadStatusDetail(readPage, currentType);
                            }
                            // This runs on every response with an empty unread list; only the
                            // first one finds a tab at index 1 to remove.
                            if (tabLayout.getTabCount() > 1) {
                                tabLayout.removeTabAt(1);
                            }
                            tabLayout.getTabAt(0).setText(LanguageUtil.getTextFromId(mContext, "53970", "\u5df2\u8bfb") + "(" + readStatusDetail.read_count + ")");
                        } else {
                            // Both tabs still exist here, so tab 0 shows the unread count and tab
                            // 1 the read count.
                            tabLayout.getTabAt(0).setText(LanguageUtil.getTextFromId(mContext, "53969", "\u672a\u8bfb") + "(" + readStatusDetail.unread_count + ")");
                            tabLayout.getTabAt(1).setText(LanguageUtil.getTextFromId(mContext, "53970", "\u5df2\u8bfb") + "(" + readStatusDetail.read_count + ")");
                            mAdapter.notifyDataSetChanged();
                        }

                        // Called on every successful response, including the fallback one.
                        dismissProgressDialog(500);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed later page takes its counter back, so the next scroll to
                        // the end asks for the same page again.
                        if (pageNum > 1) {
                            if (ptype == 1) {
                                readPage = pageNum - 1;
                            } else {
                                unReadPage = pageNum - 1;
                            }
                        }
                        // Cleared so the next scroll or tab switch can start a request.
                        isLoading = false;
                        footerView.setVisibility(View.GONE);
                        dismissProgressDialog(500);
                    }
                })
        );
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The field is read once into a local, so the null check and the call see the same
        // listener.
        MsgReadStatusBehaviorListener temp = mBehaviorListener;
        if(temp != null){
            temp.onReadStatusClick(mAdapter.getItem(position));
        }
    }
}
