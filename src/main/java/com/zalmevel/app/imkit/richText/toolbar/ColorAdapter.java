/*
 * Shows a grid of colors from an array of color strings, either as tinted text icons or as filled
 * circles, and highlights one selected position. Each tap passes the item's position and parsed
 * color to a registered listener. The owner is expected to store the new selection and refresh the
 * list.
 */
package com.zalmevel.app.imkit.richText.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.widget.view.CircleImageView;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private boolean isFontColor;

    private Context mContext;
    private String[] datas;
    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to 0, so the first color is highlighted until a selection is set.
     */
    private int selectItemPos;

    public ColorAdapter(boolean isFontColor, Context mContext, String[] datas) {
        this.isFontColor = isFontColor;
        this.datas = datas;
        this.mContext = mContext;
    }

    public void setSelectItemPos(int selectItemPos) {
        this.selectItemPos = selectItemPos;
    }

    @NonNull
    @Override
    public ColorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rte_color_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorAdapter.ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so every
        // array entry must be a valid color string.
        int value = Color.parseColor(datas[position]);
        if (isFontColor) {
            holder.item_im.setImageResource(R.drawable.ic_icon_written_words_o);
            holder.item_im.setColorFilter(value);
        } else {
            // mutate gives this item its own drawable state, so setting the color here does not
            // recolor other views that share the same resource.
            GradientDrawable mDrawable = (GradientDrawable) mContext.getDrawable(R.drawable.bg_circle).mutate();
            mDrawable.setColor(value);
            mDrawable.setShape(GradientDrawable.OVAL);
            holder.item_im.setBackground(mDrawable);
        }

        if (selectItemPos == position) {
            holder.root_item_view.setBackgroundResource(R.drawable.select_bg_color);
        } else {
            // Resetting to no background is needed because a recycled holder may still carry the
            // highlight from an earlier position.
            holder.root_item_view.setBackgroundResource(0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, value);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.length;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        CircleImageView item_im;
        LinearLayout root_item_view;

        public ViewHolder(View itemView) {
            super(itemView);
            root_item_view = itemView.findViewById(R.id.root_item_view);
            item_im = itemView.findViewById(R.id.item_im);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position, int color);
    }
}
