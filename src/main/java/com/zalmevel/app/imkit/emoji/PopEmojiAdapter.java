/*
 * Binds each emoji entry to a clickable image cell in a popup grid, drawing the image through
 * EmojiManager from the entry's text.
 */
package com.zalmevel.app.imkit.emoji;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;

import java.util.List;

public class PopEmojiAdapter extends BaseQuickAdapter<EmojiManager.Entry, BaseViewHolder> {

    public PopEmojiAdapter(List<EmojiManager.Entry> datas) {
        super(R.layout.et_item_pop_emoticon, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiManager.Entry item) {
        // An entry with null text gets a null drawable, which leaves a blank cell that is still
        // clickable.
        helper.addOnClickListener(R.id.et_iv_emoticon)
                .setImageDrawable(R.id.et_iv_emoticon, item.text == null ? null : EmojiManager.getDrawable(mContext, item.text));
    }
}
