/*
 * Binds a file browser list with folder rows (type 1), file rows (type 2) and storage-root rows
 * (type 4). Every row shows the item's file name. Folders get a fixed icon loaded through Glide,
 * roots get a fixed SD-card image, and any other type is bound as a file with size, time, check
 * state and an icon chosen by FileUtil. This adapter registers no child click listeners, so row
 * clicks reach the host only through the base adapter's own item handling.
 */
package com.zalmevel.app.businesskit.file.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.view.CheckBox;

import java.util.List;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    private Activity activity;

    public MultipleItemQuickAdapter(List<MultipleItem> data,Activity activity) {
        super(data);
        this.activity=activity;
        addItemType(1, R.layout.item_fold);
        addItemType(2, R.layout.item_file);
        addItemType(4,R.layout.item_root);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultipleItem multipleItem) {
        baseViewHolder.setText(R.id.tv_file_name, multipleItem.getData().getFileName());
        if(multipleItem.getItemType()==1) {
            RequestOptions requestOptions=new RequestOptions();
            requestOptions.fitCenter();
            Glide.with(mContext)
                    .load(R.drawable.rc_ad_list_folder_icon)
                    .apply(requestOptions)
                    .into((ImageView) baseViewHolder.getView(R.id.iv_file));
        }else if(multipleItem.getItemType()==4){
            baseViewHolder.setImageResource(R.id.iv_root_icon,R.drawable.rc_ac_sd_card_icon);
        }
        else{
            baseViewHolder.setText(R.id.tv_file_size, FileUtil.FormetFileSize(multipleItem.getData().getFileSize()));
            baseViewHolder.setText(R.id.tv_file_time, multipleItem.getData().getTime());

            CheckBox cb_file = baseViewHolder.getView(R.id.cb_file);
            // Needs the activity to be a BaseUIActivity; the checkbox takes the theme's primary
            // color.
            cb_file.setNormalColor(((BaseUIActivity) activity).themeUtils.getColorPrimary());
            // The checkbox mirrors the item's stored check flag on every bind, so recycled rows do
            // not keep another item's state.
            if(multipleItem.getData().getIsCheck()){
                cb_file.setChecked(true,false);
            }else{
                cb_file.setChecked(false,false);
            }
            FileUtil.showFileIcon(mContext,baseViewHolder,multipleItem, (ImageView) baseViewHolder.getView(R.id.iv_file));
        }
    }
}
