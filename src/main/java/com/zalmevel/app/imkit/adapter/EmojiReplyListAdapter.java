/*
 * Lists the users who reacted with an emoji, one row each with avatar and name, and hides the
 * divider on the first row.
 */
package com.zalmevel.app.imkit.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

/**
 * 表情回应 适配器
 */
public class EmojiReplyListAdapter extends BaseAdapter<UserInfo, BaseViewHolder> {

    public EmojiReplyListAdapter(@Nullable List<UserInfo> data) {
        super(R.layout.et_list_item_emoji_reply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        RoundedImageView userIco = helper.getView(R.id.er_user_img);
        // Creates a render task on every bind instead of using the cached one from getAvatarTask.
        UserInfoRenderTask
                .with(mContext)
                .render(item.getAvatarInfo(), userIco, false);

        helper.setText(R.id.er_user_name_tv,item.getName());

        // INVISIBLE keeps the divider's space at position 0, so every row has the same height.
        helper.getView(R.id.emoji_reply_item_divide).setVisibility(helper.getAbsoluteAdapterPosition() == 0 ? View.INVISIBLE : View.VISIBLE);

    }

}
