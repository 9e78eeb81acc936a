/*
 * Shows a paged list of topic groups tied to one chat target and opens the chosen group. Pages
 * come from WeaverIMClient.getRelGroupList. The scroll listener asks for the next page when the
 * footer row comes into view. The request callbacks and resetAdapterDatas share mPageNum,
 * isLoading and hasLoadAllData, and together they drive which footer or empty view is shown.
 * Tapping a row checks membership first: a member opens the conversation, with secret-chat auth
 * when the group requires it, and anyone else gets the group application screen. A list reload on
 * becoming visible happens only after resetAdapterDatas has marked the tab selected.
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

public class TopicAllFragment extends BaseFragment {
    private RecyclerView rlv_all;

    /**
     * list  数据的集合
     */
    private List<RelInfoData> dataList = new ArrayList<>();
    private TopicGroupListAdapter mAdapter;
    private RelativeLayout first_load_empty;
    /**
     * Footer row appended to the adapter; it holds the spinner and the tip text for paging.
     */
    private View footerLoadView;
    private ProgressBar pb_loading;
    private TextView tv_loading_tip;

    /**
     * 当前请求数据的页数，初始值为1
     * 滑动到底部加载更多数据时，页数自增，重置数据时，页数恢复到1
     */
    private int mPageNum = 1;
    //是否正在加载
    private boolean isLoading = false;
    // 是否全部加载完成
    private boolean hasLoadAllData = false;
    //是否是当前选中的tab
    private boolean isSelected = false;
    /**
     * Sent with every list request; it is null if the no-arg constructor was used and no arguments
     * were set.
     */
    private ChatTarget chatTarget;
    private static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";

    public TopicAllFragment() {
    }

    /**
     * Also saves the target in the arguments, so a fragment rebuilt through the no-arg constructor
     * can restore it in onViewCreated.
     */
    public TopicAllFragment(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CHAT_TARGET, chatTarget);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_all_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment recreated by the system reads its chat target back from the arguments.
        if (chatTarget == null && getArguments() != null) {
            chatTarget = getArguments().getParcelable(EXTRA_CHAT_TARGET);
        }
        // Must run before the request, because the callbacks use mAdapter, the footer views and
        // the empty layout.
        initView(view);
        //拉取数据
        requestRelGroupListData();
    }


    /**
     * 请求所有的话题类型的数据
     */
    private void requestRelGroupListData() {
        // Blocks the scroll listener from starting a second request while this one is pending.
        isLoading = true;
        hasLoadAllData = false;
        WeaverIMClient.getInstance().getRelGroupList(RelGroupListParam.buildRelGroupListParam(ConversationRelTopicGroupListFragment.Topic_All, chatTarget, mPageNum), new ResultCallback<RelGroupListResult>() {
            @Override
            public void onSuccess(RelGroupListResult result) {
                isLoading = false;
                // Hides both the footer and the empty layout before the result decides which state
                // to show.
                dismissPageLoadingViews();
                List<RelInfoData> new_list = new ArrayList<>();
                // With a null result, new_list stays empty and the footer stays hidden; on page 1
                // this ends in the empty view.
                if (result != null) {
                    List<RelInfoData> infos = result.infos;
                    int end = result.end;
                    int total = result.total;
                    if (infos != null && !infos.isEmpty()) {
                        new_list.addAll(infos);
                    }
                    /**
                     * 是否还有，0-没有了，其他-还有
                     */
                    if (end == 0) {
                        hasLoadAllData = true;
                        showLoadAllDatasView();
                    } else {
                        hasLoadAllData = false;
                        showNormalProgressStatus();
                    }
                }
                // Page 1 replaces the list and later pages append to it; for example, 20 rows from
                // page 1 plus 15 from page 2 give 35.
                if (mPageNum == 1) {
                    dataList.clear();
                }
                dataList.addAll(new_list);
                // The empty view depends on the combined list, not just on this page.
                if (dataList.isEmpty()) {
                    showLoadedEmptyView();
                } else {
                    hideLoadedEmptyView();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg msg) {
                isLoading = false;
                // Undoes the increment made by the scroll listener, so the next scroll retries the
                // same page; if page 3 fails, mPageNum returns to 2 and the next scroll asks for 3
                // again.
                if (mPageNum > 1) {
                    mPageNum--;
                }
                // A failed first load with nothing to show gets the empty view instead of a toast.
                if (mPageNum == 1 && dataList.isEmpty()) {
                    showLoadedEmptyView();
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("79735", "加载失败"));
                    showNormalProgressStatus();
                }
            }
        });
    }

    /**
     * 底部加载更多的布局
     *
     * @param view
     */
    private void initLoadViews(View view) {
        pb_loading = view.findViewById(R.id.pb_loading);
        tv_loading_tip = view.findViewById(R.id.tv_loading_tip);
        // The tip stays hidden until the first result sets its text.
        tv_loading_tip.setVisibility(View.GONE);
    }

    /**
     * The footer shows the all-loaded text without a spinner.
     */
    private void showLoadAllDatasView() {
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        tv_loading_tip.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        pb_loading.setVisibility(View.GONE);
        first_load_empty.setVisibility(View.GONE);
    }

    private void showNormalProgressStatus() {
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        tv_loading_tip.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        pb_loading.setVisibility(View.GONE);
    }

    private void showPageLoadingViews() {
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.VISIBLE);
        first_load_empty.setVisibility(View.GONE);
        tv_loading_tip.setText(LanguageUtil.getTextFromId("93369", "加载中···"));
    }

    /**
     * 列表第一次加载的时候展示的view
     */
    private void showPageFirstLoadingViews() {
        footerLoadView.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        first_load_empty.setVisibility(View.GONE);
    }

    private void dismissPageLoadingViews() {
        first_load_empty.setVisibility(View.GONE);
        footerLoadView.setVisibility(View.GONE);
    }

    private void showLoadedEmptyView() {
        footerLoadView.setVisibility(View.GONE);
        if (first_load_empty != null) {
            // Skips the call when the layout is already visible.
            if (first_load_empty.getVisibility() == View.VISIBLE) {
                return;
            }
            first_load_empty.setVisibility(View.VISIBLE);
        }

    }

    private void hideLoadedEmptyView() {
        if (first_load_empty != null) {
            if (first_load_empty.getVisibility() == View.GONE) {
                return;
            }
            first_load_empty.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        rlv_all = view.findViewById(R.id.rlv_all);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rlv_all.setLayoutManager(linearLayoutManager);

        //初始化适配器
        mAdapter = new TopicGroupListAdapter(dataList);
        rlv_all.setAdapter(mAdapter);
        first_load_empty = view.findViewById(R.id.layout_empty_all);
        TextView tv_show_desc1 = view.findViewById(R.id.tv_show_desc1);
        tv_show_desc1.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));

        //添加脚布局
        footerLoadView = LayoutInflater.from(mContext).inflate(R.layout.topic_load_view, null);
        // The footer counts in getItemCount, which the scroll check below relies on.
        mAdapter.addFooterView(footerLoadView);
        initLoadViews(footerLoadView);

        // 设置监听器
        rlv_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 1、页面到底部了，没有正在加载，没有加载所有的数据，不在拖动中，需要进行加载之后的数据
                if (!hasLoadAllData && !isLoading && linearLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - mAdapter.getFooterLayoutCount() && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Set here as well as in the request, so no other scroll event gets through
                    // before the call starts.
                    isLoading = true;
                    mPageNum++;
                    showPageLoadingViews();
                    requestRelGroupListData();
                }
            }
        });

        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The adapter position is used directly as an index into dataList.
            RelInfoData item = dataList.get(position);
            UIMessage uiMessage = new UIMessage();
            // Share data for the group application screen; it is used only when the user is not a
            // member.
            MsgShareData msgShareData = new MsgShareData();
            msgShareData.share_type = 2;
            msgShareData.s_groupId = "" + item.group_id;
            msgShareData.s_groupName = item.name;
            uiMessage.msgShareData = msgShareData;
            // Only one id is queried, so only the first entry of the result is read.
            long[] groupIds = new long[]{item.group_id};
            WeaverIMClient.getInstance().CheckJoinGroup(groupIds, new ResultCallback<CheckJoinGroupResult>() {
                @Override
                public void onSuccess(CheckJoinGroupResult result) {
                    if (result.datas != null && result.datas.size() > 0) {
                        JoinGroup joinGroup = result.datas.get(0);
                        // Members go to the conversation; any other result code opens the
                        // application screen.
                        if (ResultTypeCode.ALREADY_JOINED_GROUP.getCode() == joinGroup.result) {
                            // The cached group decides whether secret-chat auth is needed; if
                            // there is no cached group, the info is fetched from the server.
                            GroupInfo group = AppCache.getCachedGroup(item.group_id);
                            if (group != null) {
                                if (group.groupOpenAuthentication) {
                                    ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(item.group_id);
                                    groupMsgTarget.setSecretMode(true);
                                    // The conversation opens only after auth succeeds; on an auth
                                    // error nothing happens.
                                    SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), groupMsgTarget, new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            AppLandModeManager.getInstance().startConversation(getActivity(), groupMsgTarget);
                                        }

                                        @Override
                                        public void onError(ErrorMsg error) {
                                        }
                                    });
                                } else {
                                    AppLandModeManager.getInstance().startConversation(getActivity(), ChatTarget.getGroupMsgTarget(item.group_id));
                                }
                            } else {
                                // Fetched on the io scheduler and handled on the main thread; the
                                // subscription is scoped through autoBindLifecycle.
                                WeaverIMClient.getInstance().getGroupInfo(item.group_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle()).subscribe(new Consumer<GroupInfo>() {
                                    @Override
                                    public void accept(GroupInfo groupInfo) throws Exception {
                                        // A null group info falls through to a normal
                                        // conversation.
                                        if (groupInfo != null && groupInfo.groupOpenAuthentication) {
                                            ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(item.group_id);
                                            groupMsgTarget.setSecretMode(true);
                                            SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), groupMsgTarget, new ResultCallback() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    AppLandModeManager.getInstance().startConversation(getActivity(), groupMsgTarget);
                                                }

                                                @Override
                                                public void onError(ErrorMsg error) {
                                                }
                                            });
                                        } else {
                                            AppLandModeManager.getInstance().startConversation(getActivity(), ChatTarget.getGroupMsgTarget(item.group_id));
                                        }
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));
                                });
                            }
                        } else {
                            // The application screen starts from AppActivityManager's current
                            // activity rather than from getActivity().
                            AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), uiMessage, LanguageUtil.getTextFromId("123845", "群申请"));
                        }
                    } else {
                        // An empty or null result list is treated the same as not joined.
                        AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), uiMessage, LanguageUtil.getTextFromId("123845", "群申请"));
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));
                }
            });
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls that arrive before onViewCreated has built the views are ignored.
        if (isVisibleToUser && mAdapter != null && rlv_all != null) {
            // The list reloads only after resetAdapterDatas has set isSelected; it restarts from
            // page 1 with the first-load footer.
            if (isSelected) {
                //重新加载
                //切换展示第一次加载
                showPageFirstLoadingViews();
                mPageNum = 1;
                requestRelGroupListData();
            }
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return false;
    }

    /**
     * Clears the list and paging state without making a request, and marks the tab selected so the
     * next visible hint reloads it. It needs initView to have run, because it uses mAdapter.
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
