/*
 * Binds MemberInfo rows into a compact layout with a name and an avatar. A null or empty name
 * shows the ck_select_user_unknow string. The row whose uid is "1" gets a fixed drawable instead
 * of a rendered avatar. Payload binds change nothing on the row.
 */
package com.zalmevel.app.callkit.view;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.MemberInfo;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

public class CallMemberCenterAdapter extends BaseQuickAdapter<MemberInfo, BaseViewHolder> {
    private boolean smallSize;

    public CallMemberCenterAdapter(boolean smallSize, List<MemberInfo> mData) {
        super(R.layout.list_item_av_call_member_42, mData);
        this.smallSize = smallSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberInfo item) {
        String userName = item.name;
        if (TextUtils.isEmpty(userName)) {
            userName = mContext.getString(R.string.ck_select_user_unknow);
        }
        helper.setText(R.id.tv_name, userName);
        RoundedImageView avatarImageView = (RoundedImageView) helper.getView(R.id.icon);
        // getUid() must be non-null, since equals is called on it. Uid "1" shows
        // ic_video_meeting_center_small_more, and every other uid is rendered by
        // UserInfoRenderTask.
        if (!item.getUid().equals("1")) {
            UserInfoRenderTask.with(mContext).render(item, avatarImageView);
        } else {
            avatarImageView.setImageResource(R.drawable.ic_video_meeting_center_small_more);
        }
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, MemberInfo item, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            String payload = (String) payloads.get(0);
        }
    }
}
