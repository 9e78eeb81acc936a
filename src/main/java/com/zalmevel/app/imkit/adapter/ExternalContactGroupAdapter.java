/*
 * Shows groups found by a search, with name, numeric id, creator, creation time, avatar, and
 * either a joined label or a join button chosen by the search join flag. Binding one of the last
 * two rows asks the listener to fetch more, and taps on the join button pass that row's group to
 * the same listener. Text and avatar setup share one try block. If it throws, the error is
 * printed, and the row still gets its join-state visibility and click handler.
 */
package com.zalmevel.app.imkit.adapter;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ExternalContactGroupAdapter extends BaseAdapter<Group, BaseViewHolder> {
    /**
     * Optional background for the join placeholder view; applied only when set.
     */
    private GradientDrawable mGradientDrawable;

    public void setClickItemImp(ClickItemImp clickItemImp) {
        this.mClickItemImp = clickItemImp;
    }

    /**
     * Handles both paging and join taps; while null, neither happens.
     */
    private ClickItemImp mClickItemImp;

    public void setGradientDrawable(GradientDrawable gradientDrawable) {
        mGradientDrawable = gradientDrawable;
    }

    public ExternalContactGroupAdapter(ArrayList<Group> dataList) {
        super(R.layout.external_contact_group_join_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Group item) {
        // Same paging rule as elsewhere: with 10 items, binding position 8 or 9 gives 2 or 1,
        // which is below 3, so more groups are requested.
        if (mClickItemImp != null && getItemCount() - helper.getAdapterPosition() < 3) {
            mClickItemImp.onUpFetch();
        }
        RoundedImageView userIco = helper.getView(R.id.item_avatar);
        TextView subTitle = helper.getView(R.id.item_sub_name);
        TextView itemUserAdd = helper.getView(R.id.has_added);
        FrameLayout itemLayout = helper.getView(R.id.search_item_add_layout);
        View addTempView = helper.getView(R.id.add_temp_view);
        TextView groupTime = helper.getView(R.id.group_time);
        TextView itemGroupName = helper.getView(R.id.item_name);
        TextView userName = helper.getView(R.id.group_username);
        try {
            // The label comes from LanguageUtil, with "已添加" as the fallback text.
            itemUserAdd.setText(LanguageUtil.getTextFromId(mContext, "57335", "已添加"));
            itemGroupName.setText(item.getName());
            subTitle.setText("ID:" + String.valueOf(item.getGroup_id()));
            userName.setText(item.getCreateUserName());
            // Taken as seconds and scaled to milliseconds, so 5 becomes 5000; a value that isn't
            // numeric throws here and is caught below.
            long time = Long.parseLong(String.valueOf(item.getCreate_time())) * 1000;
            // A scaled value that is not in the past means the field already held milliseconds, so
            // the raw value is formatted instead.
            if(time < System.currentTimeMillis()){
                groupTime.setText(DateTimeUtils.getDateTimeDisplayForSlash(time));
            }else{
                groupTime.setText(DateTimeUtils.getDateTimeDisplayForSlash(item.getCreate_time()));
            }

            if(mGradientDrawable != null) {
                addTempView.setBackground(mGradientDrawable);
            }

            // Stays null for an empty avatar; Glide then shows the placeholder, since no error or
            // fallback drawable is set.
            Uri avatar = null;
            if(!TextUtils.isEmpty(item.getAvatar())){
                avatar = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(item.getAvatar()));
            }
            GlideApp.with(mContext)
                    .load(avatar)
                    .placeholder(R.drawable.et_ic_default_group_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                    .into(userIco);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset for reused holders; flags other than 0 and 1 hide both the label and the button.
        itemUserAdd.setVisibility(View.GONE);
        itemLayout.setVisibility(View.GONE);
        // join flag 1: already joined; join flag 0: can be joined
        if (item.getSearchJoinFlag() == 1) {
            itemUserAdd.setVisibility(View.VISIBLE);
        } else if (item.getSearchJoinFlag() == 0) {
            itemLayout.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the click consumer with one that captures this bind's group.
        RxBindingUtils.setViewClicks(itemLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(mClickItemImp != null) {
                    mClickItemImp.onClickAdd(item);
                }
            }
        });
    }

    public interface ClickItemImp {
        void onClickAdd(Group item);
        void onUpFetch();
    }
}
