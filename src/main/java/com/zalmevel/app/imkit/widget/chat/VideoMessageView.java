/*
 * Displays a video chat message as a thumbnail bubble with a duration label and a play icon,
 * building on the image message view's layout and refresh cycle. refreshUI sets the duration text
 * and routes bubble taps to onClick, and setCover picks the thumbnail source. renderProgress shows
 * the play icon only when the message status is neither failed, in progress nor attached. Taps
 * reach the listener unless the loaded business service reports that file downloads are turned
 * off.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

public class VideoMessageView extends ImageMessageView {
    private TextView tvDuration;
    protected ImageView ivVideoPlayer;
    private IGetBusinessKitService mService;

    public VideoMessageView(Context context, boolean myMsg) {
        super(context, myMsg);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ivVideoPlayer = findViewById(R.id.et_video_play);
        // The play icon starts hidden; renderProgress decides when it appears.
        ivVideoPlayer.setVisibility(GONE);

        tvDuration = findViewById(R.id.et_tv_video_duration);

        // Loaded once per view; it may be null, and onClick then skips the download check.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // This is set on each refresh, so taps on the thumbnail reach this class's onClick.
        imgContent.setOnClickListener(this);

        tvDuration.setText(DateTimeUtils.getDurationDisplay(message.duration));

    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // A null service lets the click through, and only a present service that returns false
            // blocks it. Either way nothing happens unless a listener is set.
            if (mService != null && !mService.isFileInfoDownloadImage()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("102831", "暂不支持视频下载"));
                return;
            }
            mListener.onVideoClick(v, message);
        }
    }

    @Override
    protected void setCover() {
        RequestBuilder builder;
        // A server file id takes priority and gives a thumbnail URL. Otherwise a local file is
        // used. With neither, the error drawable is shown and the method returns before builder is
        // used.
        if (!TextUtils.isEmpty(message.fileId)) {
            builder = GlideApp.with(imgContent)
                    .load(WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId));

        } else if (message.file != null) {
            builder = GlideApp.with(imgContent).load(message.file);
        } else {
            setErrorDrawable();
            return;
        }

        builder.into(glideTarget);
    }

    @Override
    protected void renderProgress() {
        super.renderProgress();

        if (message.status.isFailed()) {
            ivVideoPlayer.setVisibility(GONE);
        } else if (message.status.isProgress() || message.status.isAttached()) {
            // The visibility checks skip redundant setVisibility calls on repeated progress
            // updates.
            if (ivVideoPlayer.getVisibility() != GONE) {
                ivVideoPlayer.setVisibility(GONE);
            }
        } else {
            if (ivVideoPlayer.getVisibility() != VISIBLE) {
                ivVideoPlayer.setVisibility(VISIBLE);
            }
        }

    }
}
