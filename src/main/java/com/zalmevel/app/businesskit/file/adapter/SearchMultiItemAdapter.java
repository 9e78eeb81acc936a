/*
 * Binds search results as folder rows (type 1) or file rows (type 2). Both kinds show the file
 * name. File rows hide the time, show the formatted size and the stored check state, and register
 * the checkbox area and the row content for the host's item-child click listener. Folder rows get
 * a fixed icon loaded through Glide. A file row's icon comes from a drawable id found by file
 * name, with FileUtil's type image used when that lookup fails.
 */
package com.zalmevel.app.businesskit.file.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.view.CheckBox;
import com.zalmevel.app.imlib.utils.ResourcesUtils;

import java.util.List;

public class SearchMultiItemAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    private Activity activity;

    public SearchMultiItemAdapter(List<MultipleItem> data,Activity activity) {
        super(data);
        this.activity=activity;
        addItemType(1, R.layout.item_fold);
        addItemType(2, R.layout.loaded_item_file);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultipleItem multipleItem) {
        baseViewHolder.setText(R.id.tv_file_name, multipleItem.getData().getFileName());
        // Any type other than 1 is bound as a file row and needs the file layout's size, checkbox
        // and icon views.
        if(multipleItem.getItemType()!=1) {
            baseViewHolder.setText(R.id.tv_file_size, FileUtil.FormetFileSize(multipleItem.getData().getFileSize()));
            // With false, the time view is set to GONE, so results show name and size only.
            baseViewHolder.setGone(R.id.tv_file_time, false);
            CheckBox cb_file = baseViewHolder.getView(R.id.cb_file);
            // Clicks on the checkbox area and on the row content both go to the item-child click
            // listener.
            baseViewHolder.addOnClickListener(R.id.rl_cb,R.id.ll_item_content);
            // The activity must be a BaseUIActivity, or this cast throws ClassCastException.
            cb_file.setNormalColor(((BaseUIActivity) activity).themeUtils.getColorPrimary());
            if(multipleItem.getData().getIsCheck()){
                cb_file.setChecked(true,false);
            }else{
                cb_file.setChecked(false,false);
            }
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_file);

            try {
                Uri iconUri = ResourcesUtils.resourceIdToUri(ResourcesUtils.getFileIconByName(multipleItem.getData().getFileName()));
                // The drawable id is read back from the URI path after dropping its first
                // character; any exception here, such as a bad parse or a missing resource, goes
                // to the catch.
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, Integer.parseInt(iconUri.getPath().substring(1))));
            }catch (Exception e) {
                e.printStackTrace();
                // Fallback: icon picked by FileUtil from the file name.
                imageView.setImageResource(FileUtil.getFileTypeImageId(mContext, multipleItem.getData().getFileName()));
            }

        }else{
            RequestOptions requestOptions=new RequestOptions();
            requestOptions.fitCenter();
            Glide.with(mContext)
                    .load(R.drawable.rc_ad_list_folder_icon)
                    .apply(requestOptions)
                    .into((ImageView) baseViewHolder.getView(R.id.iv_file));
        }
    }
}
