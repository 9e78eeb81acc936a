/*
 * Shows emoji images in a grid. The item count comes from EmojiManager.getDisplayCount() instead
 * of the size of the list passed in, and each cell's drawable is looked up by adapter position, so
 * the Entry values are not used for binding.
 */
package com.zalmevel.app.imkit.emoji;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiManager.Entry, BaseViewHolder> {
    public final static int ITEM = 0;
    public final static int SECTION = 1;

    public EmojiAdapter(List<EmojiManager.Entry> data) {
        super(R.layout.et_item_emoticon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiManager.Entry item) {
        // Taps on the image go to the item-child click listener; the position, not the Entry,
        // picks the drawable.
        helper.addOnClickListener(R.id.et_iv_emoticon)
                .setImageDrawable(R.id.et_iv_emoticon,
                        EmojiManager.getDisplayDrawable(mContext, helper.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return EmojiManager.getDisplayCount();
    }
}
