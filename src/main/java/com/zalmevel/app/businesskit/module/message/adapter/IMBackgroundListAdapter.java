/*
 * Shows system chat background images in a three-column grid, marks the selected one with a
 * checkbox, and saves each loaded bitmap as a local jpg. Row binding loads the image with Glide
 * and passes the bitmap to downLoadImageDio. That method records the file path in bitmapHashMap
 * under the row's adapter position, saving the file on the disk IO thread first if it is missing.
 * Position 0 and rows without a URL get a placeholder and an empty path. When the map covers every
 * data item, the DownFinishListener is told.
 */
package com.zalmevel.app.businesskit.module.message.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.adapter.BaseAdapter;
import com.zalmevel.app.imkit.model.ImImageSystemDatas;
import com.zalmevel.app.imkit.utils.FileUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ScreenUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.utils.AppExecutors;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class IMBackgroundListAdapter extends BaseAdapter<ImImageSystemDatas, BaseViewHolder> {
    /**
     * Adapter position of the selected background; stays -1 until setSelectId(String, int) accepts
     * a position.
     */
    private int pos = -1;
    private String selectId;
    private int imageWidth;

    public IMBackgroundListAdapter(List<ImImageSystemDatas> data) {
        super(R.layout.et_list_item_image_bg, data);
        bitmapHashMap.clear();
        initImageWidth();
    }

    public void setListener(DownFinishListener downFinishListener) {
        this.listener = downFinishListener;
    }

    /**
     * Ignores the selection unless a path, including the empty one for a placeholder, is already
     * recorded for pos, so pos always has an entry once set; then rebinds every row to move the
     * checkbox.
     */
    public void setSelectId(String selectId, int pos) {
        if (bitmapHashMap.get(pos) != null) {
            this.selectId = selectId;
            this.pos = pos;
            notifyItemRangeChanged(0, mData.size());
        }
    }

    /**
     * Updates only the id, with no refresh; rows show the new checkmark on their next bind.
     */
    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    /**
     * Sizes a square cell for three columns after 40dp of spacing, using two thirds of the screen
     * on a landscape tablet; for example, a 1080px-wide phone at 3x density gives (1080 - 120) / 3
     * = 320px.
     */
    private void initImageWidth() {
        int screenWidth = ScreenUtils.getScreenWidth();
        if (ScreenUtils.isTablet() && ScreenUtils.isLandscape()) {
            imageWidth = (screenWidth * 2 / 3 - Utils.dip2px(null, 40)) / 3;
        } else {
            imageWidth = (screenWidth - Utils.dip2px(null, 40)) / 3;
        }
    }

    /**
     * Returns the saved file path for the selected position, an empty string for a placeholder
     * cell, or null while pos is -1.
     */
    public String getSelectBm() {
        return bitmapHashMap.get(pos);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final ImImageSystemDatas imageSDatas) {
        View view = baseViewHolder.getView(R.id.item_view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = imageWidth;
        view.setLayoutParams(layoutParams);
        final RoundedImageView imageView = baseViewHolder.getView(R.id.et_image);
        // The first position always shows the placeholder, whatever its url.
        if (!TextUtils.isEmpty(imageSDatas.url) && baseViewHolder.getAdapterPosition() != 0) {
            final String photoUrl = NewAPIConst.getPhotoUrl(imageSDatas.url);
            // The tag holds the URL this view was last bound to; a recycled view may be rebound
            // before the load finishes, so the callback drops any bitmap whose URL no longer
            // matches.
            imageView.setTag(photoUrl);
            Glide.with(mContext).asBitmap().load(photoUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    String photoUrl2 = (String) imageView.getTag();
                    if (photoUrl.equals(photoUrl2)) {
                        imageView.setImageBitmap(resource);
                        downLoadImageDio(imageSDatas.fileId, resource, false, baseViewHolder.getAdapterPosition());
                    }
                }
            });
        } else {
            imageView.setTag(null);
            Glide.with(mContext).load(mContext.getDrawable(R.drawable.shape_placard_record_search_bg)).into(imageView);
            // The empty path still counts toward the completion check in addPath.
            bitmapHashMap.put(baseViewHolder.getAdapterPosition(), "");
        }

        CustomCheckBox checkBox = baseViewHolder.getView(R.id.et_checkbox);
        if (imageSDatas.fileId.equals(selectId)) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            checkBox.setChecked(true);
        } else {
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Entries are keyed by adapter position and stay recorded after the row is recycled.
    }

    /**
     * 将图片保存到本地，已存在则直接记录路径
     *
     * @param name             id
     * @param deletOld         是否删除以前保存的图片
     */
    public void downLoadImageDio(final String name, final Bitmap bp, final boolean deletOld, int adapterPosition) {
        // The file is named after fileId, so a background saved earlier is reused without writing
        // it again.
        File file = new File(FileUtils.IM_BACK_PATH + "systemBg" + File.separator + name + ".jpg");
        if (file.exists()) {
            addPath(adapterPosition, file.getAbsolutePath());
        } else {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String bmPath = FileUtils.saveImage(name, bp, "systemBg", false, deletOld);
                    // Saving runs on the disk IO thread; addPath, the map update and the listener
                    // callback run on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            addPath(adapterPosition, bmPath);
                        }
                    });
                }
            });
        }
    }

    /**
     * Keys are positions, so rebinding a row overwrites its entry rather than adding one. The
     * listener fires whenever an entry leaves the count at or above the item count: with 9 items,
     * on the 9th distinct position and again on any later rebind.
     */
    private void addPath(int adapterPosition, String bmPath) {
        bitmapHashMap.put(adapterPosition, bmPath);
        if (bitmapHashMap.size() >= getData().size()) {
            if (listener != null) {
                listener.BgDownFinish(true);
            }
        }
    }

    /**
     * Maps adapter position to local file path, with an empty string for placeholder cells.
     */
    private HashMap<Integer, String> bitmapHashMap = new HashMap<Integer, String>(1);
    private DownFinishListener listener;

    public interface DownFinishListener {
        void BgDownFinish(boolean down);
    }
}
