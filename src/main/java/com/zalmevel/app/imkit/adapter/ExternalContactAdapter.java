/*
 * Shows external users from a search as rows with avatar, title, company subtitle, and either an
 * "added" label or an add button chosen by relation. The title first shows the user's uid. It is
 * then replaced by the resolved name when the avatar task's stream emits, guarded by a view tag so
 * recycled holders keep the right text. Taps on the add button pass the row's item to the
 * ClickItemImp set by the caller.
 */
package com.zalmevel.app.imkit.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.OuterUserData;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ExternalContactAdapter extends BaseAdapter<OuterUserData, BaseViewHolder> {

    /**
     * Optional background for the add placeholder view; while null, the layout's own background
     * stays.
     */
    private GradientDrawable mGradientDrawable;

    private ArrayList<OuterUserData> mDataList;

    private ClickItemImp mClickItemImp;
    public void setClickItemImp(ClickItemImp mClickItemImp) {
        this.mClickItemImp = mClickItemImp;
    }

    public void setGradientDrawable(GradientDrawable gradientDrawable) {
        mGradientDrawable = gradientDrawable;
    }

    public interface ClickItemImp {
        void onClickAdd(OuterUserData item);
    }

    public ExternalContactAdapter(ArrayList<OuterUserData> dataList) {
        super(R.layout.external_contact_join_list_item);
        mDataList = dataList;

    }

    @Override
    protected void convert(BaseViewHolder helper, OuterUserData item) {
        RoundedImageView userIco = helper.getView(R.id.item_avatar);
        TextView subTitle = helper.getView(R.id.item_sub_name);
        TextView itemUserAdd = helper.getView(R.id.has_added);
        FrameLayout itemLayout = helper.getView(R.id.search_item_add_layout);
        View addTempView = helper.getView(R.id.add_temp_view);
        if(mGradientDrawable != null) {
            addTempView.setBackground(mGradientDrawable);
        }
        // Both are hidden first because holders are reused; relations other than 0 and 2 leave
        // both hidden.
        itemUserAdd.setVisibility(View.GONE);
        itemLayout.setVisibility(View.GONE);
        // relation 2: already added; relation 0: can be added
        if (item.getRelation() == 2) {
            itemUserAdd.setVisibility(View.VISIBLE);
        } else if (item.getRelation() == 0) {
            itemLayout.setVisibility(View.VISIBLE);
        }

        // Cleared explicitly so a reused row does not keep the previous item's company name.
        if (!TextUtils.isEmpty(item.getCorp_name())) {
            subTitle.setText(item.getCorp_name());
        } else {
            subTitle.setText("");
        }

        // With a null user the name view keeps whatever text it had.
        if (item.getUser() != null) {
            helper.setText(R.id.item_name, item.getUser().getUid());
        }

        // The subscription sets text on this holder only while the holder is still bound to this
        // item; a late result for a previous item is ignored.
        helper.getView(R.id.item_name).setTag(R.id.item_name, item);
        // renderUserInfo draws the avatar into userIco and returns a stream whose UserInfo
        // supplies the display name.
        getAvatarTask(mContext)
                .renderUserInfo(item.getUser(), userIco, false)
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo o) throws Exception {
                        // Identity check: the tag is replaced on every bind, so a different object
                        // means the holder now shows another item.
                        if (helper.getView(R.id.item_name).getTag(R.id.item_name) == item) {
                            helper.setText(R.id.item_name, o.getName());
                        }
                    }
                });


        // Each bind installs a new consumer that captures this bind's item; mClickItemImp is read
        // at tap time, so a listener set later still receives taps.
        RxBindingUtils.setViewClicks(itemLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(mClickItemImp != null) {
                    mClickItemImp.onClickAdd(item);
                }
            }
        });
    }
}
