/*
 * Shows a paged list of the users who reacted to one message with a given emoji, and opens a
 * person card when a row is tapped. onViewCreated reads the emoji, message id and source from the
 * arguments, builds the list with a footer that serves as both loading indicator and failure
 * message, and requests page 1. A scroll listener asks for the next page once the list can scroll
 * no further down. The isLoading and hasLoadAllData flags, set by getData and its callbacks, keep
 * requests from overlapping and stop them after the last page. Results arrive on the main thread
 * and replace the list on page 1 or are appended to it otherwise.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.EmojiReplyListAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyByPageParam;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EmojiReplyListFragment extends BaseFragment {
    public static final String EXTRA_EMOJI = "EXTRA_EMOJI";

    public static final String EXTRA_MSG_ID = "EXTRA_MSG_ID";

    public static final String EXTRA_EMOJI_REPLY_SOURCE = "EXTRA_EMOJI_REPLY_SOURCE";

    private String emoji;

    private String msgId;

    private EmojiReplyMsgSource source;

    /**
     * The adapter is given this same list instance, so rows are changed in place here and then
     * shown with notifyDataSetChanged.
     */
    private ArrayList<UserInfo> dataList;

    private EmojiReplyListAdapter mAdapter;

    // loadmore 布局
    private View mLoadingView;

    private ProgressBar mProgressBar;

    private TextView mFailTv;

    /**
     * 1-based page number; the scroll listener raises it before a request and the error callback
     * lowers it again.
     */
    private int mPageNum = 1;

    private int mPageSize = 50;

    /**
     * Set at the start of getData and cleared in both callbacks, so the scroll listener cannot
     * start a second request while one is pending.
     */
    private boolean isLoading = false;

    /**
     * Reset to false for every request and set only when a response reports its last page.
     */
    private boolean hasLoadAllData = false;

    /**
     * The bundle is expected to hold the three EXTRA_ keys; a missing key leaves its field null.
     */
    public static EmojiReplyListFragment newInstance(Bundle args) {
        EmojiReplyListFragment fragment = new EmojiReplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_emoji_reply_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, emoji, msgId and source stay null, and the first request is still
        // sent with those values.
        if (getArguments() != null) {
            emoji = getArguments().getString(EXTRA_EMOJI);
            msgId = getArguments().getString(EXTRA_MSG_ID);
            source =
                    getArguments()
                            .getParcelable(EXTRA_EMOJI_REPLY_SOURCE);
        }
        dataList = new ArrayList<>();
        // The service may be absent; the click handler then does nothing.
        IAppLandModeService appLandModeService =
                EmobileServiceLoader.load(IAppLandModeService.class);
        getTopBar().setTitle(emoji);
        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new EmojiReplyListAdapter(dataList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(
                new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            BaseQuickAdapter adapter, View view, int position) {
                        if (appLandModeService != null) {
                            UserInfo userInfo = (UserInfo) adapter.getItem(position);
                            appLandModeService.startPersonCardView(
                                    mActivity, userInfo.getCid(), userInfo.getUid());
                        }
                    }
                });

        // The footer is added to the adapter, so it always follows the last row; its progress bar
        // and text are toggled by the helper methods below.
        mLoadingView =
                LayoutInflater.from(mContext).inflate(R.layout.group_member_view_empty, null);
        mAdapter.addFooterView(mLoadingView);
        mProgressBar = mLoadingView.findViewById(R.id.pb_loading);
        mFailTv = mLoadingView.findViewById(R.id.et_tv_content);

        //添加RecyclerView的滚动监听事件来监听页面滚动事件
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(
                            @androidx.annotation.NonNull RecyclerView recyclerView,
                            int dx,
                            int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // canScrollVertically(1) is false once the bottom is reached, and this
                        // check runs on every scroll event there, so only the two flags stop
                        // repeated loads.
                        if (!recyclerView.canScrollVertically(1)
                                && !hasLoadAllData
                                && !isLoading) {
                            // 设置footerView 的进度条可见，表示加载数据中
                            showLoadingProgress();
                            // The page number is raised before the request; if it fails, the error
                            // callback lowers it back so the same page is tried again.
                            mPageNum = mPageNum + 1;
                            getData();
                        }
                    }
                });
        // Starting from 1 makes the first response replace the list rather than append to it.
        mPageNum = 1;
        getData();
    }

    private void showLoadingProgress() {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mFailTv.setVisibility(View.GONE);
    }

    /**
     * Hides only the spinner; the footer itself stays visible.
     */
    private void hideLoadingProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void showLoadingFailTv(String content) {
        mProgressBar.setVisibility(View.GONE);
        mFailTv.setVisibility(View.VISIBLE);
        mFailTv.setText(content);
    }

    /**
     * Hides the whole footer; used once the last page has arrived, so nothing further is offered.
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void getData() {
        isLoading = true;
        hasLoadAllData = false;
        GetMsgEmojiReplyByPageParam getMsgEmojiReplyByPageParam =
                new GetMsgEmojiReplyByPageParam();
        getMsgEmojiReplyByPageParam.setSource(source);
        getMsgEmojiReplyByPageParam.setMsgid(
                NumberUtil.parseLong(msgId));
        getMsgEmojiReplyByPageParam.setInfo_type(2);
        getMsgEmojiReplyByPageParam.setUser_emoji(emoji);
        // Offset of the first user, counted from 1: with 50 per page, page 3 starts at 50 * 2 + 1
        // = 101.
        getMsgEmojiReplyByPageParam.setUser_start(mPageSize * (mPageNum - 1) + 1);
        getMsgEmojiReplyByPageParam.setUser_page_size(mPageSize);
        WeaverIMClient.getInstance()
                .getEmojiReplyUserList(getMsgEmojiReplyByPageParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(
                        new io.reactivex.functions.Consumer<
                                PageListResult<UserInfo>>() {
                            @Override
                            public void accept(PageListResult<UserInfo> result)
                                    throws Exception {
                                // Cleared first, so a later scroll can trigger the next page even
                                // if the rest of this callback fails.
                                isLoading = false;
                                List<UserInfo> userInfoMoreList = new ArrayList<>();
                                if (result != null) {
                                    if (result.lastPage) {
                                        hasLoadAllData = true;
                                        hideLoadingView();
                                    }
                                    // A null result or an empty page adds nothing, but the adapter
                                    // is still refreshed and the spinner hidden.
                                    if (result.dataList != null
                                            && result.dataList.size() > 0) {
                                        userInfoMoreList.addAll(result.dataList);
                                    }
                                }
                                // Page 1 replaces what is already there; later pages are appended
                                // after the existing rows.
                                if (mPageNum == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(userInfoMoreList);
                                // The empty page is shown only when no users have been loaded at
                                // all.
                                if (dataList.size() == 0) {
                                    showEmptyPage();
                                }
                                mAdapter.notifyDataSetChanged();
                                hideLoadingProgress();
                            }
                        },
                        new io.reactivex.functions.Consumer<
                                Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                isLoading = false;
                                // Page 1 is never lowered, so retrying after a failed first load
                                // still asks for page 1.
                                if (mPageNum > 1) {
                                    mPageNum--;
                                }
                                hideLoadingProgress();
                                String emptyTip =
                                        LanguageUtil.getTextFromId("41756", "暂无数据");
                                String tip =
                                        LanguageUtil.getTextFromId("68092", "上拉加载更多");
                                // With no rows, the footer shows the no-data text; otherwise it
                                // shows the pull-up-to-load-more text, inviting another scroll
                                // that retries the failed page.
                                if (mAdapter.getData() == null
                                        || mAdapter.getData().size() == 0) {
                                    showLoadingFailTv(emptyTip);
                                } else {
                                    showLoadingFailTv(tip);
                                }
                            }
                        });
    }
}
