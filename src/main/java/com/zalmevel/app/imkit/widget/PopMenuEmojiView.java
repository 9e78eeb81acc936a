/*
 * Emoji picker row for the message popup menu. A horizontal list of top emojis is always shown,
 * and a 6-column grid of the default emoji entries is shown only while expanded. Tapping an emoji
 * passes the tapped item, serialized to JSON with GsonUtils, to the listener, and the expand
 * button toggles the grid and reports the new state. The listener field is read at click time, so
 * setting it after construction still takes effect.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.imkit.emoji.PopEmojiAdapter;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;

public class PopMenuEmojiView extends LinearLayout {
    private View emojiPopDivide;
    /**
     * Starts false unless set by the boolean constructor; the expand button flips it.
     */
    private boolean isExpanded = false;
    private PopMenuEmojiViewClickListener mPopMenuEmojiViewClickListener;

    public PopMenuEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PopMenuEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * isExpanded is assigned before initView so that the grid's initial visibility follows it; the
     * other constructors start collapsed.
     */
    public PopMenuEmojiView(Context context, boolean isExpanded) {
        super(context);
        this.isExpanded = isExpanded;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.et_view_pop_menu_emoji, this);
        setOrientation(VERTICAL);
        emojiPopDivide = findViewById(R.id.emoji_pop_divide);
        RecyclerView common_emoji_recyclerView = findViewById(R.id.common_emoji_recyclerView);
        ImageView expand_view = findViewById(R.id.expand_view);
        RecyclerView pop_pager_emoji_recyclerView = findViewById(R.id.pop_pager_emoji_recyclerView);
        pop_pager_emoji_recyclerView.setVisibility(isExpanded ? VISIBLE : GONE);
        PopEmojiAdapter topEmojiAdapter = new PopEmojiAdapter(EmojiManager.getTopEmojis());
        topEmojiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on et_iv_emoticon are handled; with no listener set, the tap does
                // nothing.
                if (view.getId() == R.id.et_iv_emoticon) {
                    if (mPopMenuEmojiViewClickListener != null) {
                        mPopMenuEmojiViewClickListener.onEmojiClick(GsonUtils.toJson(adapter.getItem(position)));
                    }
                }
            }
        });
        common_emoji_recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        common_emoji_recyclerView.setAdapter(topEmojiAdapter);
        PopEmojiAdapter emojiAdapter = new PopEmojiAdapter(EmojiManager.mDefaultEntries);
        emojiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.et_iv_emoticon) {
                    if (mPopMenuEmojiViewClickListener != null) {
                        mPopMenuEmojiViewClickListener.onEmojiClick(GsonUtils.toJson(adapter.getItem(position)));
                    }
                }
            }
        });
        pop_pager_emoji_recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        pop_pager_emoji_recyclerView.setAdapter(emojiAdapter);
        // Each tap flips isExpanded, shows or hides the grid, swaps the up or down arrow icon and
        // then notifies the listener.
        expand_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;
                pop_pager_emoji_recyclerView.setVisibility(isExpanded ? VISIBLE : GONE);
                expand_view.setImageResource(isExpanded ? R.drawable.et_up_arrow : R.drawable.et_down_arrow);
                if (mPopMenuEmojiViewClickListener != null) {
                    mPopMenuEmojiViewClickListener.onExpandClick(isExpanded);
                }
            }
        });


    }

    public void showDivide() {
        if (emojiPopDivide != null) {
            emojiPopDivide.setVisibility(VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the divider's space in the layout, unlike GONE.
     */
    public void hideDivide() {
        if (emojiPopDivide != null) {
            emojiPopDivide.setVisibility(INVISIBLE);
        }
    }

    public void setPopMenuEmojiViewClickListener(PopMenuEmojiViewClickListener onClickListener) {
        this.mPopMenuEmojiViewClickListener = onClickListener;
    }

}
