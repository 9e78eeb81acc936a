/*
 * Binds each pinned message to a list row. Avatar, name and content rendering go to the
 * IMessageTop set through setIMessageTop, and taps on the row or its close icon go to the listener
 * given at construction. Without an IMessageTop the row views are not filled in and the close icon
 * keeps its layout visibility, but taps are still wired.
 */
package com.zalmevel.app.imkit.widget.messageTop;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

public class TopMessageListAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    private GroupInfo groupInfo;
    private IMessageTop iMessageTop;
    private ITopMessageListener iTopMessageListener;

    public TopMessageListAdapter(List<Message> data, GroupInfo groupInfo, ITopMessageListener iTopMessageListener) {
        super(R.layout.et_item_message_top_list, data);

        this.groupInfo = groupInfo;
        this.iTopMessageListener = iTopMessageListener;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setIMessageTop(IMessageTop iMessageTop) {
        this.iMessageTop = iMessageTop;
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        if (item == null) {
            return;
        }

        RelativeLayout rlRoot = helper.getView(R.id.rl_root);
        RoundedImageView avatarImageView = helper.getView(R.id.iv_avatar);
        TextView nameTv = helper.getView(R.id.tv_name);
        TextView mTextView = helper.getView(R.id.tv_symbol);
        TextView contentTv = helper.getView(R.id.tv_content);
        ImageView ivDown = helper.getView(R.id.iv_down);
        ImageView deleteIv = helper.getView(R.id.iv_close);

        ivDown.setVisibility(View.GONE);
        if (iMessageTop != null) {
            if (iMessageTop.isOwnerOrManager() || iMessageTop.isMsgTopOperatorWithCurrent(item.getSer_msgid())) {
                deleteIv.setVisibility(View.VISIBLE);
            } else {
                deleteIv.setVisibility(View.GONE);
            }

            iMessageTop.renderAvatarAndName(avatarImageView, nameTv, mTextView, item);
            iMessageTop.renderContent(contentTv, item);
        }

        // Click handlers are set again on every bind, so a recycled row reports the id of the item
        // bound to it last.
        RxBindingUtils.setViewClicks(rlRoot, unit -> {
            if (iTopMessageListener != null) {
                iTopMessageListener.onLocate(item.getSer_msgid());
            }
        });

        RxBindingUtils.setViewClicks(deleteIv, unit -> {
            if (iTopMessageListener != null) {
                iTopMessageListener.onDelete(item.getSer_msgid());
            }
        });
    }

    /**
     * onLocate fires from a tap on the row root, and onDelete from a tap on the close icon.
     */
    interface ITopMessageListener {
        void onLocate(String msgId);
        void onDelete(String msgId);
    }
}
