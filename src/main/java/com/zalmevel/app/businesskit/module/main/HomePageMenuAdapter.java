/*
 * Binds each HomePageMenuItem to the grid_item_module layout. The name goes into the title, and
 * the main icon is loaded into the icon view, circle-cropped, with a placeholder while it loads. A
 * click on the icon is registered as a child click, which is the event BottomOutPanelView listens
 * for.
 */
package com.zalmevel.app.businesskit.module.main;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

public class HomePageMenuAdapter extends BaseQuickAdapter<HomePageMenuItem, BaseViewHolder> {

    public HomePageMenuAdapter(List<HomePageMenuItem> data) {
        super(R.layout.grid_item_module, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageMenuItem item) {
        // A null or empty name is shown as an empty title.
        ImageView icon = helper.setText(R.id.title, TextUtils.isEmpty(item.name) ? "" : item.name)
                .setTextColor(R.id.title, ContextCompat.getColor(mContext, R.color.grid_item_text_color))
                .addOnClickListener(R.id.icon)
                .getView(R.id.icon);

        // item.icon must not be null; transformHomeMenuData always sets it.
        GlideApp.with(icon)
                .load(item.icon.main)
                .placeholder(R.drawable.ic_default_app)
                .circleCrop()
                .into(icon);
    }
}
