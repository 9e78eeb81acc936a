/*
 * Lists the group chats related to one message, fetched page by page, and opens a chat or a group
 * application when a row is tapped. initFragment reads message_id from the Uri and requests page
 * 1. The scroll listener requests further pages once the list hits its bottom. getData merges each
 * page into dataList, which the adapter was built with, and shows the total in the title.
 * mPageNum, isLoading and hasLoadAllData are shared by the scroll listener and both getData
 * callbacks, so a new page is requested only when none is pending and more remain.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.message.adapter.AssociatedTopicGroupListAdapter;
import com.zalmevel.app.businesskit.share.model.ResultTypeCode;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.UriFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.callback.result.RelGroupInfo;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.JoinGroup;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关话题群聊列表
 */
public class AssociatedTopicGroupListFragment extends UriFragment {

    /**
     * Message id from the message_id query value; sent with every page request.
     */
    String msgId;

    /**
     * Passed to the adapter at construction. getData mutates it and then calls
     * notifyDataSetChanged, and the item click reads rows from it by position.
     */
    private List<RelInfoData> dataList = new ArrayList<>();
    private final AssociatedTopicGroupListAdapter mAdapter = new AssociatedTopicGroupListAdapter(dataList);

    private View mLoadingView;
    private ProgressBar mProgressBar;
    private TextView mFailTv;
    /**
     * One-based page index. initFragment resets it to 1, a scroll-triggered load increments it
     * before calling getData, and a failed later page rolls it back.
     */
    private int mPageNum = 1;

