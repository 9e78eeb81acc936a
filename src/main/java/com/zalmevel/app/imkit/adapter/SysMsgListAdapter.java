/*
 * Binds system messages into SysMsgView rows, handing each row the shared listener and its
 * message. Every distinct view bound so far is kept in a list that callers can read back. The type
 * set by setType decides whether rows show the handle mark. Long presses report the message
 * together with its current adapter position.
 */
package com.zalmevel.app.imkit.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.widget.SysMsgView;
import com.zalmevel.app.imlib.domain.UISysMessage;

import java.util.ArrayList;
import java.util.List;

public class SysMsgListAdapter extends BaseQuickAdapter<UISysMessage, BaseViewHolder> {

    private final SysMsgListAdapterListener mListener;
    private int contextMenuIndex;
    private ArrayList<SysMsgView> mLoadedView = new ArrayList<>();
    private int gType = 1;//系统消息类型

    public interface SysMsgListAdapterListener extends SysMsgView.SysMsgViewListener {
        void onUpFetch();

        void onLongClick(UISysMessage message, int index);

    }

    public void setType(int type) {
        this.gType = type;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public ArrayList<SysMsgView> getLoadView() {
        // Returns the live list, which grows as new views are bound and is never trimmed here.
        return mLoadedView;
    }

    public SysMsgListAdapter(List<UISysMessage> data, SysMsgListAdapterListener listener) {
        super(R.layout.et_list_item_sys_msg, data);
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UISysMessage item) {
        SysMsgView msgView = helper.getView(R.id.et_sys_msg_view);
        msgView.setSysMsgViewListener(mListener);
        msgView.setUiSysMessage(item);
        // Each view is added once; rebinding a recycled view does not add it again.
        if (!mLoadedView.contains(msgView)) {
            mLoadedView.add(msgView);
        }
        msgView.setIvReadStatusVisible(View.VISIBLE);
        //只有类型为2时才显示处理标记
        msgView.setHandleMarkVisible((gType == 2) ? View.VISIBLE : View.GONE);

        // The long-press listener is replaced on every bind so it captures this item. Its position
        // is read at press time, and returning true consumes the press.
        msgView.findViewById(R.id.et_content_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClick(item, helper.getAdapterPosition());
                }
                return true;
            }
        });
    }
}
