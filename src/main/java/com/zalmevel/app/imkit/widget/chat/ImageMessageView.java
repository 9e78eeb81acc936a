/*
 * Draws an image chat message: it sizes the picture box from the message's stored width and
 * height, then loads the picture with Glide from a local file, an SVG origin URL, or an origin or
 * thumbnail URL, and lays upload state on top. refreshUI sets the cover and then calls
 * renderProgress, which reads the message status and cached values keyed by the client message id:
 * the chunk flag, the pause flag and the saved progress. The isPause and isFaile fields are shared
 * by renderProgress, uploadFail and imageUploadPauseClick, so a tap on the status icon or the
 * progress circle either toggles pause or retries after a failure.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imlib.MessageUploadTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.glide.SvgSoftwareLayerSetter;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.widget.circleprogress.CircleProgressView;

/**
 * Taps on the picture itself reach onClick, which forwards them to the listener as an image click.
 */
public class ImageMessageView extends AbstractMessageView implements View.OnClickListener {

    protected ImageView imgContent;
    protected CircleProgressView imageProgress;
    protected View imgLayout;
    /**
     * Width bounds in pixels, set in init from 140 dp and 40 dp.
     */
    protected int maxImgWidth;
    protected int minImgWidth;
    // 图片上传状态布局
    private LinearLayout mProgressLayout;
    private ImageView mUploadStatusIv;
    private TextView mUploadStatusTv;
    /**
     * Overlay sized to match imgContent in refreshUI; setProgressVisible and uploadFail show it
     * together with the progress circle.
     */
    private ImageView et_img_fround;
    /**
     * Flipped on each pause tap of a chunked upload, so an odd number of taps means paused;
     * uploadFail resets it to false.
     */
    private boolean isPause = false;
    /**
     * Set by uploadFail and cleared by renderProgress and by a retry tap; while true, a tap
     * retries the upload instead of toggling pause.
     */
    private boolean isFaile = false;
    /**
     * Rounded-corner transform whose radius comes from a dimension resource; it is applied only as
     * an optional transform on SVG requests.
     */
    private Transformation<Bitmap> cornerCrop;
    /**
     * Built once in init and reused on every bind, with only the URL changing in setCover.
     */
    private RequestBuilder<PictureDrawable> svgRequestBuilder;
    /**
     * Glide target that writes straight into imgContent and picks the scale type by outcome:
     * centred error icon on failure, stretched picture on success.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onLoadCleared(Drawable placeholder) {
            // Glide requires a cleared target to stop showing the old resource, so the placeholder
            // replaces it here.
            imgContent.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // CENTER keeps the error icon at its own size instead of stretching it across the
            // picture box.
            imgContent.setScaleType(ImageView.ScaleType.CENTER);
            imgContent.setImageResource(R.drawable.et_ic_image_error_default);
        }

        @Override
        public void onResourceReady(Drawable resource,
                                    Transition<? super Drawable> transition) {
            // FIT_XY fills the box whose size refreshUI computed from the image dimensions.
            imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
            imgContent.setImageDrawable(resource);
        }
    };

    public ImageMessageView(Context context, boolean selfMessage) {
        super(context, selfMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        imgLayout = findViewById(R.id.et_img_layout);
        imgContent = (ImageView) findViewById(R.id.et_img_content);
        imgLayout.setVisibility(View.VISIBLE);
        imageProgress = (CircleProgressView) findViewById(R.id.et_image_progress);
        mUploadStatusIv = (ImageView) findViewById(R.id.upload_status_icon);
        mUploadStatusTv = (TextView) findViewById(R.id.et_tv_image_upload_status);
        et_img_fround = (ImageView) findViewById(R.id.et_img_fround);
        // dp2px converts density-independent units to pixels, so the bounds follow the screen
        // density.
        maxImgWidth = DensityUtils.dp2px(140);
        minImgWidth = DensityUtils.dp2px(40);
        // A maximum of 100 lets status percentages be set directly; uploadFail scales its saved
        // fraction by 100 to fit this range.
        imageProgress.setMax(100);

        cornerCrop = new RoundedCorners(
                (int) getResources().getDimension(R.dimen.et_pic_message_corner));
        // SVGs are decoded as PictureDrawable, with the same error drawable as bitmap loads, a
        // cross-fade and the rounded-corner transform.
        svgRequestBuilder = GlideApp.with(this).as(PictureDrawable.class)
                .error(R.drawable.et_ic_image_error_default)
                .transition(DrawableTransitionOptions.withCrossFade())
                .optionalTransform(cornerCrop)
                .listener(new SvgSoftwareLayerSetter());
        // The status icon and the progress circle share one handler, so a tap on either pauses,
        // resumes or retries.
        mUploadStatusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUploadPauseClick();
            }
        });

        imageProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUploadPauseClick();
            }
        });
    }

    /**
     * Reads the saved upload progress under the progress key plus the client message id,
     * defaulting to 0.0, and returns true when it is not above zero. For example, a saved 0.35
     * gives false, so the caller continues with onFileUploadAgain, while a missing value gives 0.0
     * and true, so the whole message is resent.
     */
    private boolean isResend() {
        double progress = AppCacheUtils.get(CacheType.DEFAULT,
                "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + message.message.getCli_msgid(), 0.0d);
        return !(progress > 0);
    }

    /**
     * Handles taps on the upload controls. Taps are ignored while the status is attached. When
     * isNotChunk is true they act as a plain image click. Otherwise a failed upload is retried, or
     * the pause state is toggled.
     */
    private void imageUploadPauseClick() {
        if (message.status.isAttached()) {
            return;
        }

        if (isNotChunk()) {
            // Passes the whole message view as the clicked view.
            onClick(this);
        } else {
            // The uploading text and pause icon are shown, and isFaile is cleared, before the
            // listener is told, so the view reads as uploading right away.
            if (isFaile) {
                mUploadStatusTv.setVisibility(View.VISIBLE);
                mUploadStatusTv.setText(
                        LanguageUtil.getTextFromId("175063", "上传中"));
                mUploadStatusIv.setImageResource(R.drawable.message_upload_pause);
                isFaile = false;
                if (isResend()) {
                    mListener.onMessageResend(mUploadStatusIv, message);
                } else {
                    mListener.onFileUploadAgain(message);
                }
            } else {
                // The flag is flipped before branching: the first tap pauses and the next one
                // resumes.
                isPause = !isPause;
                if (isPause) {
                    // Utility.cancelRequest runs before the pause text is shown and before the
                    // listener hears of the pause.
                    Utility.cancelRequest(message);
                    mUploadStatusTv.setVisibility(View.VISIBLE);
                    mUploadStatusTv.setText(
                            LanguageUtil.getTextFromId("175064", "上传暂停"));
                    // The icon becomes the upload-again drawable, so the next tap reads as resume.
                    mUploadStatusIv.setImageResource(R.drawable.message_upload_again);
                    if (mListener != null) {
                        mListener.onFileUploadPause(message);
                    }
                } else {
                    mUploadStatusTv.setVisibility(View.VISIBLE);
                    mUploadStatusTv.setText(
                            LanguageUtil.getTextFromId("175063", "上传中"));
                    mUploadStatusIv.setImageResource(R.drawable.message_upload_pause);
                    if (mListener != null) {
                        mListener.onFileUploadAgain(message);
                    }
                }
            }
        }
    }

    @Override
    protected View getContentView() {
        return imgContent;
    }

    @Override
    public void setTouchable(boolean isTouchable) {
        // Only the progress circle's clickability follows the touch state here; the status icon's
        // listener stays active.
        super.setTouchable(isTouchable);
        imageProgress.setClickable(isTouchable);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
        // getImageScaleSize returns width and height as floats, which are cut to whole pixels.
        float[] sizes = ImageUtils.getImageScaleSize(true, message.imgWidth, message.imgHeight);
        layoutParams.width = (int) sizes[0];
        layoutParams.height = (int) sizes[1];
        imgContent.setLayoutParams(layoutParams);

        // The listener is set again on each bind, and clickability follows the touchable field.
        imgContent.setOnClickListener(this);
        imgContent.setClickable(touchable);

        // The overlay copies the picture's size so that it covers the picture exactly.
        ViewGroup.LayoutParams layoutParams1 = et_img_fround.getLayoutParams();
        layoutParams1.width = layoutParams.width;
        layoutParams1.height = layoutParams.height;
        et_img_fround.setLayoutParams(layoutParams1);

        setCover();
        // renderProgress only ever raises the circle's value, so it is reset first; otherwise a
        // recycled view would keep a higher value from an earlier message.
        imageProgress.setProgress(0);
        renderProgress();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onImageClick(v, message);
        }
    }

