/*
 * Expanded list of pinned messages shown in a vertical RecyclerView. The adapter is built on the
 * first initAndRefreshData call with the pinned list and group info from the registered
 * IMessageTop, and it forwards locate and delete actions back to it. Later calls do not fetch the
 * list again and only notify the existing adapter. Tapping the root area asks IMessageTop to close
 * the list.
 */
package com.zalmevel.app.imkit.widget.messageTop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.util.rx.RxBindingUtils;

/**
 * 置顶消息列表View
 *
 */

public class MessageTopListView extends LinearLayout {
    private RelativeLayout rlRoot;
    private RecyclerView rvTopList;
    private RelativeLayout rlIndicator;
    private IMessageTop iMessageTop;
    private TopMessageListAdapter adapter;

    public MessageTopListView(Context context) {
        this(context, null);
    }

    public MessageTopListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MessageTopListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context == null) return;
        inflate(context, R.layout.et_list_view_message_top, this);
        rlRoot = findViewById(R.id.rl_root);
        rvTopList = findViewById(R.id.rv_top_list);
        rlIndicator = findViewById(R.id.rl_indicator);
        rvTopList.setLayoutManager(new LinearLayoutManager(getContext()));
        initListener();
    }

    public void registerIMessageTop(IMessageTop iMessageTop) {
        this.iMessageTop = iMessageTop;
    }

    public void initAndRefreshData() {
        // Without a registered IMessageTop no adapter is created, and setGroupInfoAndRefresh stays
        // a no-op.
        if (iMessageTop == null) return;
        if (adapter == null) {
            adapter = new TopMessageListAdapter(iMessageTop.obtainTopMsgList(), iMessageTop.getGroupInfo(), new TopMessageListAdapter.ITopMessageListener() {
                @Override
                public void onLocate(String topMsgId) {
                    iMessageTop.onLocate(topMsgId);
                }

                @Override
                public void onDelete(String topMsgId) {
                    iMessageTop.onDelete(topMsgId);
                }
            });
            adapter.setIMessageTop(iMessageTop);
            rvTopList.setAdapter(adapter);
        } else {
            // obtainTopMsgList is not called again here, so the adapter redraws from the data it
            // was built with.
            adapter.notifyDataSetChanged();
        }
    }

    public void setGroupInfoAndRefresh(GroupInfo groupInfo) {
        // Before the first initAndRefreshData the group info is dropped; later the adapter gets it
        // from getGroupInfo when it is created.
        if (adapter != null) {
            adapter.setGroupInfo(groupInfo);
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(rlRoot, v -> {
            if (iMessageTop != null) {
                iMessageTop.close();
            }
        });
    }
}
