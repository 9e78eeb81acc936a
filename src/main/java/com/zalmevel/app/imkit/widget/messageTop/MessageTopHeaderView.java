/*
 * Header bar for pinned messages. It renders the first pinned message and shows either a down
 * arrow to open the full list or a close button to unpin. All data and actions go through the
 * registered IMessageTop, so registerIMessageTop must come before initAndRefreshData, or
 * refreshing and clicks do nothing. The pinned list is fetched again from IMessageTop on every
 * check rather than cached, so each decision reflects its current contents. Tapping the bar
 * locates the single pinned message or opens the list.
 */
package com.zalmevel.app.imkit.widget.messageTop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

/**
 * 置顶消息头部View
 *
 */

public class MessageTopHeaderView extends RelativeLayout {
    private RelativeLayout rlRoot;
    private RoundedImageView ivAvatar;
    private TextView tvName;
    private TextView tvSymbol;
    private TextView tvContent;
    private ImageView ivDown;
    private ImageView ivClose;
    private IMessageTop iMessageTop;

    public MessageTopHeaderView(Context context) {
        this(context, null);
    }

    public MessageTopHeaderView(Context context, AttributeSet attrs) {
        // A defStyleAttr of -1 is passed straight to the RelativeLayout constructor.
        this(context, attrs, -1);
    }

    public MessageTopHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With a null context nothing is inflated and every child view field stays null.
        if (context == null) return;
        inflate(context, R.layout.et_header_view_message_top, this);
        rlRoot = findViewById(R.id.rl_root);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvSymbol = findViewById(R.id.tv_symbol);
        tvContent = findViewById(R.id.tv_content);
        ivDown = findViewById(R.id.iv_down);
        ivClose = findViewById(R.id.iv_close);

        initListener();
    }

    public void registerIMessageTop(IMessageTop iMessageTop) {
        this.iMessageTop = iMessageTop;
    }

    public void initAndRefreshData() {
        if (iMessageTop != null) {
            List<Message> messages = iMessageTop.obtainTopMsgList();
            if (messages != null && !messages.isEmpty()) {
                Message message = messages.get(0);
                if (message != null) {
                    iMessageTop.renderAvatarAndName(ivAvatar, tvName, tvSymbol, message);
                    iMessageTop.renderContent(tvContent, message);
                }
            }
            // Runs even when the list is null or empty, which leaves the down arrow visible and
            // the close button hidden.
            handleSingleTop();
        }
    }

    private void handleSingleTop() {
        if (iMessageTop != null) {
            List<Message> messages = iMessageTop.obtainTopMsgList();
            // Any count other than one, including zero or three, shows the arrow. With exactly
            // one, the close button appears only for a group owner or manager, or for the user who
            // pinned that message.
            if (messages == null || messages.size() != 1) {
                ivDown.setVisibility(VISIBLE);
                ivClose.setVisibility(GONE);
            } else {
                ivDown.setVisibility(GONE);
                if (iMessageTop.isOwnerOrManager() || iMessageTop.isMsgTopOperatorWithCurrent(messages.get(0).getSer_msgid())) {
                    ivClose.setVisibility(VISIBLE);
                } else {
                    ivClose.setVisibility(GONE);
                }
            }
        }
    }

    private boolean isSingleTop() {
        if (iMessageTop != null) {
            List<Message> messages = iMessageTop.obtainTopMsgList();
            return messages != null && messages.size() == 1;
        }
        return false;
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(rlRoot, v -> {
            if (iMessageTop != null) {
                // isSingleTop fetches the list itself. The list is fetched and checked again here
                // before index 0 is used.
                if (isSingleTop()) {
                    List<Message> messages = iMessageTop.obtainTopMsgList();
                    if (messages != null && messages.size() == 1) {
                        iMessageTop.onLocate(messages.get(0).getSer_msgid());
                    }
                } else {
                    iMessageTop.open();
                }
            }
        });
        // Unpinning from the header works only when exactly one message is pinned; with more, the
        // user goes through the list view.
        RxBindingUtils.setViewClicks(ivClose, v -> {
            if (iMessageTop != null) {
                List<Message> messages = iMessageTop.obtainTopMsgList();
                if (messages != null && messages.size() == 1) {
                    iMessageTop.onDelete(messages.get(0).getSer_msgid());
                }
            }
        });
    }
}