    /**
     * Picks a source in a fixed order: local file first, then a remote fileId, and otherwise the
     * error drawable.
     */
    protected void setCover() {
        if (message.file != null) {
            imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
            // Builds a file URI string from message.file for Glide.
            GlideApp.with(this).load("file://" + message.file.toString())
                    .error(R.drawable.et_ic_image_error_default)
                    .into(imgContent);
        } else if (!TextUtils.isEmpty(message.fileId)) {
            // The extension check on entityName ignores case. SVGs load the origin URL through the
            // prebuilt SVG request, and no scale type is set on this path.
            if (!TextUtils.isEmpty(message.entityName) && message.entityName.toLowerCase()
                    .endsWith(".svg")) {
                String url = WeaverIMClient.getFileUrlGenerator()
                        .getImageOriginUrl(message.fileId);
                svgRequestBuilder
                        .load(url)
                        .into(imgContent);
            } else {
                // WebP and GIF names load the origin URL, and all others load the thumbnail. For
                // example, "photo.GIF" lowercases to "photo.gif" and loads the origin, "photo.jpg"
                // loads the thumbnail, and an empty name loads the thumbnail.
                String url =
                        !TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase()
                                .endsWith(".webp")
                                || message.entityName.toLowerCase().endsWith(".gif")) ?
                                WeaverIMClient.getFileUrlGenerator()
                                        .getImageOriginUrl(message.fileId) :
                                WeaverIMClient.getFileUrlGenerator()
                                        .getImageThumbnailUrl(message.fileId);
                imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideApp.with(this).load(url)
                        .error(R.drawable.et_ic_image_error_default)
                        .into(imgContent);
            }
        } else {
            setErrorDrawable();
        }
    }

    /**
     * Shows the error icon in a fixed 120 dp square, fitted centred inside it.
     */
    protected void setErrorDrawable() {
        ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(120);
        layoutParams.height = DensityUtils.dp2px(120);
        imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgContent.setImageResource(R.drawable.et_ic_image_error_default);
    }

    @Override
    public void refreshUI(String payloads) {
        super.refreshUI(payloads);
        if ("FILE_PROGRESS".equals(payloads)) {
            renderProgress();
        } else if ("FAILED_MSG".equals(payloads)) {
            uploadFail();
        }
    }

    /**
     * Returns the cached flag stored under the chunk key plus the client message id, defaulting to
     * false; it is also false when there is no message, inner message or id. When true, taps open
     * the image, the pause icon is not shown, and a failure shows only the plain failed marker.
     */
    public boolean isNotChunk() {
        if (message == null || message.message == null || TextUtils.isEmpty(
                message.message.getCli_msgid())) {
            return false;
        }
        return AppCacheUtils.get(
                "KEY_UPLOAD_FILE_CHUNK" + message.message.getCli_msgid(), false);
    }

    protected void renderProgress() {
        if (message.status.isProgress()) {
            if (message != null && message.message != null && !TextUtils.isEmpty(
                    message.message.getCli_msgid())) {
                // A cached pause for this message ends rendering early, leaving the controls as
                // the pause tap left them and skipping the failure and success handling below.
                if (AppCacheUtils.get(CacheType.DEFAULT,
                        "KEY_CURRENT_FILE_UPLOAD_PAUSE" + message.message.getCli_msgid(), false)) {
                    return;
                }
            }
            LogUtils.d(MessageUploadTask.TAG,
                    "renderProgress: " + message.status.getProgress());
            // At 100 or above, the circle, overlay, status icon and text are all hidden.
            if (message.status.getProgress() >= 100) {
                setProgressVisible(false);
                mUploadStatusIv.setVisibility(View.GONE);
                mUploadStatusTv.setVisibility(View.GONE);
            } else {
                mUploadStatusTv.setVisibility(View.VISIBLE);
                mUploadStatusTv.setText(
                        LanguageUtil.getTextFromId("175063", "上传中"));
                // The pause icon is shown only for chunked uploads.
                if (!isNotChunk()) {
                    mUploadStatusIv.setImageResource(R.drawable.message_upload_pause);
                    mUploadStatusIv.setVisibility(View.VISIBLE);
                }
                setProgressVisible(true);
                // The value only rises: with the circle at 60, a status of 45 leaves 60, while 70
                // moves it to 70.
                if (message.status.getProgress() >= imageProgress.getProgress()) {
                    imageProgress.setProgress(message.status.getProgress());
                }
            }
        } else if (message.status.isAttached()) {
            // While attached, the circle shows 0 and the icon is hidden; imageUploadPauseClick
            // ignores taps in this state.
            setProgressVisible(true);
            imageProgress.setProgress(0);
            mUploadStatusIv.setVisibility(View.GONE);
        } else {
            setProgressVisible(false);
        }
        // Without a failed-message marker, the status handling below is skipped.
        if (ivFailedMsg == null) {
            return;
        }
        // Cleared here and set again by uploadFail when the status is failed, so the flag always
        // matches the current status.
        isFaile = false;
        if (message.status.isFailed()) {
            uploadFail();
            LogUtils.d(MessageUploadTask.TAG,
                    "message.status.isFailed(): " + message.status.isFailed());
        } else if (message.status.isSuccess()) {
            mUploadStatusTv.setVisibility(View.GONE);
            mUploadStatusIv.setVisibility(View.GONE);
        } else if (ivFailedMsg.getVisibility() == View.VISIBLE) {
            ivFailedMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the failure and clears pause, so the next tap retries. A non-chunked upload shows only
     * the failed marker. A chunked upload keeps the overlay, circle, error text and icon, with the
     * circle set to any saved progress.
     */
    private void uploadFail() {
        isFaile = true;
        isPause = false;
        if (isNotChunk()) {
            ivFailedMsg.setVisibility(View.VISIBLE);
            imageProgress.setVisibility(View.GONE);
            mUploadStatusTv.setVisibility(View.GONE);
            mUploadStatusIv.setVisibility(View.GONE);
        } else {
            et_img_fround.setVisibility(View.VISIBLE);
            imageProgress.setVisibility(View.VISIBLE);
            mUploadStatusTv.setVisibility(View.VISIBLE);
            mUploadStatusTv.setText(
                    LanguageUtil.getTextFromId("175065", "上传异常"));
            ivFailedMsg.setVisibility(View.GONE);
            mUploadStatusIv.setVisibility(View.VISIBLE);
            // 记录了上传的数据，进行重新上传
            if (message != null && message.message != null && !TextUtils.isEmpty(
                    message.message.getCli_msgid())) {
                // The saved value is a fraction: 0.25 becomes a circle value of 25 with the
                // upload-again icon, while 0 or a missing value shows 0 with the exception icon.
                double progress = AppCacheUtils.get(CacheType.DEFAULT,
                        "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + message.message.getCli_msgid(),
                        0.0d);
                if (progress > 0) {
                    imageProgress.setProgress((int) (progress * 100));
                    mUploadStatusIv.setImageResource(R.drawable.message_upload_again);
                } else {
                    imageProgress.setProgress(0);
                    mUploadStatusIv.setImageResource(R.drawable.message_upload_exception);
                }
            }
        }
    }

    /**
     * The overlay always follows the circle, but the status icon is touched only for chunked
     * uploads; otherwise it keeps its current visibility.
     */
    protected void setProgressVisible(boolean visible) {
        imageProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        et_img_fround.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!isNotChunk()) {
            mUploadStatusIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
