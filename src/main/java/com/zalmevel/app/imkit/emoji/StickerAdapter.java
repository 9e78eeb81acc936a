/*
 * Binds collected sticker items to grid cells. The sentinel entry shows a fixed manager icon, and
 * every other entry shows the sticker image loaded with Glide from its file id. When a sticker's
 * byte size or dimensions are still zero, it also downloads the file once and writes those values
 * back into the item. Later binds and other readers of the same item then see the filled-in
 * values.
 */
package com.zalmevel.app.imkit.emoji;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.io.File;
import java.util.List;

public class StickerAdapter extends BaseQuickAdapter<ExpressionDatas.ExpressionItem, BaseViewHolder> {

    public StickerAdapter(List<ExpressionDatas.ExpressionItem> datas) {
        super(R.layout.et_item_sticker, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ExpressionDatas.ExpressionItem item) {
        ImageView imageView = helper.addOnClickListener(R.id.et_iv_sticker).getView(R.id.et_iv_sticker);
        // Clears the recycled view first, so a previous sticker does not stay visible while the
        // new request loads.
        imageView.setImageDrawable(null);
        // The sentinel file id marks the extra entry that opens sticker management. Because this
        // branch returns early, that cell gets the click listener but never the long-click
        // listener.
        if (item.fileId.equals(EmotionViewPagerAdapter.ADD_MANAGER)) {
            GlideApp.with(mContext)
                    .load(R.drawable.et_user_collect_manager)
                    .into(imageView);
            return;
        } else {
            String headUrl = NewAPIConst.getPhotoUrl(item.fileId);
            RoundedCorners roundedCorners = new RoundedCorners(6);
            RequestOptions options = new RequestOptions()
                    .optionalTransform(roundedCorners)
                    .error(R.drawable.expression_default_icon) //设置错误图片
                    .placeholder(R.drawable.expression_default_icon) //设置占位图片
                    .dontAnimate();
            GlideApp.with(mContext)
                    .asDrawable()
                    .thumbnail(0.6f)
                    .load(headUrl)
                    .apply(options)
                    .into(imageView);

            // Any zero among size, width and height triggers the download. Once the callback fills
            // them in on this same item, rebinding it skips the download.
            if (item.size == 0 || item.width == 0 || item.height == 0) {
                GlideApp.with(mContext)
                        .downloadOnly()
                        .load(headUrl)
                        .error(R.drawable.expression_default_icon)
                        .placeholder(R.drawable.expression_default_icon)
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                // Size is the downloaded file's length in bytes.
                                item.size = (int) resource.length();
                                // 只读取图片尺寸，不解码像素
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(resource.getPath(), options);
                                item.width = options.outWidth;
                                item.height = options.outHeight;
                            }
                        });

            }
        }
        helper.addOnLongClickListener(R.id.et_iv_sticker);

    }

}