    /**
     * True while a page request is pending, which keeps the scroll listener from firing
     * overlapping requests.
     */
    private boolean isLoading = false;
    /**
     * Set when a response reports end == 0. It stops scroll-triggered paging and is cleared again
     * at the start of every getData call.
     */
    private boolean hasLoadAllData = false;
    private int topicStatus = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_associated_topic_group_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title without a count; the success path of getData re-sets it with the total once the
        // total is known.
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "122137", "相关话题群聊"));

        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        // A tap first asks the server whether the user is already in the group. The share payload
        // built below is used only on the not-joined paths.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            RelInfoData item = dataList.get(position);

            UIMessage uiMessage = new UIMessage();
            MsgShareData msgShareData = new MsgShareData();
            // Payload for the group application page; the numeric group id is passed as a string.
            msgShareData.share_type = 2;
            msgShareData.s_groupId = "" + item.group_id;
            msgShareData.s_groupName = item.name;
            uiMessage.msgShareData = msgShareData;
            // CheckJoinGroup takes an array, and here it holds just this one group.
            long[] ids = new long[]{item.group_id};

            WeaverIMClient.getInstance().CheckJoinGroup(ids, new ResultCallback<CheckJoinGroupResult>() {
                @Override
                public void onSuccess(CheckJoinGroupResult result) {
                    // Only the first result is inspected. An empty or missing list is handled like
                    // "not joined" and opens the application page.
                    if (result.datas!=null&&result.datas.size()>0){
                        JoinGroup joinGroup = result.datas.get(0);
                        if (ResultTypeCode.ALREADY_JOINED_GROUP.getCode() == joinGroup.result) {
                            // Cached group info decides whether secret-mode authentication is
                            // needed first; on a cache miss the info is fetched from the server
                            // below.
                            GroupInfo groupInfo = AppCache.getCachedGroup(item.group_id);
                            if (groupInfo != null) {
                                if (groupInfo.groupOpenAuthentication) {
                                    ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(item.group_id);
                                    chatTarget.setSecretMode(true);
                                    // The conversation opens only after authentication succeeds;
                                    // an authentication error leaves the user on this list.
                                    SecretChatAuthManager.getInstance().authOpenSecretChat(
                                            getActivity(), chatTarget, new ResultCallback() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                                                }

                                                @Override
                                                public void onError(ErrorMsg error) {

                                                }
                                            }
                                    );
                                } else {
                                    ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(item.group_id);
                                    AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                                }
                            } else {
                                // Fetched on an IO thread and delivered on the main thread, so the
                                // navigation calls in accept run on the UI thread. The
                                // subscription is bound through autoBindLifecycle.
                                WeaverIMClient.getInstance().getGroupInfo(item.group_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .as(autoBindLifecycle())
                                        .subscribe(new Consumer<GroupInfo>() {
                                            @Override
                                            public void accept(GroupInfo groupInfo) throws Exception {
                                                // A null result falls through to a normal,
                                                // non-secret conversation.
                                                if (groupInfo != null && groupInfo.groupOpenAuthentication) {
                                                    ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(item.group_id);
                                                    chatTarget.setSecretMode(true);
                                                    SecretChatAuthManager.getInstance().authOpenSecretChat(
                                                            getActivity(), chatTarget, new ResultCallback() {
                                                                @Override
                                                                public void onSuccess(Object data) {
                                                                    AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                                                                }

                                                                @Override
                                                                public void onError(ErrorMsg error) {

                                                                }
                                                            }
                                                    );
                                                } else {
                                                    ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(item.group_id);
                                                    AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                                                }

                                            }
                                        }, Throwable::printStackTrace);
                            }
                        } else {
                            // Not yet joined: the group application share page is opened from
                            // whichever activity is currently in front.
                            AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), uiMessage,LanguageUtil.getTextFromId("123845", "群申请"));
                        }
                    }else{
                        AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), uiMessage,LanguageUtil.getTextFromId("123845", "群申请"));
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // The membership check failed, so only a toast is shown and nothing is opened.
                    AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));

                }
            });
        });

        // LoadingView
        mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.group_member_view_empty, null);
        // One footer view serves both as the paging spinner and as the empty or failure text.
        mAdapter.addFooterView(mLoadingView);
        mProgressBar = mLoadingView.findViewById(R.id.pb_loading);
        mFailTv = mLoadingView.findViewById(R.id.et_tv_content);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the list cannot move further down. Example:
                // page 1 returned end != 0 and the user scrolls to the bottom, so mPageNum becomes
                // 2 and page 2 is requested. isLoading then blocks repeats until the response
                // arrives.
                if (!recyclerView.canScrollVertically(1) && !hasLoadAllData && !isLoading) {
                    showLoadingProgress();
                    mPageNum++;
                    getData();
                }
            }
        });
    }

    /**
     * Shows the footer with its spinner and hides any message left from an earlier failure.
     */
    private void showLoadingProgress() {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mFailTv.setVisibility(View.GONE);
    }

    /**
     * Hides only the spinner; the footer view itself stays visible.
     */
    private void hideLoadingProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Swaps the spinner for a text message inside the footer.
     */
    private void showLoadingFailTv(String text) {
        mProgressBar.setVisibility(View.GONE);
        mFailTv.setVisibility(View.VISIBLE);
        mFailTv.setText(text);
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void initFragment(@Nullable Uri uri) {
        // A null Uri leaves the list unloaded.
        if (uri != null) {
            msgId = uri.getQueryParameter("message_id");
            // Starting again from page 1 makes the success path clear the old rows instead of
            // appending to them.
            mPageNum = 1;
            getData();
        }
    }

    /**
     * Requests page mPageNum for msgId, so callers set mPageNum first. The callback is registered
     * with compositeCallbackWrapper. hasLoadAllData is cleared on every call and set again only
     * when the response carries end == 0.
     */
    public void getData() {
        isLoading = true;
        hasLoadAllData = false;
        RelGroupInfoParam param = RelGroupInfoParam.buildRelGroupInfoParam(mPageNum, msgId);
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getTopicRelGroupInfo(param,
                        new ResultCallback<RelGroupInfoResult>() {
                            @Override
                            public void onSuccess(RelGroupInfoResult result) {
                                isLoading = false;
                                List<RelInfoData> tmpList = new ArrayList<>();
                                if (result != null) {
                                    List<RelGroupInfo> datas = result.datas;
                                    int end = result.end;
                                    int total = result.total;
                                    // Rows come only from the first block of result.datas; any
                                    // further blocks are ignored.
                                    if (datas.size() > 0 && datas.get(0) != null && datas.get(0).datas != null && datas.get(0).datas.size() > 0) {
                                        tmpList.addAll(datas.get(0).datas);
                                    }
                                    // end == 0 marks the last page, which stops any further
                                    // scroll-triggered loads.
                                    if (end == 0) {
                                        hasLoadAllData = true;
                                    }
                                    // Example: a total of 12 gives the base title followed by
                                    // "(12)". A total of 0 shows the base title alone.
                                    if (total > 0) {
                                        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "122137", "相关话题群聊") + "(" + total + ")");
                                    } else {
                                        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "122137", "相关话题群聊"));
                                    }
                                }
                                // Page 1 replaces the list and later pages append to it. A null
                                // result leaves tmpList empty, so page 1 then clears the list
                                // entirely.
                                if (mPageNum == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(tmpList);
                                // If nothing is left after merging, the empty page is shown; the
                                // adapter is notified either way.
                                if(dataList.size() == 0){
                                    showEmptyPage();
                                }
                                mAdapter.notifyDataSetChanged();
                                hideLoadingProgress();
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                isLoading = false;
                                // Undoes the increment made by the scroll listener, so the next
                                // bottom scroll retries the same page; page 1 is never
                                // decremented. Example: page 3 fails, mPageNum goes back to 2, and
                                // the next scroll raises it to 3 again.
                                if (mPageNum > 1) {
                                    --mPageNum;
                                }
                                hideLoadingProgress();
                                String loadSuccess = LanguageUtil.getTextFromId("41756", "暂无数据");
                                String loadFail = LanguageUtil.getTextFromId("68092", "上拉加载更多");
                                // With no rows at all, the footer shows the loadSuccess text;
                                // otherwise it shows the loadFail text.
                                if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                                    showLoadingFailTv(loadSuccess);
                                } else {
                                    showLoadingFailTv(loadFail);
                                }
                            }
                        }));
    }

    @Override
    protected boolean showFragTopBar() {
        // Enables the top bar whose title onViewCreated and getData set.
        return true;
    }
}
