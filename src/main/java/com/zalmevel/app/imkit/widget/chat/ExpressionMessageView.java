/*
 * Shows an expression image message whose upload can be paused, resumed or retried by tapping the
 * bubble. refreshUI sizes the image and its overlay, loads a cover, resets progress and redraws
 * it, while refreshUI(String) redraws only progress or failure for partial updates. renderProgress
 * and the tap handler share isPause and isFaile. They also read values in AppCacheUtils keyed by
 * the message's client id: a chunk flag, a pause flag and a fractional upload progress. A tap
 * therefore acts on whatever state the last render left.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imlib.MessageUploadTask;
import com.zalmevel.app.imlib.model.ExpImage;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.widget.circleprogress.CircleProgressView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 图片
 */

public class ExpressionMessageView extends AbstractMessageView {

    protected CircleProgressView imageProgress;
    protected View imgLayout;
    protected ImageView imgContent;
    /**
     * Toggled by each tap while a chunked upload runs; true means the user paused it.
     */
    private boolean isPause = false;
    /**
     * Set by renderProgress when the message failed, so the next tap retries instead of toggling
     * pause.
     */
    private boolean isFaile = false;

    private ImageView et_exp_fround;
    private ImageView mUploadStatusIv;
    private TextView mUploadStatusTv;


