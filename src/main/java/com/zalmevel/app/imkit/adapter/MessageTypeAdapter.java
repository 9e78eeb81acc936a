/*
 * Renders each message-type filter as a localized text label. The known types look up their text
 * by id in LanguageUtil, falling back to the Chinese default given. Every branch registers a child
 * click on et_tv_type, so taps reach the host's OnItemChildClickListener with the row position.
 */
package com.zalmevel.app.imkit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.List;

public class MessageTypeAdapter extends BaseQuickAdapter<SearchMessageType, BaseViewHolder> {

    public MessageTypeAdapter(List<SearchMessageType> data) {
        super(R.layout.et_list_item_message_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMessageType item) {
        // Identity comparison is enough because each SearchMessageType value is a single enum
        // constant.
        if (item == SearchMessageType.image) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "41835", "图片"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.entity) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "52218", "关联事项"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.file) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "41839", "文件"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.voice) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "57258", "语音"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.video) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "57259", "视频"))
                    .addOnClickListener(R.id.et_tv_type);
        } else if (item == SearchMessageType.atOrReplyMe) {
            helper.setText(R.id.et_tv_type, LanguageUtil.getTextFromId(mContext, "155040", "@我/回复我"))
                    .addOnClickListener(R.id.et_tv_type);
        } else {
            // Any type without a dedicated label shows its own name, so new types still render
            // without a change here.
            helper.setText(R.id.et_tv_type, item.getName())
                    .addOnClickListener(R.id.et_tv_type);
        }
    }


}
