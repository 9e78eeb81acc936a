/*
 * Drop-down folder list for the picture picker. Rows are plain 48dp TextViews built in code. The
 * adapter keeps its own copy of the folder list, but the folder objects are shared with the
 * caller. A click marks exactly one folder as checked, redraws every row, then notifies the
 * listener.
 */
package com.zalmevel.app.businesskit.file.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the picker's drop-down; the checked folder is highlighted.
 */
public class FolderPopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(LocalMediaFolder folder, List<LocalMedia> images);
    }

    private final List<LocalMediaFolder> folders = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Default highlight color. setCheckedColor changes it, and rows bound after the call use the
     * new color.
     */
    private int checkedColor = Color.parseColor("#499BFA");

    public void bindFolderData(List<LocalMediaFolder> data) {
        // Copies the entries, so later changes to the caller's list do not change the rows.
        // setChecked still changes the caller's folder objects.
        folders.clear();
        if (data != null) {
            folders.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<LocalMediaFolder> getFolderData() {
        return folders;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // Converts 48dp to pixels. Example: at density 3.0, h is 144 px and the side padding is 48
        // px.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, parent.getResources().getDisplayMetrics());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(h / 3, 0, h / 3, 0);
        tv.setBackgroundColor(Color.WHITE);
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocalMediaFolder folder = folders.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(folder.getName());
        tv.setTextColor(folder.isChecked() ? checkedColor : Color.parseColor("#333333"));
        tv.setOnClickListener(v -> {
            // Compares by identity, so exactly the clicked folder ends up checked.
            for (LocalMediaFolder f : folders) {
                f.setChecked(f == folder);
            }
            notifyDataSetChanged();
            if (listener != null) {
                // The images argument is always a new empty list, so the listener has to load the
                // folder's media itself.
                listener.onItemClick(folder, new ArrayList<>());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
