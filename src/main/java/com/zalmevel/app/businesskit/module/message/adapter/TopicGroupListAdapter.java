/*
 * Binds a topic group row: a localized topic badge, an ended or in-discussion status icon, and an
 * external tag when mask is 20. It also shows a secret-mode icon derived from on_off, the group
 * name, and the avatar as a circle crop with the default group avatar as placeholder and error
 * image.
 */
package com.zalmevel.app.businesskit.module.message.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.util.ImgDisplayUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.adapter.BaseAdapter;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

public class TopicGroupListAdapter extends BaseAdapter<RelInfoData, BaseViewHolder> {
    public TopicGroupListAdapter(List<RelInfoData> list) {
        super(R.layout.rel_group_list_item_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelInfoData item) {
        // Groups without ext data are treated as status 1 and get the in-discussion icon.
        int status = 1;
        if (item.ext != null) {
            status = item.ext.status;
        }

        ((RoundTextView) helper.getView(R.id.et_topic_group)).setText(LanguageUtil.getTextFromId("57260", "话题"));//话题
        // Only statuses 2 and 1 set an icon; any other value sets none here.
        if (status == 2)
            ((ImageView) helper.getView(R.id.iv_topic_status)).setImageResource(com.zalmevel.app.imkit.R.drawable.group_topic_end);
        else if (status == 1)
            ((ImageView) helper.getView(R.id.iv_topic_status)).setImageResource(com.zalmevel.app.imkit.R.drawable.group_topic_talking);

        RoundTextView outer = helper.getView(R.id.et_outer_group);
        // Any mask other than 20 hides the external tag, so a recycled row does not keep it.
        if (item.mask == 20) {
            outer.setVisibility(View.VISIBLE);
            outer.setText(LanguageUtil.getTextFromId("52997", "外部"));//外部
        } else {
            outer.setVisibility(View.GONE);
        }
        boolean groupSecretMode = GroupMapper.isGroupSecretMode(item.on_off);
        // setGone shows the secret icon when its flag is true and hides it with GONE otherwise.
        helper.setGone(R.id.et_iv_secret, groupSecretMode);
        RoundedImageView image = helper.getView(R.id.et_avatar);
        helper.setText(R.id.title_tv, item.name);
        ImgDisplayUtils.getInstance().display(mContext, image, ImgDisplayUtils.map().load(NewAPIConst.getPhotoUrl(item.avatar)).placeholder(Integer.valueOf(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)).error(Integer.valueOf(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)).optionalCircleCrop().build());
    }
}
