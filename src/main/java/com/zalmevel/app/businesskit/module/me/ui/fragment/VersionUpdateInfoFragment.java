/*
 * Shows version update entries in a list inside a pull-to-refresh layout, under the fragment's own
 * top bar. A pull-down refresh resets the page to 1 and a pull-up load-more moves to the next
 * page. Both then call getData, and isLoadMore records which of the two was last requested so
 * finishLoad can stop the matching indicator.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.adapter.VersionUpdateInfoAdapter;
import com.zalmevel.app.businesskit.module.me.model.VerInfo;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * 版本更新信息页面
 */
public class VersionUpdateInfoFragment extends PBaseFragment {
    private RecyclerView mRecyclerView;
    private VersionUpdateInfoAdapter mAdapter;
    /**
     * The adapter is built around this list, so entries added here appear once the adapter is
     * notified.
     */
    private ArrayList<VerInfo> mVerInfoList = new ArrayList<>();
    private SmartRefreshLayout mRefreshlayout;

    /**
     * Tells finishLoad whether to stop the load-more or the refresh indicator.
     */
    private boolean isLoadMore = false;
    /**
     * One-based page; refresh resets it to 1 and each load-more adds one.
     */
    private int mPageNo = 1;

    public static VersionUpdateInfoFragment newInstance() {
        return new VersionUpdateInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        getTopBar().setTitle(LanguageUtil.getTextFromId("40293", "更新日志"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_update_info_layout;
    }

    private void init(View view) {
        // Without a view there is nothing to bind, so no listener is set and no data is requested.
        if (null == view) {
            return;
        }
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRefreshlayout = view.findViewById(R.id.pull_refresh_layout);
        mRefreshlayout.setEnableLoadMore(true);
        mRefreshlayout.setEnableRefresh(true);
        mRefreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Set before getData so the request that follows is treated as a load-more when it
                // ends.
                isLoadMore = true;
                mPageNo++;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = false;
                mPageNo = 1;
                getData();
            }
        });
        mAdapter = new VersionUpdateInfoAdapter(getActivity(), mVerInfoList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by a divider of size 1 in the divider colour, with a 15dp margin
        // converted to pixels and a 0 margin.
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(ContextCompat.getColor(getActivity(), R.color.divider_EBEBEB))
                        .size(1).margin(Utils.dip2px(getActivity(), 15.0F), 0)
                        .build());
        mRecyclerView.setAdapter(mAdapter);

        // The first request runs with page 1 and isLoadMore false, so it ends as a refresh.
        getData();
    }

    private void getData() {
    }

    private void finishLoad() {
        if (isLoadMore) {
            mRefreshlayout.finishLoadMore();
        } else {
            mRefreshlayout.finishRefresh();
        }
    }
    @Override
    protected boolean showFragTopBar(){
        // This page always shows the fragment's own top bar.
        return true;
    }
}
