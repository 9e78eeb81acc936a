/*
 * Lists the users who replied, each with an avatar, a name and a NumberView badge counting their
 * replies. The badge's prefix and number styling is reapplied on every bind, so recycled rows
 * never keep another look. A missing UserInfo falls back to the user's cid and the default avatar.
 */
package com.zalmevel.app.imkit.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.NumberView;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.callback.result.RepeatMsgUserInfo;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

/**
 * 回复用户列表适配器
 */
public class ReplyUserListAdapter extends BaseAdapter<RepeatMsgUserInfo, BaseViewHolder> {

    public ReplyUserListAdapter(List<RepeatMsgUserInfo> data) {
        super(R.layout.et_list_item_reply_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepeatMsgUserInfo item) {

        RoundedImageView imageView = helper.getView(R.id.qr_user_img);
        NumberView numberView = helper.getView(R.id.number_view);

        TextView prefixTv = numberView.getPrefixTv();
        TextView numberTv = numberView.getNumberTv();

        // The prefix is 12sp and the number 16sp, both in the theme's primary colour, so they look
        // the same in every row.
        prefixTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        prefixTv.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        numberTv.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        // Passing the current typeface keeps its family and only adds bold.
        numberTv.setTypeface(numberTv.getTypeface(), Typeface.BOLD);
        numberTv.setSingleLine(true);


        // With UserInfo the row uses its name and avatar. Without it the cid of getUser() is
        // shown, or empty text when that is also null.
        if(item.getUserInfo()!=null) {
            UserInfoRenderTask.getInstance().render(item.getUserInfo().getAvatarInfo(), imageView, false);
            helper.setText(R.id.qr_user_name_tv, item.getUserInfo().getName());
        } else {
            helper.setText(R.id.qr_user_name_tv, item.getUser() != null ? item.getUser().getCid() : "");
            imageView.setImageResource(R.drawable.et_ic_default_avatar);
        }

        /**
         * 判断回复总数是否为1，若为1则不显示
         */
        if (item.getCount() > 1) {
            // Only counts above 1 get here, e.g. a count of 3 displays "3".
            numberTv.setText("" + item.getCount());
            numberView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without a count
            // stay aligned. A count of 0 or 1 lands here.
            numberView.setVisibility(View.INVISIBLE);
        }


    }
}
