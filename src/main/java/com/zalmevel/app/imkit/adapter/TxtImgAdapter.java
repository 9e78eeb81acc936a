/*
 * Lists text-and-image entries, each with a title and an optional rounded image; taps on the item
 * go through the adapter's child-click listener.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.network.glide.GlideApp;

public class TxtImgAdapter extends BaseQuickAdapter<UITxtImgMessage, BaseViewHolder> {

    public TxtImgAdapter() {
        super(R.layout.et_list_item_txt_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, UITxtImgMessage item) {
        // The icon is visible only when fileId is non-empty, so rows without an image collapse it.
        ImageView ivBack = helper
                .setText(R.id.et_txt_img_list_title, item.title)
                .addOnClickListener(R.id.et_txt_img_list_item)
                .setGone(R.id.et_txt_img_list_icon, !TextUtils.isEmpty(item.fileId))
                .getView(R.id.et_txt_img_list_icon);

        if (!TextUtils.isEmpty(item.fileId)) {
            String loadUrl;
            // The "http" prefix test, made without regard to case, also accepts https links. Any
            // other value is treated as a file id and turned into an original-image URL.
            if (item.fileId.toLowerCase().startsWith("http")) {
                loadUrl = item.fileId;
            } else {
                loadUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId);
            }
            // The fallback drawable is shown if the URL is null, and corners are rounded by 8dp
            // converted to pixels.
            GlideApp.with(ivBack)
                    .load(loadUrl)
                    .fallback(R.drawable.et_ic_image_error_default)
                    .transform(new RoundedCorners(DensityUtils.dp2px(8)))
                    .into(ivBack);
        }
    }

}
