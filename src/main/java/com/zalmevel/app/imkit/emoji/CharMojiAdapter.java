/*
 * Binds each kaomoji string from EmojiManager.kaoMoji into a text cell and reports taps on that
 * text through the adapter's item-child click listener.
 */
package com.zalmevel.app.imkit.emoji;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;

public class CharMojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CharMojiAdapter() {
        super(R.layout.et_item_emoticon_text, EmojiManager.kaoMoji);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.et_tv_content)
                .setText(R.id.et_tv_content, item);
    }
}
