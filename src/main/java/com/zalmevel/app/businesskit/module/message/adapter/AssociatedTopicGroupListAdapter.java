/*
 * Binds each associated topic group row: the group name, a localized topic status label and its
 * color, the participant count, and the avatar. The avatar is loaded as a circle crop, with the
 * default group avatar shown while loading and on error. Status comes from item.ext and falls back
 * to 1 when ext is null.
 */
package com.zalmevel.app.businesskit.module.message.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.util.ImgDisplayUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.adapter.BaseAdapter;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

public class AssociatedTopicGroupListAdapter extends BaseAdapter<RelInfoData, BaseViewHolder> {
    public AssociatedTopicGroupListAdapter(List<RelInfoData> list) {
        super(R.layout.et_list_item_associated_topic_group, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelInfoData item) {
        // Status 1 is the default when the item carries no ext data, so such rows show as still
        // under discussion.
        int status = 1;
        if (item.ext != null) {
            status = item.ext.status;
        }

        if (status == 1) {
            helper.<TextView>getView(R.id.status_tv).setTextColor(Color.parseColor("#52C41A"));//绿色
        } else {
            helper.<TextView>getView(R.id.status_tv).setTextColor(Color.parseColor("#FF999999"));//灰色
        }
        // Only status 2 gets the ended label; every other value, including the default 1, gets the
        // discussing label.
        String statusText = status == 2 ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中");//已结束和讨论中
        RoundedImageView image = helper.getView(R.id.et_avatar);
        // The chained setTextColor runs after the if/else above, so the color that finally shows
        // depends only on whether status is 2: gray for 2, green otherwise.
        helper.setText(R.id.title_tv, item.name)
                .setText(R.id.status_title_tv, LanguageUtil.getTextFromId("122138", "话题状态："))//话题状态：
                .setText(R.id.status_tv, statusText)
                .setTextColor(R.id.status_tv, status == 2 ? Color.parseColor("#FF999999") : Color.parseColor("#52C41A"))//结束灰色
                .setText(R.id.discuss_people_count_title_tv, LanguageUtil.getTextFromId("122139", "讨论人数："))//讨论人数：
                .setText(R.id.discuss_people_count_tv, "" + item.user_num);
        ImgDisplayUtils.getInstance().display(mContext, image, ImgDisplayUtils.map().load(NewAPIConst.getPhotoUrl(item.avatar)).placeholder(Integer.valueOf(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)).error(Integer.valueOf(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)).optionalCircleCrop().build());
    }
}
