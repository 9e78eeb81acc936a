/*
 * Binds one conversation to each row of et_item_conversation. When a render hook is set, preRender
 * is asked first. If it returns false, only afterRender runs and the default binding is skipped.
 * Otherwise, the default fields are set and afterRender runs last, so it can change them.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.provider.ConversationListRender;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.utils.DateTimeUtils;

import java.util.List;

/**
 * Rows of the conversation list: avatar, title, last message (or draft), time, unread count (or
 * a dot) and the muted mark. A host render hook may replace or extend the default row.
 */
public class ConversationListAdapter extends BaseQuickAdapter<ConversationItem, BaseViewHolder> {

    /** Told when a row's swipe menu opens or closes. */
    public interface OnItemSwipeListener {
        void onOpen();

        void onClose();
    }

    private ConversationListRender mRender;
    private OnItemSwipeListener mOnItemSwipeListener;
    /**
     * Off by default; when set, "&amp;" in a title or summary is shown as "&".
     */
    private boolean mHandleUnescape;

    public ConversationListAdapter(List<ConversationItem> data) {
        super(R.layout.et_item_conversation, data);
    }

    public void setRender(ConversationListRender render) {
        mRender = render;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        mOnItemSwipeListener = listener;
    }

    public OnItemSwipeListener getOnItemSwipeListener() {
        return mOnItemSwipeListener;
    }

    /** Titles and summaries of other teams come HTML-escaped; they are shown unescaped. */
    public void setHandleUnescape(boolean handleUnescape) {
        mHandleUnescape = handleUnescape;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationItem item) {
        // A false result from preRender means the hook drew the row itself; afterRender still
        // runs.
        if (mRender != null && !mRender.preRender(helper, item)) {
            mRender.afterRender(helper, item);
            return;
        }
        // A non-empty remark takes the place of the title.
        String title = item.remark != null && !item.remark.isEmpty() ? item.remark : item.title;
        String subTitle = item.subTitle;
        if (mHandleUnescape) {
            title = unescape(title);
            subTitle = unescape(subTitle);
        }
        helper.setText(R.id.et_tv_conversation_title, title == null ? "" : title);
        // A draft with text replaces the last message in the subtitle.
        if (item.draft != null && !TextUtils.isEmpty(item.draft.content)) {
            helper.setText(R.id.et_tv_conversation_subtitle, mContext.getString(R.string.et_conversation_draft, item.draft.content));
        } else {
            helper.setText(R.id.et_tv_conversation_subtitle, subTitle == null ? "" : subTitle);
        }
        // The later of update time and draft time. A value of 0 in both hides the time, as does
        // showTime being false.
        long time = Math.max(item.updateTime, item.draftTime);
        helper.setText(R.id.et_tv_conversation_time, item.showTime && time > 0 ? DateTimeUtils.getSimpleDateTimeDisplay(time) : "");
        TextView unread = helper.getView(R.id.et_tv_conversation_unread);
        // Example: 150 unread gives "99+" and 7 gives "7". A muted conversation with unread
        // messages gets an empty badge instead of a number.
        if (item.unreadCount > 0 && !item.disturb) {
            unread.setVisibility(View.VISIBLE);
            unread.setText(item.unreadCount > 99 ? "99+" : String.valueOf(item.unreadCount));
        } else if (item.unreadCount > 0 || item.showUnreadPoint) {
            unread.setVisibility(View.VISIBLE);
            unread.setText("");
        } else {
            unread.setVisibility(View.GONE);
        }
        helper.setGone(R.id.et_iv_conversation_disturb, item.disturb);
        // Pinned rows (top > 0) use the selected state.
        helper.itemView.setSelected(item.top > 0);
        ImageView avatar = helper.getView(R.id.et_iv_conversation_avatar);
        if (item.image != null) {
            Glide.with(mContext).load(item.image).into(avatar);
        } else {
            // Cleared so that a reused row does not keep the previous conversation's avatar.
            avatar.setImageDrawable(null);
        }
        if (mRender != null) {
            mRender.afterRender(helper, item);
        }
    }

    private static String unescape(String s) {
        if (s == null) {
            return null;
        }
        // fromHtml decodes entities and drops tags, and toString drops any styling.
        return android.text.Html.fromHtml(s, android.text.Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
