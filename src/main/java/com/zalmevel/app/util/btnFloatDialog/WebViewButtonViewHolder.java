/*
 * Holds a cell view together with its icon and label, which the adapter created and passes in.
 * Binding then sets them without any lookup.
 */
package com.zalmevel.app.util.btnFloatDialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the action sheet: icon above name.
 */
public class WebViewButtonViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Package-private so the adapter in the same package can write to it directly.
     */
    final ImageView icon;
    final TextView name;

    public WebViewButtonViewHolder(@NonNull View itemView, ImageView icon, TextView name) {
        super(itemView);
        this.icon = icon;
        this.name = name;
    }
}
