/*
 * Shows a paged list of ended topic groups for a chat target and opens a group when its row is
 * tapped. onViewCreated builds the list, footer and empty view in initView, then requests page
 * one. requestRelGroupListData fetches one page from the IM client, appends it to dataList and
 * switches the footer between its loading, more-to-load and all-loaded states. A scroll listener
 * asks for the next page when the footer row comes into view, guarded by isLoading and
 * hasLoadAllData. Calling resetAdapterDatas and then making the fragment visible restarts the list
 * from page one.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TopicEndFragment extends BaseFragment {
    /**
     * Chat target whose related groups are listed. It is passed into every page request and
     * restored from the arguments when the fragment is recreated through the empty constructor.
     */
    private ChatTarget chatTarget;
    /**
     * Arguments key under which the constructor stores the chat target and onViewCreated reads it
     * back.
     */
    private static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";

    private RecyclerView rlv_end;
    /**
     * Adapter over dataList with one footer row, the load-more view added in initView.
     */
    private TopicGroupListAdapter mAdapter;

    /**
     * Load more view
     */
    private View footerLoadView;
    /**
     * Spinner and tip text inside the footer view. initLoadViews looks them up and the show and
     * dismiss methods toggle them.
     */
    private ProgressBar pb_loading;
    private TextView tv_loading_tip;
    /**
     * Layout shown instead of rows when a request leaves dataList empty. It belongs to the
     * fragment layout, not to the footer.
     */
    private RelativeLayout first_load_empty;

    /**
     * End topic tab data list
     */
    private List<RelInfoData> dataList = new ArrayList<>();

    /**
     * Page requested
     */
    private int mPageNum = 1;

    /**
     * Set while a page request is in flight so the scroll listener does not start a second one.
     * Both callbacks and resetAdapterDatas clear it.
     */
    private boolean isLoading = false;
    /**
     * Set when the server reports end == 0. It stops the scroll listener from asking for more
     * pages until a new request clears it.
     */
    private boolean hasLoadAllData = false;
    /**
     * Becomes true in resetAdapterDatas and is never cleared here, so from then on the fragment
     * reloads page one each time it becomes visible.
     */
    private boolean isSelect = false;

    /**
     * Empty constructor lets the system recreate the fragment; chatTarget then comes back from the
     * arguments in onViewCreated.
     */
    public TopicEndFragment() {
    }

    /**
     * Keeps the target in the field for immediate use and also in the arguments so it survives
     * recreation.
     */
    public TopicEndFragment(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CHAT_TARGET, chatTarget);
        setArguments(args);
    }

    @Override
    protected boolean showFragTopBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_end_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment recreated by the system reads its chat target back from the arguments.
        if (chatTarget == null && getArguments() != null) {
            chatTarget = getArguments().getParcelable(EXTRA_CHAT_TARGET);
        }
        // Views and adapter must exist before the first request, because its callback updates the
        // footer, dataList and mAdapter.
        initView(view);
        requestRelGroupListData();
    }

    /**
     * Load more loading Initialize
     *
     * @param view
     */
    private void initLoadViews(View view) {
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tv_loading_tip = (TextView) view.findViewById(R.id.tv_loading_tip);
        // Tip text starts hidden; the state methods show it once a result arrives or a next page
        // is loading.
        tv_loading_tip.setVisibility(View.GONE);
    }

    /**
     * Show all data loaded
     */
    private void showLoadAllDatasView() {
        // Footer stays visible with the all-loaded text and no spinner, so the user can see the
        // list has ended.
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        tv_loading_tip.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        pb_loading.setVisibility(View.GONE);
        first_load_empty.setVisibility(View.GONE);
    }

    /**
     * Show page loading
     */
    private void showPageLoadingViews() {
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.VISIBLE);
        first_load_empty.setVisibility(View.GONE);

        tv_loading_tip.setText(LanguageUtil.getTextFromId("93369", "加载中···"));
    }

    /**
     * Dismiss page loading views
     */
    private void dismissPageLoadingViews() {
        // Hides the whole footer. When a result object is present, the success callback then shows
        // it again in the all-loaded or more-to-load state.
        footerLoadView.setVisibility(View.GONE);
        first_load_empty.setVisibility(View.GONE);
    }

    /**
     * Show empty view
     */
    private void showLoadedEmptyView() {
        footerLoadView.setVisibility(View.GONE);
        // The null check and visibility test make the call do nothing when the empty layout is
        // missing or already shown.
        if (first_load_empty != null && first_load_empty.getVisibility() != View.VISIBLE) {
            first_load_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show normal progress status
     */
    private void showNormalProgressStatus() {
        // Idle footer state: the tip invites the user to pull up for more and the spinner is
        // hidden. It is also used after a failed page load, so scrolling to the footer retries.
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        tv_loading_tip.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * Show page loading
     */
    private void showPageFirstLoadingViews() {
        // Used for a first-page reload: the footer shows only the spinner, and the empty layout is
        // hidden while the request runs.
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        first_load_empty.setVisibility(View.GONE);
    }

    /**
     * Hide empty view
     */
    private void hideLoadedEmptyView() {
        if (first_load_empty != null && first_load_empty.getVisibility() != View.GONE) {
            first_load_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Request data
     */
    private void requestRelGroupListData() {
        // Marking the request as in flight first keeps the scroll listener from firing again.
        // Clearing hasLoadAllData lets the result decide afresh whether more pages exist.
        isLoading = true;
        hasLoadAllData = false;

        // Page number comes from mPageNum. The scroll listener has already advanced it for a
        // next-page load, and it is set to 1 for a reload.
        RelGroupListParam param = RelGroupListParam
                .buildRelGroupListParam(ConversationRelTopicGroupListFragment.Topic_End, chatTarget,
                        mPageNum);

        WeaverIMClient.getInstance().getRelGroupList(param, new ResultCallback<RelGroupListResult>() {
            @Override
            public void onSuccess(RelGroupListResult relGroupListResult) {
                // Footer is hidden first and shown again below only when the result object is
                // present, so a null result leaves no footer.
                isLoading = false;
                dismissPageLoadingViews();
                // Collects this page's rows. It stays empty when the result or its infos list is
                // null or empty.
                List<RelInfoData> dataTemp = new ArrayList<>();

                if (null != relGroupListResult) {
                    List<RelInfoData> infos = relGroupListResult.infos;
                    int end = relGroupListResult.end;
                    int total = relGroupListResult.total;

                    if (infos != null && !infos.isEmpty()) {
                        dataTemp.addAll(infos);
                    }

                    // Example: page 2 returns 20 rows with end 0, so those rows are added and the
                    // footer switches to the all-loaded text. Any other end value keeps the
                    // pull-up text and allows further pages.
                    if (end == 0) {// no more data
                        hasLoadAllData = true;
                        showLoadAllDatasView();
                    } else {
                        hasLoadAllData = false;
                        showNormalProgressStatus();
                    }
                }

                // Page one replaces the list, so a reload after resetAdapterDatas or a visibility
                // change does not duplicate rows; later pages append.
                if (mPageNum == 1) {
                    dataList.clear();
                }

                dataList.addAll(dataTemp);

                // The empty-view decision uses the whole accumulated list, so an empty later page
                // does not blank out rows already shown.
                if (dataList.isEmpty()) {
                    showLoadedEmptyView();
                } else {
                    hideLoadedEmptyView();
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                isLoading = false;
                // The failed page is given back: if page 3 fails, mPageNum returns to 2, and the
                // next scroll to the footer asks for page 3 again.
                if (mPageNum > 1) {
                    mPageNum--;
                }
                // A failed first load with nothing shown gets the empty view and no toast.
                // Otherwise the user sees a failure toast and the footer returns to the pull-up
                // state.
                if (mPageNum == 1 && dataList.isEmpty()) {
                    showLoadedEmptyView();
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("79735", "加载失败"));
                    showNormalProgressStatus();
                }
            }
        });
    }

    private void initView(View view) {
        rlv_end = (RecyclerView) view.findViewById(R.id.rlv_end);
        // Kept final so the scroll listener can read the last visible position from it.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rlv_end.setLayoutManager(linearLayoutManager);
        mAdapter = new TopicGroupListAdapter(dataList);
        rlv_end.setAdapter(mAdapter);
        first_load_empty = (RelativeLayout) view.findViewById(R.id.layout_empty_end);

        TextView tv_show_desc1 = (TextView) view.findViewById(R.id.tv_show_desc1);
        tv_show_desc1.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));

        //load more
        footerLoadView = LayoutInflater.from(mContext).inflate(R.layout.topic_load_view, null);
        mAdapter.addFooterView(footerLoadView);
        initLoadViews(footerLoadView);

        rlv_end.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // These checks run on every scroll state change. Once all data is loaded or a
                // request is running, nothing more is requested.
                if (hasLoadAllData) {
                    return;
                }

                if (isLoading) {
                    return;
                }

                // targetPosition is the adapter position just past the data rows, which is the
                // footer's position when no header is added. Example: 10 rows plus 1 footer give
                // itemCount 11 and a target of 10. Loading starts only when the footer is the last
                // visible row and the finger is not dragging, that is, while idle or settling.
                int targetPosition =
                        mAdapter.getItemCount() - mAdapter.getFooterLayoutCount();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (lastPosition == targetPosition && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    // isLoading is also set here before the request, so a second state change
                    // arriving before the request starts cannot add another page.
                    isLoading = true;
                    mPageNum++;
                    showPageLoadingViews();
                    requestRelGroupListData();
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used directly as an index into dataList.
                RelInfoData itemData = dataList.get(position);
                // sharedMessage carries the tapped group's id and name. It is built before the
                // join check so both not-joined branches of the callback can hand it to the share
                // flow.
                UIMessage sharedMessage = new UIMessage();
                MsgShareData msgShareData = new MsgShareData();
                msgShareData.share_type = 2;
                msgShareData.s_groupId = itemData.group_id + "";
                msgShareData.s_groupName = itemData.name;
                sharedMessage.msgShareData = msgShareData;
                long[] ids = {itemData.group_id};
                // Membership is checked for this single group id. The first entry of the result
                // decides between opening the conversation and starting the group share flow.
                WeaverIMClient.getInstance()
                        .CheckJoinGroup(ids, new ResultCallback<CheckJoinGroupResult>() {
                            @Override
                            public void onSuccess(CheckJoinGroupResult checkJoinGroupResult) {
                                if (null != checkJoinGroupResult.datas &&
                                    checkJoinGroupResult.datas.size() > 0) {
                                    JoinGroup data = checkJoinGroupResult.datas.get(0);
                                    if (ResultTypeCode.ALREADY_JOINED_GROUP.getCode() ==
                                        data.result) {
                                        // For a joined group, cached group info is used when
                                        // present so the authentication flag can be read without a
                                        // network call.
                                        GroupInfo info = AppCache.getCachedGroup(itemData.group_id);
                                        if (null != info) {
                                            // Groups with the authentication flag open in secret
                                            // mode, and only after authOpenSecretChat succeeds; on
                                            // its error nothing opens.
                                            if (info.groupOpenAuthentication) {
                                                ChatTarget groupTarget = ChatTarget.getGroupMsgTarget(itemData.group_id);
                                                groupTarget.setSecretMode(true);
                                                SecretChatAuthManager.getInstance()
                                                        .authOpenSecretChat(getActivity(), groupTarget,
                                                                new ResultCallback() {
                                                                    @Override
                                                                    public void onSuccess(Object o) {
                                                                        AppLandModeManager.getInstance()
                                                                                .startConversation(
                                                                                        getActivity(),
                                                                                        groupTarget);
                                                                    }

                                                                    @Override
                                                                    public void onError(ErrorMsg errorMsg) {
                                                                    }
                                                                });

                                            } else {
                                                AppLandModeManager.getInstance().
                                                        startConversation(
                                                                getActivity(),
                                                                ChatTarget.getGroupMsgTarget(
                                                                        itemData.group_id));
                                            }
                                        } else {
                                            // On a cache miss, group info is fetched on an io
                                            // thread, delivered on the main thread and bound to
                                            // the fragment lifecycle through autoBindLifecycle.
                                            // The same auth-or-open choice is then made, and a
                                            // null groupInfo opens the plain conversation.
                                            WeaverIMClient.getInstance()
                                                    .getGroupInfo(itemData.group_id)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(
                                                            AndroidSchedulers.mainThread())
                                                    .as(autoBindLifecycle())
                                                    .subscribe(groupInfo -> {
                                                        if (null != groupInfo &&
                                                            groupInfo.groupOpenAuthentication) {
                                                            ChatTarget groupTarget = ChatTarget.getGroupMsgTarget(itemData.group_id);
                                                            groupTarget.setSecretMode(true);
                                                            SecretChatAuthManager.getInstance()
                                                                    .authOpenSecretChat(getActivity(),
                                                                            groupTarget,
                                                                            new ResultCallback() {
                                                                                @Override
                                                                                public void onSuccess(Object o) {
                                                                                    AppLandModeManager.getInstance()
                                                                                            .startConversation(
                                                                                                    getActivity(),
                                                                                                    groupTarget);
                                                                                }

                                                                                @Override
                                                                                public void onError(ErrorMsg errorMsg) {
                                                                                }
                                                                            });

                                                        } else {
                                                            AppLandModeManager.getInstance().
                                                                    startConversation(
                                                                            getActivity(),
                                                                            ChatTarget.getGroupMsgTarget(
                                                                                    itemData.group_id));
                                                        }
                                                    }, throwable -> {
                                                        // A fetch failure prints the stack trace and shows
                                                        // the request-error toast, and no conversation is
                                                        // opened.
                                                        throwable.printStackTrace();
                                                        AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));
                                                    });

                                        }
                                    } else {
                                        // shared group
                                        AppLandModeManager.getInstance()
                                                .startGroupShareMsg(
                                                        AppActivityManager.getInstance().getCurrentActivity(),
                                                        sharedMessage, LanguageUtil.getTextFromId("123845", "群申请"));
                                    }
                                } else {
                                    // shared group
                                    AppLandModeManager.getInstance()
                                            .startGroupShareMsg(
                                                    AppActivityManager.getInstance().getCurrentActivity(),
                                                    sharedMessage, LanguageUtil.getTextFromId("123845", "群申请"));
                                }
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                // A failed membership check only shows the request-error toast;
                                // nothing is opened.
                                AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));
                            }
                        });
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only after the views are built and resetAdapterDatas has set isSelect; before
        // that, becoming visible does nothing here.
        if (isVisibleToUser && null != mAdapter) {
            if (null != rlv_end && isSelect) {
                // show first-page loading and reload
                showPageFirstLoadingViews();
                // Going back to page 1 makes the success callback clear dataList before it adds
                // the new rows.
                mPageNum = 1;
                requestRelGroupListData();
            }
        }
    }

    /**
     * Clears paging state and rows so the next visible-hint reload starts from page one. It needs
     * initView to have run, since it calls mAdapter directly.
     */
    public void resetAdapterDatas() {
        isSelect = true;
        mPageNum = 1;
        hasLoadAllData = false;
        isLoading = false;
        // Clearing dataList and notifying the adapter leaves the list blank until the reload's
        // rows arrive.
        dataList.clear();
        mAdapter.notifyDataSetChanged();
    }
}
