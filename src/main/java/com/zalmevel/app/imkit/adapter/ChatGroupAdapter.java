/*
 * Binds group summaries into rows with title, member count, host name, round avatar and two tag
 * views. When a row near the end is bound, it asks an optional listener to fetch the next page;
 * with no listener, no paging request is made.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

public class ChatGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    private GroupListAdapterListener mListener;

    public ChatGroupAdapter(@Nullable List<GroupInfo> data) {
        super(R.layout.et_list_item_im_group, data);
    }

    public void setPageListener(GroupListAdapterListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfo item) {
        // Fires for the last two rows: with 20 items, positions 18 and 19 give 2 and 1, both below
        // 3, so onUpFetch can run more than once per page.
        if (mListener != null && getItemCount() - helper.getAdapterPosition() < 3) {
            mListener.onUpFetch();
        }
        // In this holder, setGone(id, true) shows the view and false hides it, so the outer tag is
        // visible only when mask equals 4.
        boolean isOuter = item.mask == 4;
        // The type tag shows only for a non-empty entityId other than "0".
        boolean showGroupTag = !TextUtils.isEmpty(item.entityId) && !TextUtils.equals("0", item.entityId);
        // Falls back to "" so that a missing host or host name hides the host line below.
        String hostName = item.host != null && item.host.getName() != null ? item.host.getName() : "";

        // The count is clamped so a negative memberCount shows as 0.
        ImageView imageView = helper
                .setGone(R.id.et_outer_group, isOuter)
                .setGone(R.id.et_group_type, showGroupTag)
                .setText(R.id.et_tv_member_count, mContext.getString(R.string.et_member_with_count, Math.max(0, item.memberCount)))
                .setText(R.id.et_tv_title, item.groupName)
                .setGone(R.id.et_tv_group_host, !TextUtils.isEmpty(hostName))
                .setText(R.id.et_tv_group_host, hostName)
                .getView(R.id.et_avatar);

        GlideApp.with(imageView)
                .load(item.avatar)
                .optionalCircleCrop()
                .into(imageView);

    }


    public interface GroupListAdapterListener {
        void onUpFetch();
    }

}
