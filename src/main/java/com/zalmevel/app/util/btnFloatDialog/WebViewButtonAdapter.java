/*
 * Builds each action-sheet cell in code: a vertical LinearLayout with a 48dp icon above an 11sp
 * label. Clicks report the adapter position to an optional listener. The constructor picks the
 * cell width, either a fifth of the dialog width or the full column. The holder keeps direct
 * references to the icon and label, so binding does no view lookups.
 */
package com.zalmevel.app.util.btnFloatDialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Buttons of the web page's action sheet. In a row, five buttons share the dialog width; in a grid
 * each cell fills its column.
 */
public class WebViewButtonAdapter extends RecyclerView.Adapter<WebViewButtonViewHolder> {

    private static final int PER_ROW = 5;

    private final Context context;
    private final List<WebButton> buttons;
    /**
     * Either a pixel width or ViewGroup.LayoutParams.MATCH_PARENT, and it is applied to every cell
     * in onCreateViewHolder.
     */
    private final int itemWidth;
    private WebViewButtonViewHolder.OnItemClickListener listener;

    public WebViewButtonAdapter(Context context, List<WebButton> buttons, int dialogWidth) {
        this.context = context;
        this.buttons = buttons;
        // Integer division drops the remainder, so a 1083-pixel dialog gives 216-pixel cells and 3
        // pixels stay unused.
        this.itemWidth = dialogWidth / PER_ROW;
    }

    public WebViewButtonAdapter(Context context, List<WebButton> buttons, boolean isGrid) {
        this.context = context;
        this.buttons = buttons;
        // MATCH_PARENT lets a grid layout manager stretch each cell across its column.
        this.itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setOnItemClickListener(WebViewButtonViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    private int dp(float value) {
        // The cast truncates, so 12dp at density 2.75 gives 33 pixels, not 33.0 rounded up.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @NonNull
    @Override
    public WebViewButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, dp(12), 0, dp(12));
        // RecyclerView.LayoutParams is used because the item's parent is the RecyclerView.
        item.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        name.setPadding(dp(2), dp(6), dp(2), 0);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WebViewButtonViewHolder(item, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull final WebViewButtonViewHolder holder, int position) {
        WebButton button = buttons.get(position);
        // The image is cleared when the button has none because holders are reused; otherwise a
        // recycled row would keep a previous button's icon.
        if (button.getButtonImage() != 0) holder.icon.setImageResource(button.getButtonImage());
        else holder.icon.setImageDrawable(null);
        holder.name.setText(button.getButtonName());
        // The listener is replaced on each bind, so it always refers to the current holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position can be stale after
                // items move. NO_POSITION appears while an item is being removed or a layout is
                // pending.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return buttons == null ? 0 : buttons.size();
    }
}
