/*
 * Renders an operations card message with an optional image, title, subtitle, body text, a detail
 * link and a list of sub-entries. The constructor fixes gravity before init binds the views.
 * refreshUI refills every part from the current message on each bind: it loads the image through
 * the shared glideTarget and feeds the sub-entries to mAdapter, folded to FOLDED_COUNT until the
 * fold row is tapped. Taps on sub-entries go to mListener, and the static supported check decides
 * which messages the card can show.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.TxtImgAdapter;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.network.glide.GlideApp;

/**
 * 运营消息，比文字消息显示的内容多，可以包含：主副标题、正文摘要、图片、跳转的网页和标题等
 */
public class TextImageMessageView extends AbstractMessageView implements BaseQuickAdapter.OnItemChildClickListener,
        View.OnClickListener {

    protected ImageView txtImg;
    protected RecyclerView txtImgList;
    protected TextView txtImgTitle;
    protected TextView txtImgSubtitle;
    protected TextView txtImgContent;
    protected View txtImgLayout;
    protected View txtImgCheckDetail;
    protected View checkFolded;
    /**
     * Holds the sub-entry list. Its data is replaced on each refreshUI and again when the fold row
     * expands it, so item positions refer to what is currently shown.
     */
    protected TxtImgAdapter mAdapter = new TxtImgAdapter();

    //position，用于区分左中右
    protected final int gravity;
    private RoundLinearLayout mRootLayout;
    /**
     * Shows how many sub-entries are hidden while the list is folded.
     */
    private TextView tvLeftPages;


    /**
     * A gravity of 2 marks the message as the user's own, and 3 selects the centered layout
     * without sender info. Both fields are assigned before init(context) is called, so anything
     * branching on gravity sees its final value.
     */
    public TextImageMessageView(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
        this.myMessage = gravity == 2;
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        txtImgLayout = findViewById(R.id.et_txt_img_layout);
        txtImgTitle = findViewById(R.id.et_txt_img_title);
        txtImgSubtitle = findViewById(R.id.et_txt_img_subtitle);
        txtImgContent = findViewById(R.id.et_txt_img_content);
        txtImgCheckDetail = findViewById(R.id.et_txt_img_check_detail);
        txtImg = findViewById(R.id.et_txt_img);
        txtImgList = findViewById(R.id.et_txt_img_list);
        txtImgList.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(this);

        checkFolded = findViewById(R.id.et_check_folded);
        checkFolded.setOnClickListener(this);
        tvLeftPages = findViewById(R.id.et_tv_left_pages);

        txtImgLayout.setVisibility(View.VISIBLE);
        mRootLayout = findViewById(R.id.root_layout);
    }

    /**
     * One target is reused for every image load of this view. Loading into it again replaces the
     * earlier request, so a recycled view does not end up showing the image of a message it no
     * longer displays.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onResourceReady(@androidx.annotation.NonNull Drawable drawable,
                @Nullable Transition<? super Drawable> transition) {
            // FIT_XY stretches the loaded image over the box that setWidthHeight sized to twice as
            // wide as tall.
            txtImg.setScaleType(ImageView.ScaleType.FIT_XY);
            txtImg.setImageDrawable(drawable);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // CENTER keeps the error icon at its own size instead of stretching it over the image
            // area.
            txtImg.setScaleType(ImageView.ScaleType.CENTER);
            txtImg.setImageDrawable(errorDrawable);
        }

        // The cleared drawable is dropped and the placeholder, if any, is shown instead.
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            txtImg.setImageDrawable(placeholder);
        }
    };

    @Override
    protected int getInflateLayout() {
        if (gravity == 3) {
            return R.layout.et_view_center_message;
        }
        return super.getInflateLayout();
    }

    @Override
    protected View getContentView() {
        return mRootLayout;
    }

    @Override
    protected boolean displaySenderInfo() {
        return gravity != 3;
    }

    /**
     * Sizes the card to the screen width minus 8dp on each side, capped at 360dp, and makes the
     * image half as tall as the card. For example, on a 1080px screen at density 3 the width is
     * min(1080, 1080 - 48) = 1032px and the image height is 516px. The casts need txtImgLayout to
     * sit in a RelativeLayout and txtImg in a LinearLayout.
     */
    private void setWidthHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtImgLayout.getLayoutParams();
        int width = Math.min(SizeUtils.dp2px(360), ScreenUtils.getScreenWidth() - SizeUtils.dp2px(2 * 8));
        layoutParams.width = width;
        txtImgLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams ivLayoutParams = (LinearLayout.LayoutParams) txtImg.getLayoutParams();
        ivLayoutParams.height = width / 2;
        txtImg.setLayoutParams(ivLayoutParams);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        setWidthHeight();
        txtImgLayout.setVisibility(View.VISIBLE);
        txtImgTitle.setText(message.txtImgTitle);
        txtImgSubtitle.setText(message.txtImgSubtitle);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) txtImgTitle.getLayoutParams();
        // The title's top margin is 8dp when there is no image and 20dp when the image is shown.
        if (TextUtils.isEmpty(message.fileId)) {
            txtImg.setVisibility(View.GONE);
            marginParams.topMargin = DensityUtils.dp2px(8);
        } else {
            marginParams.topMargin = DensityUtils.dp2px(20);
            txtImg.setVisibility(View.VISIBLE);

            // A fileId that already starts with http, in any letter case, is used as the URL
            // directly. Otherwise it is treated as a file id and turned into the original-size
            // image URL by the client's URL generator.
            String imageUrl = (message.fileId.toLowerCase().startsWith("http")) ?
                    message.fileId : WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
            // A failed load hands et_ic_image_error_big to glideTarget.onLoadFailed, while the
            // fallback drawable is used when the loaded model is null.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.et_ic_image_error_big);
            GlideApp.with(this)
                    .load(imageUrl)
                    .apply(options)
                    .fallback(R.drawable.et_holder_txt_img)
                    .into(glideTarget);
        }

        if (TextUtils.isEmpty(message.txtImgTitle)) {
            txtImgTitle.setVisibility(View.GONE);
        } else {
            txtImgTitle.setVisibility(View.VISIBLE);
            txtImgTitle.setText(message.txtImgTitle);
        }

        if (TextUtils.isEmpty(message.txtImgSubtitle)) {
            txtImgSubtitle.setVisibility(View.GONE);
        } else {
            txtImgSubtitle.setVisibility(View.VISIBLE);
            txtImgSubtitle.setText(message.txtImgSubtitle);
        }

        if (TextUtils.isEmpty(message.txtImgContent)) {
            txtImgContent.setVisibility(View.GONE);
        } else {
            txtImgContent.setVisibility(View.VISIBLE);
            txtImgContent.setText(message.txtImgContent);
        }

        // A non-empty sub-entry list takes the place of the single detail link, so the detail row
        // shows only when there is a URL and no list.
        boolean hasMenu =
                message.txtImgMessageList != null && !message.txtImgMessageList.isEmpty();
        if (TextUtils.isEmpty(message.txtImgUrl) || hasMenu) {
            txtImgCheckDetail.setVisibility(View.GONE);
        } else {
            txtImgCheckDetail.setVisibility(View.VISIBLE);
        }

        if (!hasMenu) {
            // Clearing the adapter keeps a recycled view from showing the previous message's
            // entries.
            mAdapter.setNewData(null);
            checkFolded.setVisibility(View.GONE);
        } else {
            // More than FOLDED_COUNT entries are folded. With 8 entries, the first 5 are shown and
            // the label gets the remaining 3; with exactly 5, all are shown and the fold row is
            // hidden. subList is a view backed by the message's own list.
            if (FOLDED_COUNT < message.txtImgMessageList.size()) {
                mAdapter.setNewData(message.txtImgMessageList.subList(0, FOLDED_COUNT));
                checkFolded.setVisibility(View.VISIBLE);
                tvLeftPages.setText(mContext.getString(R.string.et_left_pages_with_count,
                        (message.txtImgMessageList.size() - FOLDED_COUNT)));
            } else {
                mAdapter.setNewData(message.txtImgMessageList);
                checkFolded.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the message has something this card can show. An empty or "0" type needs a
     * title, fileId, subtitle or URL. Type "1" needs a title, body content, subtitle or URL, so a
     * type "1" message carrying only an image is rejected. Any other type is rejected.
     */
    public static boolean supported(UIMessage message) {
        if (TextUtils.isEmpty(message.txtImgType) || "0".equals(message.txtImgType)) {
            //默认使用老版样式
            if (TextUtils.isEmpty(message.txtImgTitle) && TextUtils.isEmpty(message.fileId)
                    && TextUtils.isEmpty(message.txtImgSubtitle) && TextUtils.isEmpty(
                    message.txtImgUrl)) {
                return false;
            }
            return true;
        } else if ("1".equals(message.txtImgType)) {
            if (TextUtils.isEmpty(message.txtImgTitle) && TextUtils.isEmpty(message.txtImgContent)
                    && TextUtils.isEmpty(message.txtImgSubtitle) && TextUtils.isEmpty(
                    message.txtImgUrl)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Number of sub-entries shown before the list is expanded.
     */
    private static final int FOLDED_COUNT = 5;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener != null) {
            UITxtImgMessage txtImgMessage = mAdapter.getItem(position);
            if (txtImgMessage != null) {
                mListener.onTxtImgItemClick(view, txtImgMessage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Expanding shows the whole list until the next refreshUI folds it again.
        if (v == checkFolded) {
            mAdapter.setNewData(message.txtImgMessageList);
            checkFolded.setVisibility(View.GONE);
        }
    }
}
