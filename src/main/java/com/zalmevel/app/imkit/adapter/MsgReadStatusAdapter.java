/*
 * Shows who has read a message, one row per ReadStatus. Each row has a name, an optional "@team"
 * tag, a read time and an avatar. The name and avatar come from the status's user when it is a
 * UserInfo; otherwise the row shows the uid and a default avatar.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;

import java.util.List;

/**
 * 消息阅读状态adapter
 */
public class MsgReadStatusAdapter extends BaseAdapter<ReadStatus, BaseViewHolder> {

    public MsgReadStatusAdapter(List<ReadStatus> readStatusList) {
        super(R.layout.et_list_item_msg_read_status, readStatusList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadStatus item) {
        // The user must not be null, because every path below reads its uid or name.
        User user = item.getUser();
        UserInfo userInfo = null;
        // Only a UserInfo carries a display name and avatar; a plain User falls back to its uid
        // and the default image.
        if (user instanceof UserInfo) {
            userInfo = (UserInfo) user;
        }
        String userName;
        if (userInfo != null) {
            if (userInfo.getName() != null) {
                userName = userInfo.getName();
            } else {
                userName = user.getUid();
            }
        } else {
            userName = user.getUid();
        }
        TextView team = helper.getView(R.id.et_tv_team_tag);
        if (item != null && !TextUtils.isEmpty(item.getTeam())) {
            team.setVisibility(View.VISIBLE);
            team.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            team.setText("@" + item.getTeam());
        } else {
            team.setVisibility(View.GONE);
        }

        // In this BaseViewHolder, setGone shows the view when the flag is true, so the time
        // appears only when status is non-zero. getTime() is in seconds and a time of 0 shows
        // empty text. The long literal 1000L makes the millisecond product a long.
        helper.setText(R.id.et_tv_name, userName)
                .setGone(R.id.et_tv_time, item.status != 0)
                .setText(R.id.et_tv_time, item.getTime() == 0 ? "" : DateTimeUtils.getDateTimeDisplay(item.getTime() * 1000L));

        ImageView view = helper.getView(R.id.et_avatar);
        // Rendering goes through the shared avatar task only for UserInfo users; others get the
        // default avatar resource directly.
        if(userInfo != null){
            getAvatarTask(mContext).render(user, view);
        } else{
            view.setImageResource(R.drawable.et_ic_default_avatar);
        }
    }
}
