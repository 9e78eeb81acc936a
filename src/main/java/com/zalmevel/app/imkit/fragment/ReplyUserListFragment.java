/*
 * Lists the users who quick-replied to one message, read from locally stored data rather than
 * requested from the server. newInstance puts the message id into the arguments. onViewCreated
 * uses it to load the stored JSON, parses it as RepeatMsgResult and hands its user list to the
 * adapter. Tapping a row opens that user's person card through IAppLandModeService when the
 * service loads.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.ReplyUserListAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgUserInfo;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;

/**
 * 快捷回复点赞人的列表
 */
public class ReplyUserListFragment extends BaseFragment {
    /**
     * Argument key that newInstance writes and onViewCreated reads.
     */
    public static final String MSG_ID = "MSG_ID";
    /**
     * Stays null when there are no arguments or no stored data for the message, and is passed to
     * the adapter as it is.
     */
    private ArrayList<RepeatMsgUserInfo> dataList;
    private ReplyUserListAdapter mAdapter;

    public static ReplyUserListFragment newInstance(String msgId) {
        ReplyUserListFragment replyUserListFragment = new ReplyUserListFragment();
        Bundle args = new Bundle();
        args.putString(MSG_ID, msgId);
        replyUserListFragment.setArguments(args);
        return replyUserListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_reply_user_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup runs first, before getTopBar is used below.
        super.onViewCreated(view, savedInstanceState);

        //数据获取
        if (getArguments() != null) {
            String msgId = getArguments().getString(MSG_ID);
            // Data comes from OfflineDataUtil keyed by the message id; an empty result leaves
            // dataList null.
            String msgData = OfflineDataUtil.getRepeatMsgData(msgId);
            if (!TextUtils.isEmpty(msgData)) {
                dataList = GsonUtil.getObject(msgData, RepeatMsgResult.class).getUser_info();
            }
        }

        //页面初始化
        IAppLandModeService landModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        getTopBar().setTitle(LanguageUtil.getTextFromId(mActivity, "144778", "\u5feb\u6377\u56de\u590d\u5217\u8868"));

        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ReplyUserListAdapter(dataList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no loaded service, taps do nothing.
                if (landModeService != null) {
                    //跳转个人卡片
                    RepeatMsgUserInfo item = (RepeatMsgUserInfo)adapter.getItem(position);
                    // Rows with no item or no user are ignored, since the card needs both cid and
                    // uid.
                    if (item != null && item.getUser() != null) {
                        landModeService.startPersonCardView(mActivity, item.getUser().getCid(), item.getUser().getUid());
                    }
                }
            }
        });
    }

    @Override
    protected boolean showFragTopBar() {
        // Keeps the top bar shown, whose title onViewCreated sets.
        return true;
    }
}
