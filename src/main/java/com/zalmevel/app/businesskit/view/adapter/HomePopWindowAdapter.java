/*
 * Binds a list of TopBarMenuItem entries into RecyclerView rows, each with a name, an optional
 * tinted icon, a divider and, for two item types, a badge driven by counts read from
 * AppCacheUtils. The constructor keeps the caller's list as given, so rows show whatever that list
 * holds at each rebind. A tap on a row's root layout is passed to the OnItemClick set through
 * setOnItemClick. The listener field is read at tap time, so setting or replacing it after rows
 * are bound still takes effect.
 */
package com.zalmevel.app.businesskit.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomePopWindowAdapter extends RecyclerView.Adapter<HomePopWindowAdapter.ViewHolder> {

    /**
     * Overwritten by the constructor's list, which may be null; getItemCount then reports zero
     * rows and nothing is bound.
     */
    private List<TopBarMenuItem> mDatas = new ArrayList<>();
    private Context mContext;
    private OnItemClick mOnItemClick;
    public HomePopWindowAdapter(Context context, List<TopBarMenuItem> datas) {
        this.mContext = context;
        mDatas = datas;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public HomePopWindowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_pop_window_list_item, parent, false);
        HomePopWindowAdapter.ViewHolder viewHolder = new HomePopWindowAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomePopWindowAdapter.ViewHolder viewHolder, final int i) {
        final TopBarMenuItem topBarMenuItem = mDatas.get(i);
        viewHolder.name.setText(topBarMenuItem.name);
        // A row without an icon skips loading and tinting, and clears the image and tint left by
        // a previous item.
        if(topBarMenuItem.icon != null) {
            AppGlide.loadImage(mContext, topBarMenuItem.icon.toString(), viewHolder.icon);
            viewHolder.icon.setColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.SRC_IN);
        } else {
            viewHolder.icon.setImageDrawable(null);
            viewHolder.icon.clearColorFilter();
        }

        // The divider is hidden only under the final row; with three items, rows 0 and 1 show it
        // and row 2 does not. Both states are set because a recycled holder keeps the visibility
        // of its previous row.
        if(i == mDatas.size() -1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        // Type -5 rows show a badge with the count cached under DING_DING_NUMBER. For 7 it reads
        // "7" on the round background, for 150 it reads "99+" on the ellipse background, and for 0
        // or less the badge is hidden.
        if(topBarMenuItem.type == -5) {
            int serviceNumber = AppCacheUtils.get("DING_DING_NUMBER", 0);
            if(serviceNumber > 0) {
                viewHolder.dingLayout.setVisibility(View.VISIBLE);
                if(serviceNumber > 99) {
                    viewHolder.dingLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ellipse_sharp_red_ding));
                } else {
                    viewHolder.dingLayout.setBackground(mContext.getResources().getDrawable(R.drawable.round_sharp_red_ding));
                }
                viewHolder.dingTv.setText((serviceNumber >99 ? "99+" : ""+serviceNumber));
                // Made visible again here because a recycled holder may have had this text hidden
                // by a type -8 row.
                viewHolder.dingTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dingLayout.setVisibility(View.GONE);
            }
        } else if(topBarMenuItem.type == -8){
            int serviceNumber = AppCacheUtils.get("DEAL_LATER_COUNT", 0);
            if(serviceNumber > 0) {
                viewHolder.dingLayout.setVisibility(View.VISIBLE);
                viewHolder.dingLayout.setBackground(mContext.getResources().getDrawable(R.drawable.round_sharp_red_ding));
                viewHolder.dingTv.setVisibility(View.GONE);
            } else {
                viewHolder.dingLayout.setVisibility(View.GONE);
            }
        } else {
            // Every other type hides the badge, so a recycled holder never carries one over.
            viewHolder.dingLayout.setVisibility(View.GONE);
        }

        // The consumer captures the item bound at this moment, so a tap reports the holder's item
        // from its latest bind.
        RxBindingUtils.setViewClicks(viewHolder.itemLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(mOnItemClick != null) {
                    mOnItemClick.onClickItem(topBarMenuItem);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    /**
     * Looks up the six child views once per inflated row, so rebinding reuses them instead of
     * searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView icon;
        TextView name;
        View line;
        TextView dingTv;
        LinearLayout dingLayout;
        public ViewHolder(View itemView) {
            super(itemView);

            dingTv = itemView.findViewById(R.id.ding_number_tv);
            dingLayout = itemView.findViewById(R.id.ding_number_layout);
            itemLayout = itemView.findViewById(R.id.id_ll_root);
            icon = itemView.findViewById(R.id.pop_item_icon);
            name = itemView.findViewById(R.id.pop_item_name);
            line = itemView.findViewById(R.id.pop_item_line);
        }
    }
}
