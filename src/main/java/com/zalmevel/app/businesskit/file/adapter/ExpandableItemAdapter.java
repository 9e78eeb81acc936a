/*
 * Two-level list adapter for the file picker. Folder rows (SubItem, type 0) start with only
 * themselves in the data list. toggle splices a folder's files into the list directly after its
 * row or removes them again. A click on a file row flips the file's isCheck, adds it to or removes
 * it from FileUtil's shared selection, and posts two EventBus events so other screens can refresh.
 */
package com.zalmevel.app.businesskit.file.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.bean.NotifyFileStatus;
import com.zalmevel.app.businesskit.file.bean.SubItem;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.view.CheckBox;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Files grouped by folder: a folder row (SubItem) opens and closes its files below it; a file row
 * toggles the file in the picker's selection.
 */
public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These values match the getItemType results of SubItem (0) and FileInfo (1), which is how
     * each row picks its layout.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    private final boolean isPhoto;

    public ExpandableItemAdapter(List<MultiItemEntity> data, boolean isPhoto) {
        super(data);
        this.isPhoto = isPhoto;
        addItemType(TYPE_LEVEL_0, R.layout.item_fold);
        addItemType(TYPE_LEVEL_1, R.layout.item_file);
    }

    public void setNewData(ArrayList<MultiItemEntity> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof SubItem) {
            SubItem subItem = (SubItem) item;
            // Shows the folder name with its file count, for example "Camera (12)".
            helper.setText(R.id.tv_file_name, subItem.getTitle() + " (" + subItem.getSubItems().size() + ")");
            // The position is read when the click happens, because opening or closing folders
            // above shifts rows. A position captured at bind time would go stale.
            helper.itemView.setOnClickListener(v -> toggle(helper.getAdapterPosition()));
        } else if (item instanceof FileInfo) {
            FileInfo info = (FileInfo) item;
            helper.setText(R.id.tv_file_name, info.getFileName());
            helper.setText(R.id.tv_file_size, FileUtil.FormetFileSize(info.getFileSize()));
            helper.setText(R.id.tv_file_time, info.getTime());
            ImageView icon = helper.getView(R.id.iv_file);
            if (icon != null) {
                icon.setImageResource(FileUtil.getFileTypeImageId(mContext, info.getFileName()));
            }
            CheckBox checkBox = helper.getView(R.id.cb_file);
            if (checkBox != null) {
                // The bound state comes from isCheck, which FileGroupFragment.reloadSelectView
                // sets from the shared selection.
                checkBox.setChecked(info.getIsCheck(), false);
            }
            helper.itemView.setOnClickListener(v -> {
                // If FileUtil refuses the file, the click changes nothing.
                if (!FileUtil.isCanFileSelect(mContext, info)) {
                    return;
                }
                // Flips the flag first, then mirrors it into FileUtil's selection: add when now
                // checked, delete otherwise.
                info.setIsCheck(!info.getIsCheck());
                if (info.getIsCheck()) {
                    FileUtil.addFileInfo(info);
                } else {
                    FileUtil.deleteFileInfo(info);
                }
                if (checkBox != null) {
                    checkBox.setChecked(info.getIsCheck(), true);
                }
                // Posts event code 1. FileGroupFragment pages react only to code 3, so this event
                // does not make them reload.
                EventBus.getDefault().post(new EventCenter<Integer>(1));
                EventBus.getDefault().post(new NotifyFileStatus(!isPhoto, info));
            });
        }
    }

    /** Opens or closes the folder row at the position. */
    public void toggle(int position) {
        // Ignores NO_POSITION (-1), positions past the end and file rows.
        if (position < 0 || position >= getData().size() || !(getData().get(position) instanceof SubItem)) {
            return;
        }
        SubItem subItem = (SubItem) getData().get(position);
        List<FileInfo> children = subItem.getSubItems();
        if (subItem.isExpanded()) {
            // Each removal at position + 1 shifts the next child into that slot. Example: a folder
            // at row 2 with 3 files removes index 3 three times, clearing rows 3 to 5.
            for (int i = 0; i < children.size(); i++) {
                getData().remove(position + 1);
            }
            subItem.setExpanded(false);
            notifyItemRangeRemoved(position + 1, children.size());
        } else {
            getData().addAll(position + 1, children);
            subItem.setExpanded(true);
            notifyItemRangeInserted(position + 1, children.size());
        }
        // Rebinds the folder row itself after its children change.
        notifyItemChanged(position);
    }
}
