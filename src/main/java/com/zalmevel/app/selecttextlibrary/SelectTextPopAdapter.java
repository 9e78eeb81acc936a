/*
 * Builds each menu cell in code and binds a MenuItem to it. A tap is turned into the cell's
 * current adapter position and passed to the one OnClickItemListener set through
 * setOnclickItemListener. The adapter keeps the list it was given, so a caller that changes that
 * list has to notify the adapter itself.
 */
package com.zalmevel.app.selecttextlibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The items of the selection menu: an icon over a name; a tap reports the item's index.
 */
public class SelectTextPopAdapter extends RecyclerView.Adapter<SelectTextPopAdapter.ItemHolder> {

    public interface OnClickItemListener {
        void onClick(int index);
    }

    private final Context context;
    private final List<MenuItem> items;
    private OnClickItemListener listener;

    public SelectTextPopAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnclickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Each cell is 50 dp wide and 60 dp high, with a 22 dp square icon above a 12 sp white
        // label. dp2px rounds, so at density 2.75 a 50 dp cell is 138 px (137.5 + 0.5, then
        // truncated).
        int size = TextLayoutUtil.dp2px(50);
        layout.setLayoutParams(new RecyclerView.LayoutParams(size, TextLayoutUtil.dp2px(60)));
        ImageView icon = new ImageView(context);
        layout.addView(icon, new LinearLayout.LayoutParams(TextLayoutUtil.dp2px(22), TextLayoutUtil.dp2px(22)));
        TextView name = new TextView(context);
        name.setTextSize(12);
        name.setTextColor(0xFFFFFFFF);
        name.setGravity(Gravity.CENTER);
        layout.addView(name);
        return new ItemHolder(layout, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.name.setText(item.getName());
        // A resource id takes priority over a URI, and the URI is loaded through Glide. When
        // neither is set, the icon view is left as it was.
        if (item.getResId() != 0) {
            holder.icon.setImageResource(item.getResId());
        } else if (item.getUri() != null) {
            Glide.with(context).load(item.getUri()).into(holder.icon);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not taken from the bound position, so the
            // index stays right after items move. NO_POSITION is ignored, and so is a tap made
            // before any listener is set.
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ItemHolder(@NonNull View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
