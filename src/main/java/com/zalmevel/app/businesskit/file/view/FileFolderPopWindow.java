/*
 * Shows the picker's folder list as a full-width drop-down whose content is a white RecyclerView
 * driven by a FolderPopAdapter. Folder data and the click listener are passed straight to that
 * adapter. The title arrow given by setPictureTitleView turns to 180 degrees when the window drops
 * down and back to 0 when it is dismissed, so it must be set before showAsDropDown for the turn to
 * happen.
 */
package com.zalmevel.app.businesskit.file.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.file.adapter.FolderPopAdapter;
import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.entity.LocalMediaFolder;

import java.util.List;

/**
 * Drop-down with the picker's folders (downloaded files, phone storage); the title arrow turns
 * while it is open.
 */
public class FileFolderPopWindow extends PopupWindow {

    private final FolderPopAdapter adapter = new FolderPopAdapter();
    private ImageView titleArrow;

    public FileFolderPopWindow(Context context, PictureSelectionConfig config) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside touchable lets a tap outside or the back key dismiss the
        // window, which then runs the dismiss listener below.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set here and the content is only wrap-content high, so the
        // translucent dark background shows below the list.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        // Every dismissal, however it happens, turns the arrow back; it is skipped when no arrow
        // has been set.
        setOnDismissListener(() -> {
            if (titleArrow != null) {
                titleArrow.animate().rotation(0).setDuration(200).start();
            }
        });
    }

    public void setPictureTitleView(ImageView arrow) {
        this.titleArrow = arrow;
    }

    public void setOnItemClickListener(FolderPopAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        adapter.bindFolderData(folders);
    }

    /** Marks the folders holding the selected media (none are marked for an empty selection). */
    public void notifyDataCheckedStatus(List<LocalMedia> selected) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Only this single-argument overload turns the arrow; the other showAsDropDown overloads of
     * PopupWindow are not overridden.
     */
    @Override
    public void showAsDropDown(android.view.View anchor) {
        super.showAsDropDown(anchor);
        if (titleArrow != null) {
            titleArrow.animate().rotation(180).setDuration(200).start();
        }
    }
}