    public ExpressionMessageView(Context context, boolean isSent) {
        super(context, isSent);
    }
    @Override
    protected void init(Context context) {
        super.init(context);

        mUploadStatusIv = (ImageView) findViewById(R.id.upload_status_icon_exp);
        mUploadStatusTv  = (TextView) findViewById(R.id.et_tv_exp_upload_status);

        imgLayout = findViewById(R.id.et_expression_layout);
        imgContent = (ImageView) findViewById(R.id.et_exp_content);
        imgLayout.setVisibility(VISIBLE);
        imageProgress = (CircleProgressView) findViewById(R.id.et_exp_progress);
        et_exp_fround = (ImageView) findViewById(R.id.et_exp_fround);
        imageProgress.setMax(100);

        mUploadStatusIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUploadPauseClick();
            }
        });
        imageProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUploadPauseClick();
            }
        });

    }

    /**
     * Reads a cached per-message flag. Without a message, inner message or client id it returns
     * false, so the view treats the upload as chunked with pause controls.
     */
    public boolean isNotChunk() {
        if (message != null && message.message != null && !TextUtils.isEmpty(message.message.getCli_msgid())) {
            boolean value = AppCacheUtils.get("KEY_UPLOAD_FILE_CHUNK" + message.message.getCli_msgid(),
                    false);
            return value;
        }
        return false;
    }
    /**
     * Cached progress is a fraction. A value of 0.0 means nothing was uploaded, so the whole
     * message is resent, while a partial value such as 0.3 resumes the upload.
     */
    private boolean isResend() {
        double progress = AppCacheUtils.get(CacheType.DEFAULT,
                "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + message.message.getCli_msgid(),
                (double) 0);
        return !(progress > 0);
    }
    private void imageUploadPauseClick() {
        // Attached messages have not started uploading, so taps are ignored.
        if (message.status.isAttached()) {
            return;
        }
        // Non-chunked uploads cannot be paused, so the tap acts like tapping the image.
        if (isNotChunk()) {
            onClick(this);
        } else if (isFaile) {
            mUploadStatusTv.setVisibility(VISIBLE);
            mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
            mUploadStatusIv.setImageResource(R.drawable.message_upload_pause);
            // Cleared before dispatching, so a second tap before the next render toggles pause
            // rather than retrying again.
            isFaile = false;
            if (isResend()) {
                mListener.onMessageResend(mUploadStatusIv, message);
            } else {
                mListener.onFileUploadAgain(message);
            }
        } else {
            isPause = !isPause;
            // Pausing cancels the running request before the listener is told, so the upload stops
            // first.
            if (isPause){
                Utility.cancelRequest(message);
                mUploadStatusTv.setVisibility(VISIBLE);
                mUploadStatusTv.setText(LanguageUtil.getTextFromId("175064", "上传暂停"));
                mUploadStatusIv.setImageResource(R.drawable.message_upload_again);
                if (mListener != null) {
                    mListener.onFileUploadPause(message);
                }
            } else {
                mUploadStatusTv.setVisibility(VISIBLE);
                mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
                mUploadStatusIv.setImageResource(R.drawable.message_upload_pause);
                if (mListener != null) {
                    mListener.onFileUploadAgain(message);
                }
            }
        }
    }

    @Override
    protected View getContentView() {
        return imgContent;
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        imageProgress.setClickable(touchable);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
        ExpImage expressionImage = message.expImg;
        float[] scaleSize = ImageUtils.getExpressionScaleSize(expressionImage.width,expressionImage.hight);
        // The scaled size is cast to int, so fractions of a pixel are dropped; for example, 120.7
        // becomes 120.
        layoutParams.width = (int) scaleSize[0];
        layoutParams.height = (int) scaleSize[1];
        imgContent.setLayoutParams(layoutParams);

        //图片点击事件
        RxBindingUtils.setViewClicks(imgContent, 500, TimeUnit.MILLISECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                onClick(imgContent);
            }
        });
        // Image clicks are throttled to one per 500 ms, and clickability follows the touchable
        // flag.
        imgContent.setClickable(touchable);

        // The overlay takes the image's size so the progress overlay covers exactly the same area.
        ViewGroup.LayoutParams lp = et_exp_fround.getLayoutParams();
        lp.width = layoutParams.width;
        lp.height = layoutParams.height;
        et_exp_fround.setLayoutParams(lp);

        setCover();
        // Reset to zero first because renderProgress only ever raises the bar. Without this, a
        // reused view could keep a higher value from another message.
        imageProgress.setProgress(0);
        renderProgress();
    }

    @Override
    public void refreshUI(String type) {
        super.refreshUI(type);
        // FILE_PROGRESS redraws only the progress state, leaving the cover and size untouched.
        if ("FILE_PROGRESS".equals(type)) {
            renderProgress();
        }
        else if("FAILED_MSG".equals(type)){
            // FAILED_MSG shows the failed icon and hides progress without consulting the cached
            // upload state.
            ivFailedMsg.setVisibility(VISIBLE);
            setProgressVisible(false);
        }
    }

    protected void setCover() {
        Uri uri = null;
        // A local file path is loaded in preference to the remote source.
        if (message!= null && !TextUtils.isEmpty(message.file)) {
            uri = Uri.parse("file://" + message.file);
        }

        // A 5 px rounded-corner transform and the default error icon apply to both local and
        // remote loads.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
        options.error(R.drawable.expression_default_icon);
        if(uri != null) {
            Glide.with(this).
                    load(uri).
                    apply(options).
                    placeholder(R.drawable.expression_default_icon).
                    into(imgContent);
        } else {
            ExpImage expressionImage = message.expImg;
            if(!TextUtils.isEmpty(expressionImage.src)) {
                // While the remote image loads, the default icon is centred. On success the scale
                // switches to FIT_XY to fill the computed box; on failure it stays FIT_CENTER.
                // Returning false lets Glide still set the drawable in both cases.
                imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgContent.setImageResource(R.drawable.expression_default_icon);
                Glide.with(this)
                        .load(NewAPIConst.getPhotoUrl(expressionImage.src))
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imgContent);
            } else {
                // With neither a file nor a remote source, a fixed 120 dp default icon is shown.
                setErrorDrawable();
            }
        }

    }

    protected void setErrorDrawable() {
        // The params object is changed in place; only the overlay's params are set back
        // explicitly.
        ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(120);
        layoutParams.height = DensityUtils.dp2px(120);
        imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgContent.setImageResource(R.drawable.expression_default_icon);
        ViewGroup.LayoutParams lp = et_exp_fround.getLayoutParams();
        lp.width = layoutParams.width;
        lp.height = layoutParams.height;
        et_exp_fround.setLayoutParams(lp);
    }

    protected void renderProgress() {
        if (message.status.isProgress()) {
            // A cached pause flag stops the render entirely, so the paused icon and text set by
            // the tap handler stay as they are.
            if (message != null && message.message != null && !TextUtils.isEmpty(message.message.getCli_msgid())) {
                boolean isPause = AppCacheUtils.get(CacheType.DEFAULT,
                        "KEY_CURRENT_FILE_UPLOAD_PAUSE" + message.message.getCli_msgid(),
                        false);
                if (isPause) {
                    return;
                }
            }
            LogUtils.d(MessageUploadTask.TAG, "renderProgress: " + message.status.getProgress());
            // At 100 or more the upload is complete, so the ring, overlay and status views are
            // hidden.
            if (message.status.getProgress() >= 100){
                setProgressVisible(false);
                mUploadStatusIv.setVisibility(GONE);
                mUploadStatusTv.setVisibility(GONE);
            } else {
                mUploadStatusTv.setVisibility(VISIBLE);
                mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
                // The pause icon is shown only for chunked uploads, since non-chunked ones cannot
                // be paused.
                if (!isNotChunk()) {
                    mUploadStatusIv.setImageResource(R.drawable.message_upload_pause);
                    mUploadStatusIv.setVisibility(VISIBLE);
                }
                setProgressVisible(true);
                // Progress only moves forward, so a late lower update does not make the bar jump
                // back.
                if(message.status.getProgress() >= imageProgress.getProgress()) {
                    imageProgress.setProgress(message.status.getProgress());
                }
            }
        } else if (message.status.isAttached()) {
            // An attached message is waiting to start, so the bar is shown empty.
            setProgressVisible(true);
            imageProgress.setProgress(0);
        } else {
            setProgressVisible(false);
        }
        // The failure and success handling below needs the failed icon view; without it the method
        // stops here.
        if (ivFailedMsg == null) return;
        // Recomputed on every render, so a message that has left the failed state no longer
        // retries on tap.
        isFaile = false;
        if (message.status.isFailed()) {
            isFaile = true;
            isPause = false;
            // Non-chunked failures show only the failed icon. Chunked failures keep the ring and
            // status text with a retry or exception icon.
            if (isNotChunk()) {
                ivFailedMsg.setVisibility(VISIBLE);
                imageProgress.setVisibility(GONE);
                mUploadStatusTv.setVisibility(GONE);
                mUploadStatusIv.setVisibility(GONE);
            } else {
                et_exp_fround.setVisibility(VISIBLE);
                imageProgress.setVisibility(VISIBLE);
                mUploadStatusTv.setVisibility(VISIBLE);
                mUploadStatusTv.setText(LanguageUtil.getTextFromId("175065", "上传异常"));
                ivFailedMsg.setVisibility(GONE);
                mUploadStatusIv.setVisibility(VISIBLE);
                if (message != null && message.message != null && !TextUtils.isEmpty(message.message.getCli_msgid())) {
                    double progress = AppCacheUtils.get(CacheType.DEFAULT,
                            "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + message.message.getCli_msgid(),
                            (double) 0);
                    // Cached progress is a fraction, so 0.42 shows as 42. Partial progress offers
                    // the upload-again icon, and zero shows the exception icon.
                    if (progress > 0) {
                        imageProgress.setProgress((int) (progress * 100));
                        mUploadStatusIv.setImageResource(R.drawable.message_upload_again);
                    } else {
                        imageProgress.setProgress(0);
                        mUploadStatusIv.setImageResource(R.drawable.message_upload_exception);
                    }
                }
            }
        } else if (message.status.isSuccess()) {
            mUploadStatusTv.setVisibility(GONE);
            mUploadStatusIv.setVisibility(GONE);
        } else if (ivFailedMsg.getVisibility() == VISIBLE) {
            ivFailedMsg.setVisibility(GONE);
        }
    }

    /**
     * The status icon's visibility changes here only for chunked uploads; the ring and overlay
     * always follow show.
     */
    protected void setProgressVisible(boolean show) {
        imageProgress.setVisibility(show ? VISIBLE : GONE);
        et_exp_fround.setVisibility(show ? VISIBLE : GONE);
        if (!isNotChunk()) {
            mUploadStatusIv.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Also called from the tap handler for non-chunked uploads, so those taps reach
     * onExpressionClick.
     */
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onExpressionClick(v, message);
        }
    }
}
