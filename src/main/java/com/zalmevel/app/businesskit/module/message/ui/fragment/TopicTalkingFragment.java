/*
 * Shows a paged list of related topic groups for one chat target, fetched from the IM client, and
 * opens a group when an item is tapped. onViewCreated restores the chat target, builds the list
 * and its footer, then requests page 1. The scroll listener raises mPageNum and requests the next
 * page, and the result callback merges each page into dataList, which the adapter reads directly.
 * isLoading and hasLoadAllData gate paging. A tap first checks group membership, then opens the
 * conversation or a group-application share screen.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.message.adapter.TopicGroupListAdapter;
import com.zalmevel.app.businesskit.share.model.ResultTypeCode;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.callback.result.RelGroupListResult;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.JoinGroup;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.sdk.param.RelGroupListParam;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TopicTalkingFragment extends BaseFragment {

    /**
     * Built around dataList itself, so changing dataList and calling notifyDataSetChanged is how
     * the list refreshes.
     */
    private TopicGroupListAdapter mAdapter;
    /**
     * Holds every page loaded so far and is cleared only when a page-1 result arrives. Item clicks
     * index into it by adapter position.
     */
    private List<RelInfoData> dataList = new ArrayList<>();
    private RecyclerView rlv_talking;
    /**
     * Page number sent with each request, starting at 1. It is raised before a next-page request
     * and lowered again if that request fails.
     */
    private int mPageNum = 1;

    /**
     * True from the start of a request until either callback runs, so the scroll listener cannot
     * start overlapping requests.
     */
    private boolean isLoading = false;
    /**
     * Set when the server reports end == 0; while true, scrolling starts no more requests.
     */
    private boolean hasLoadAllData = false;
    /**
     * Only resetAdapterDatas sets this; it decides whether becoming visible triggers a reload.
     */
    private boolean isSelected = false;
    private ChatTarget chatTarget;
    private static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";


    @Override
    protected boolean showFragTopBar() {
        return false;
    }

    /**
     * The chat target is passed in through the constructor and is also saved in the arguments, so
     * a fragment recreated by the system reads it back in onViewCreated.
     */
    public TopicTalkingFragment(ChatTarget chatTarget){
        this.chatTarget = chatTarget;
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CHAT_TARGET, chatTarget);
        setArguments(args);
    }

    /**
     * The system calls this no-argument constructor when it recreates the fragment, so chatTarget
     * stays null until onViewCreated reads the arguments.
     */
    public TopicTalkingFragment(){
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_talking_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This must run before requestRelGroupListData, because the request sends chatTarget.
        if (chatTarget == null && getArguments() != null) {
            chatTarget = getArguments().getParcelable(EXTRA_CHAT_TARGET);
        }
        // The views are built before the request, because its callbacks use mAdapter and the
        // footer views.
        initView(view);
        requestRelGroupListData();
    }

    private ProgressBar pb_loading;
    private TextView tv_loading_tip;

    /**
     * These views live inside the list footer, not the fragment layout. The tip stays hidden until
     * one of the state methods below shows it.
     */
    private void initLoadViews(View view) {
        pb_loading = view.findViewById(R.id.pb_loading);
        tv_loading_tip = view.findViewById(R.id.tv_loading_tip);
        tv_loading_tip.setVisibility(View.GONE);
    }

    /**
     * End-of-list state: the footer shows only the tip text, and the spinner and the empty layout
     * are hidden.
     */
    private void showLoadAllDatasView() {
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        tv_loading_tip.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        pb_loading.setVisibility(View.GONE);
        first_load_empty.setVisibility(View.GONE);
    }

    /**
     * Next-page state: the footer shows both the spinner and a loading tip.
     */
    private void showPageLoadingViews(){
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.VISIBLE);
        first_load_empty.setVisibility(View.GONE);
        tv_loading_tip.setText(LanguageUtil.getTextFromId("93369", "加载中···"));
    }

    /**
     * Hides the whole footer. Each success calls this first, and a later state method may show the
     * footer again.
     */
    private void dismissPageLoadingViews(){
        footerLoadView.setVisibility(View.GONE);
        first_load_empty.setVisibility(View.GONE);
    }

    /**
     * Used when no rows are loaded at all. The footer is hidden so only the empty layout shows.
     */
    private void showLoadedEmptyView(){
        footerLoadView.setVisibility(View.GONE);
        if(first_load_empty != null && first_load_empty.getVisibility() != View.VISIBLE) {
            first_load_empty.setVisibility(View.VISIBLE);
        }
    }
    /**
     * First-page state: spinner only, with no tip text.
     */
    private void showPageFirstLoadingViews(){
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        first_load_empty.setVisibility(View.GONE);
    }

    private void hideLoadedEmptyView() {
        if(first_load_empty != null && first_load_empty.getVisibility() != View.GONE) {
            first_load_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Idle state between pages: the tip invites the user to pull up for more, and the spinner is
     * hidden.
     */
    private void showNormalProgressStatus(){
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        tv_loading_tip.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * Sends the current mPageNum, so callers set the page first. chatTarget is copied into a final
     * local before the request is built.
     */
    private void requestRelGroupListData(){
        isLoading = true;
        hasLoadAllData = false;
        final ChatTarget talkingChatTarget = this.chatTarget;
        WeaverIMClient.getInstance().getRelGroupList(RelGroupListParam.buildRelGroupListParam(ConversationRelTopicGroupListFragment.Topic_Talking,talkingChatTarget,mPageNum), new ResultCallback<RelGroupListResult>() {
            @Override
            public void onSuccess(RelGroupListResult result) {
                    // The footer is dismissed first, then the end flag picks one of two footer
                    // states. If result is null, the footer stays hidden and hasLoadAllData stays
                    // false.
                    isLoading = false;
                    dismissPageLoadingViews();

                    List<RelInfoData> itemList = new ArrayList<>();
                    if (result != null) {
                        List<RelInfoData> infos = result.infos;
                        int end = result.end;
                        int total = result.total;
                        if (infos != null && !infos.isEmpty()) {
                            itemList.addAll(infos);
                        }
                        // end == 0 means there are no more pages to load
                        if (end == 0) {
                            hasLoadAllData = true;
                            showLoadAllDatasView();
                        } else {
                            hasLoadAllData = false;
                            showNormalProgressStatus();
                        }
                    }
                    // Page 1 replaces the list and later pages append to it; for example, 10 rows
                    // on page 1 and 10 on page 2 give 20 rows.
                    if(mPageNum == 1){
                        dataList.clear();
                    }
                    dataList.addAll(itemList);
                    // The empty check covers the whole list, not just this page, so an empty later
                    // page keeps the earlier rows visible.
                    if(dataList.isEmpty()){
                        showLoadedEmptyView();
                    }else{
                        hideLoadedEmptyView();
                    }
                    mAdapter.notifyDataSetChanged();
                }


            @Override
            public void onError(ErrorMsg msg) {
                // Undoes the page increment: if page 3 fails, mPageNum goes back to 2, so the next
                // scroll asks for page 3 again.
                isLoading = false;
                if(mPageNum > 1){
                    mPageNum--;
                }
                // A failure with nothing loaded shows the empty layout. Otherwise the rows stay, a
                // failure toast appears and the footer returns to the pull-up prompt.
                if(mPageNum == 1 && dataList.isEmpty()){
                   showLoadedEmptyView();
                } else{
                    AppToast.toastShort(LanguageUtil.getTextFromId("79735", "加载失败"));
                    showNormalProgressStatus();
                }
            }
        });
    }

    private RelativeLayout first_load_empty;
    private View footerLoadView;

    private void initView(View view) {

        rlv_talking = view.findViewById(R.id.rlv_talking);
        // The scroll listener also uses this manager to find the last visible position.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rlv_talking.setLayoutManager(linearLayoutManager);

        mAdapter = new TopicGroupListAdapter(dataList);
        rlv_talking.setAdapter(mAdapter);

        first_load_empty = view.findViewById(R.id.layout_empty_talking);

        TextView tv_show_desc1 = view.findViewById(R.id.tv_show_desc1);
        tv_show_desc1.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));

        // Inflated without a parent and added as the adapter's footer, so it sits after the last
        // data row.
        footerLoadView = LayoutInflater
                .from(mContext).inflate(R.layout.topic_load_view, null);
        mAdapter.addFooterView(footerLoadView);
        initLoadViews(footerLoadView);



        rlv_talking.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (!hasLoadAllData && !isLoading) {
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // No header is added, so getItemCount minus the footer count is the footer's
                    // position. With 10 rows, the footer is at 10, and loading starts once it is
                    // visible and the list is not being dragged.
                    if (lastVisibleItemPosition == (mAdapter.getItemCount() - mAdapter.getFooterLayoutCount()) &&
                            newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        // The flag is set here as well, so further scroll-state changes before the
                        // request starts do not load the same page twice.
                        isLoading = true;
                        mPageNum = mPageNum + 1;
                        showPageLoadingViews();
                        requestRelGroupListData();
                    }
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter position equals the dataList index, because the list has no header.
                RelInfoData item = dataList.get(position);
                // This share message is only used when the user is not already a member of the
                // group.
                UIMessage uiMessage = new UIMessage();
                MsgShareData shareData = new MsgShareData();
                shareData.share_type = 2;
                shareData.s_groupId = item.group_id + "";
                shareData.s_groupName = item.name;
                uiMessage.msgShareData = shareData;
                long[] groupIds = { item.group_id };
                // Checks membership for a single group, so only the first entry of the result is
                // read.
                WeaverIMClient.getInstance().CheckJoinGroup(groupIds,
                        new ResultCallback<CheckJoinGroupResult>() {
                            @Override
                            public void onSuccess(CheckJoinGroupResult result) {
                                if (result.datas != null && result.datas.size() > 0) {
                                    final JoinGroup group = result.datas.get(0);
                                    // For a group already joined, cached group info decides
                                    // whether a secret-chat check comes first. Without a cache
                                    // entry, the info is fetched.
                                    if (ResultTypeCode.ALREADY_JOINED_GROUP.getCode() == group.result) {
                                        GroupInfo cachedGroup = AppCache.getCachedGroup(item.group_id);
                                        if (cachedGroup != null) {
                                            // Groups that require authentication open in secret
                                            // mode only after authOpenSecretChat succeeds. If it
                                            // fails, nothing is opened.
                                            if(cachedGroup.groupOpenAuthentication){
                                                ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(item.group_id);
                                                groupMsgTarget.setSecretMode(true);
                                                SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), groupMsgTarget, new ResultCallback() {
                                                    @Override
                                                    public void onSuccess(Object result) {
                                                        AppLandModeManager.getInstance()
                                                                .startConversation(getActivity(), groupMsgTarget);
                                                    }

                                                    @Override
                                                    public void onError(ErrorMsg msg) {

                                                    }
                                                });
                                            }else {
                                                AppLandModeManager.getInstance()
                                                        .startConversation(getActivity(), ChatTarget
                                                                .getGroupMsgTarget(item.group_id));
                                            }
                                        } else {
                                            // Fetches on the io scheduler and handles the result
                                            // on the main thread, where the conversation is
                                            // started.
                                            WeaverIMClient.getInstance().getGroupInfo(item.group_id)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .as(autoBindLifecycle()).subscribe(new Consumer<GroupInfo>() {
                                                @Override
                                                public void accept(GroupInfo groupInfo) throws Exception {
                                                    // A null groupInfo falls through to opening a normal
                                                    // conversation.
                                                    if(groupInfo != null && groupInfo.groupOpenAuthentication){
                                                        ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(item.group_id);
                                                        groupMsgTarget.setSecretMode(true);
                                                        SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), groupMsgTarget, new ResultCallback() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                AppLandModeManager.getInstance()
                                                                        .startConversation(getActivity(), groupMsgTarget);
                                                            }

                                                            @Override
                                                            public void onError(ErrorMsg msg) {

                                                            }
                                                        });
                                                    }else {
                                                        AppLandModeManager.getInstance()
                                                                .startConversation(getActivity(), ChatTarget
                                                                        .getGroupMsgTarget(item.group_id));
                                                    }
                                                }
                                            }, throwable -> {
                                                // If the fetch fails, no screen opens and the user
                                                // sees a request-error toast.
                                                throwable.printStackTrace();
                                                AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));
                                            });
                                        }
                                    } else {
                                        // Not a member: opens the group-application share screen
                                        // with the prepared message, using the current foreground
                                        // activity.
                                        AppLandModeManager.getInstance().startGroupShareMsg(
                                                AppActivityManager.getInstance().getCurrentActivity(),
                                                uiMessage, LanguageUtil.getTextFromId("123845", "群申请"));
                                    }
                                } else {
                                    // An empty or missing result is handled the same as not being
                                    // a member.
                                    AppLandModeManager.getInstance().startGroupShareMsg(
                                            AppActivityManager.getInstance().getCurrentActivity(),
                                            uiMessage, LanguageUtil.getTextFromId("123845", "群申请"));
                                }

                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                // If the membership check fails, no screen opens and a toast is
                                // shown.
                                AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));
                            }
                        });
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from page 1 only when the views exist, which needs initView to have run, and
        // after resetAdapterDatas has set isSelected.
        if (isVisibleToUser && mAdapter != null && rlv_talking !=null && isSelected) {
            // Resets to page 1, so the page-1 success path replaces whatever is in dataList.
            showPageFirstLoadingViews();
            mPageNum = 1;
            requestRelGroupListData();
        }

    }
    /**
     * Clears paging state and the visible rows but does not send a request itself. The reload
     * happens in setUserVisibleHint once the fragment becomes visible. mAdapter must already
     * exist, so call this only after initView.
     */
    public void resetAdapterDatas() {
        isSelected = true;
        mPageNum = 1;
        hasLoadAllData = false;
        isLoading = false;
        dataList.clear();
        mAdapter.notifyDataSetChanged();
    }
}
