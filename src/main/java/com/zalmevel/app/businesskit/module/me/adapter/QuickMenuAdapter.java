/*
 * Renders quick-menu setting rows. Each row has a header shown only above the first row, an
 * optional "more" label, a rounded icon, a title, content text and a read-only switch showing the
 * item's open state. Icon URLs that fail to load are kept in a shared list, so later binds show
 * the default icon at once instead of retrying the download. Taps reach the caller through the
 * base adapter's child-click callback on the content layout. The switch is not clickable, so any
 * change of state must go through the item data.
 */
package com.zalmevel.app.businesskit.module.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.me.model.QuickMenuSetVo;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.view.SwitchButton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuickMenuAdapter extends BaseQuickAdapter<QuickMenuSetVo, BaseViewHolder> {

    /**
     * 加载失败的图标url，避免重复加载
     */
    private List<String>       list = new CopyOnWriteArrayList<>();
    private Context            mContext;
    private ItemLongClickListener itemLongClickListener;

    public QuickMenuAdapter(List<QuickMenuSetVo> data, Context mContext) {
        super(R.layout.list_item_quick_menu_setting, data);
        this.mContext = mContext;

    }

    @Override
    protected void convert(BaseViewHolder helper, QuickMenuSetVo item) {
        // The header depends on the position at bind time: only row 0 shows it.
        int position = helper.getAdapterPosition();
        if (item == null)
            return;
        TextView topTv = helper.getView(R.id.tv_header_top);
        TextView moreTv= helper.getView(R.id.tv_header_more);
        topTv.setText(LanguageUtil.getTextFromId(mContext, "110496", "快捷菜单展示项（在桌面长按app图标后出现的菜单，最多显示3个）"));
        moreTv.setText(LanguageUtil.getTextFromId(mContext, "40320", "更多"));
        // Setting visibility in both branches stops a recycled first-row view from carrying the
        // header into another row.
        if (position == 0 ){
            topTv.setVisibility(View.VISIBLE);
        }else{
            topTv.setVisibility(View.GONE);
        }
        if (item.isShowTopMore() ){
            moreTv.setVisibility(View.VISIBLE);
        }else{
            moreTv.setVisibility(View.GONE);
        }
        ImageView iconIv = helper.getView(R.id.iv_icon);
        if (iconIv != null) {
            final String imageUrl = item.getIconUrl();
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                // For example, a URL that failed once was added in onLoadFailed. The next bind of
                // any row with that URL sets the default icon directly and skips Glide.
                if (list.contains(imageUrl)) {
                    iconIv.setImageResource(R.drawable.ic_default_app);
                }else {
                    AppGlide.loadRoundCornerImage(mContext, imageUrl, DensityUtils.dp2px(6f), 0, iconIv, R.drawable.ic_default_app, new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Returning false leaves Glide's normal failure handling in place, so
                            // the placeholder or error image still applies. The URL is recorded
                            // for later binds.
                            list.add(imageUrl);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                }

            } else {
                // An item with sort id -10 and no icon URL gets the local scan icon. Other items
                // without a URL get the default icon.
                Glide.with(mContext).clear(iconIv);
                if (item.getSortId() == -10L) {
                    iconIv.setImageResource(R.drawable.quick_set_scan);
                } else {
                    iconIv.setImageResource(R.drawable.ic_default_app);
                }
            }

        }
        TextView titleTv = helper.getView(R.id.tv_title);
        if (titleTv != null) {
            if (!TextUtils.isEmpty(item.getTitle())) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(item.getTitle());
            }else{
                titleTv.setVisibility(View.GONE);
            }
        }
        TextView contentTv = helper.getView(R.id.tv_content);
        if (contentTv != null) {
            // Content is hidden both when empty and when it is the literal text "null", so a null
            // that was turned into a string never shows.
            if (!TextUtils.isEmpty(item.getContent()) && !"null".equals(item.getContent())) {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(item.getContent());
            }else{
                contentTv.setVisibility(View.GONE);
            }
        }

        SwitchButton button = helper.getView(R.id.switch_button);
        // The switch only mirrors item.isOpen. Turning off clicks keeps a touch from changing it
        // without the data changing too.
        button.setClickable(false);
        helper.setChecked(R.id.switch_button, item.isOpen());

        // Returning false leaves the long press unconsumed, so it is not handled here.
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Clicks on content_layout go to the base adapter's item-child click listener that the
        // caller registers.
        helper.addOnClickListener(R.id.content_layout);
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder longClickViewHolder);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions and change whenever rows are inserted or moved.
        return position;
    }
}
