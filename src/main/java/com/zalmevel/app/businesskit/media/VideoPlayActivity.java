/*
 * Plays a video in full screen, taken either from a local path passed in the launching intent or
 * from a chat message's video attachment. For a message, the source is resolved in order: the
 * message's own file, then a locally cached copy, then a remote URL. A remote source is first
 * downloaded behind a thumbnail cover with a progress ring, and its local path is cached by file
 * id. Once a local path is known, preparePlay configures the player, hooks orientation handling
 * and starts playback, either right away or after the shared-element enter transition ends. When
 * launched with a message and a chat target, a menu offers forwarding the message or jumping to it
 * in the conversation. The screen closes itself if the shown message is revoked.
 */
package com.zalmevel.app.businesskit.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.media.model.SwitchVideoModel;
import com.zalmevel.app.businesskit.media.util.OnTransitionListener;
import com.zalmevel.app.businesskit.media.view.SampleVideo;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.widget.roundprogressview.RoundProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as a revoke listener in init and unregisters in onDestroy, so the registration
 * lasts as long as the activity.
 */
public class VideoPlayActivity extends PBaseActivity implements OnMessagePreviewRevokeListener {

    /**
     * Intent extra key for the chat target; the more menu is shown only when this target and a
     * message are both supplied.
     */
    public static final String UI_CHAT_TARGET = "UI_CHAT_TARGET";

    /**
     * Launching with no extras leaves both the path and the message empty, so init prepares
     * nothing and no video is played.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VIDEO_PATH, videoPath);
        context.startActivity(intent);
    }

    /**
     * Without a chat target the message still plays, but the more menu stays hidden.
     */
    public static void startActivity(Context context, UIMessage uiMessage) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(UI_MESSAGE, uiMessage);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, UIMessage uiMessage, ChatTarget chatTarget) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(UI_MESSAGE, uiMessage);
        intent.putExtra(UI_CHAT_TARGET, chatTarget);
        context.startActivity(intent);
    }

    private SampleVideo videoPlayer;
    private OrientationUtils orientationUtils;
    /**
     * Set only once the player reports onPrepared; together with isPause it decides whether
     * configuration changes are forwarded to the player.
     */
    private boolean isPlay;
    private boolean isPause;
    public static final String VIDEO_PATH = "video_path";
    /**
     * Replaced in init by the intent extra, which may be null, and later by the resolved or
     * downloaded path before preparePlay reads it.
     */
    private String videoPath = "";
    public static final String UI_MESSAGE = "ui_message_video";
    public static final String VIDEO_NAME = "video_name";

    /**
     * Transition name given to the player view so a caller's shared-element animation can target
     * it.
     */
    public static final String IMG_TRANSITION = "IMG_TRANSITION";

    /**
     * Boolean intent extra; when true, playback waits for the shared-element enter transition to
     * end.
     */
    public static final String TRANSITION = "TRANSITION";

    private ImageView mMoreImageView;

    private LinearLayout mMoreLayout;

    private View frPreview;

    private ImageView imgPreview;

    private RoundProgressView imageProgress;

    /**
     * Set only on the download path; it keys both the thumbnail request and the cached local path.
     */
    private String fileId;

    private boolean isTransition;

    private android.transition.Transition transition;

    private RelativeLayout rlFailed;

    private UIMessage uiMessage;

    private ChatTarget mChatTarget;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // The player engine is chosen before init can reach preparePlay, so the first setUp
        // already uses it.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);

        init();
    }


    private void init() {
        // Registered before anything else so a revoke arriving during a download still closes the
        // screen.
        MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        videoPlayer = (SampleVideo) findViewById(R.id.video_player);
        mMoreImageView = videoPlayer.findViewById(R.id.more_imageview);
        mMoreLayout = videoPlayer.findViewById(R.id.more_layout);
        frPreview = findViewById(R.id.fr_preview);
        imgPreview = findViewById(R.id.img_preview);
        imageProgress = findViewById(R.id.image_progress);
        rlFailed = findViewById(R.id.rl_failed);
        ((TextView) findViewById(R.id.tv_failed)).setText(LanguageUtil.getTextFromId("79735", "加载失败"));
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        uiMessage = getIntent().getParcelableExtra(UI_MESSAGE);
        mChatTarget = getIntent().getParcelableExtra(UI_CHAT_TARGET);

        // An explicit path wins over a message; when both are missing nothing is prepared.
        if (!TextUtils.isEmpty(videoPath)) {//播放本地视频
            preparePlay();
        } else if (uiMessage != null) {
            String path = generateVideoPath(uiMessage);

            if (!TextUtils.isEmpty(path)) {
                // Any source starting with "http", including https, is downloaded first; anything
                // else is treated as a local path and played at once. An empty resolved path
                // leaves the screen blank.
                if (path.startsWith("http")) {
                    downloadVideo(path);
                } else {
                    videoPath = path;
                    preparePlay();
                }
            }
        }

        // Both the message and the target are needed, because forwarding and jumping each use the
        // target.
        if (uiMessage != null && mChatTarget != null) {
            mMoreLayout.setVisibility(View.VISIBLE);
            mMoreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu();
                }
            });
        }
    }

    /**
     * The order in which items are added must match the position checks below: index 0 forwards,
     * index 1 jumps to the message.
     */
    private void showMoreMenu() {
        ArrayList<String> menuList = new ArrayList<>();
        menuList.add(LanguageUtil.getTextFromId(mContext, "63610", "发送给同事"));
        menuList.add(LanguageUtil.getTextFromId(mContext, "62410", "定位到聊天位置"));
        AppDialogFragment.init()
            .setDialogParam(
                new DialogParam()
                    .setDialogType(8)
                    .setListData(menuList)
                    .setListItemSize(16)
                    .setListItemGravity(Gravity.CENTER)
                    .showConfirmButton(false)
                    .getBundle()
            )
            .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                @Override
                public void onClick(int position, String val) {
                    if (position == 0) {
                        sendToTarget(uiMessage);
                    } else if (position == 1) {
                        jumpLocation(uiMessage);
                    }
                }
            })
            .showDialog(this);
    }

    /**
     * Marks the forward as a common forward and hands it to the conversation picker, which carries
     * out the actual send.
     */
    private void sendToTarget(UIMessage msg) {
        ForwardMsgParam forwardMsgParam = new ForwardMsgParam(
            1,
            msg,
            mChatTarget
        );
        forwardMsgParam.common_forward = 1;
        AppLandModeManager.getInstance()
            .startSelectConversation(
                this,
                forwardMsgParam
            );
    }

    private void jumpLocation(UIMessage msg) {
        // Opens the conversation of the current chat target positioned at this message's id.
        AppLandModeManager.getInstance().jumpConversationByMsgId(this, mChatTarget, msg.id);
    }

    /**
     * Shows the cover before the download starts, so the thumbnail and progress ring are visible
     * while bytes arrive.
     */
    private void downloadVideo(String path) {
        fileId = uiMessage.fileId;
        setCover();

        FileDownLoadManager.create((Activity)mContext).openFileDownLoad().downLoadUrl(path)
                .setFileName(uiMessage.entityName)
                .forResult(new FileDownloadlistener() {
                    @Override
                    public void progress(long soFarBytes, long totalBytes) {
                        // Multiplying by 100 before dividing keeps the long arithmetic from
                        // truncating to 0; for example 5,242,880 of 10,485,760 bytes gives
                        // 524,288,000 / 10,485,760 = 50.
                        int     progress = (int) ((soFarBytes * 100) / totalBytes);
                        imageProgress.setProgress(progress);
                        AppLog.e(TAG, "soFarBytes = " + soFarBytes + " totalBytes = " + totalBytes + " progress = " + progress);
                    }

                    @Override
                    public void completed(String path) {
                        videoPath = path;
                        frPreview.setVisibility(View.GONE);
                        rlFailed.setVisibility(View.GONE);
                        // Caching the downloaded path under the file id lets generateVideoPath
                        // return it the next time, so the same message is not downloaded again.
                        AppCache.cacheFileId2LocalPath(fileId,path);
                        preparePlay();
                    }

                    @Override
                    public void error(Throwable e) {
                        // The cover is hidden and the failure layout shown; preparePlay is not
                        // called, so orientationUtils stays null on this path.
                        frPreview.setVisibility(View.GONE);
                        rlFailed.setVisibility(View.VISIBLE);
                        AppLog.e(TAG, "error = " + e.getMessage());
                    }
                },false);
    }

    /**
     * Wraps the single local path in a one-entry source list under a localized quality label
     * before handing it to the player.
     */
    private void preparePlay() {
        Debuger.enable();

        videoPlayer.setVisibility(View.VISIBLE);

        resolveNormalVideoUI();

        String name = LanguageUtil.getTextFromId("208834", "高清");
        SwitchVideoModel switchVideoModel = new SwitchVideoModel(name, videoPath);

        List<SwitchVideoModel> list = new ArrayList<>();
        list.add(switchVideoModel);

        videoPlayer.setUp(list, true, "");

        //*******************全屏控制*****************
        orientationUtils = new OrientationUtils(this, videoPlayer);

        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                AppLog.e("VideoPlayActivity", "onEnterFullscreen");
                resolveLandVideoUI();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                AppLog.e("VideoPlayActivity", "onQuitFullscreen");
                resolveNormalVideoUI();
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                AppLog.e("VideoPlayActivity", "onClickStartIcon");
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // Rotation follows the system only from the moment the video is prepared, and
                // isPlay turns on at the same point.
                orientationUtils.setEnable(videoPlayer.isRotateWithSystem());
                isPlay = true;
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
            }
        });

        videoPlayer.setIsTouchWiget(true);
        // Controls hide 2500 ms after the last touch.
        videoPlayer.setDismissControlTime(2500);//2.5秒后隐藏操作UI

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Fullscreen is toggled through the orientation helper, which rotates the screen; the
        // enter and quit callbacks above then restyle the controls.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });

        // Must come last: playback may start inside it, and by then the callbacks and controls are
        // already in place.
        initTransition();
    }

    /**
     * Sizes the preview to the message's image aspect ratio and loads the video thumbnail for
     * fileId into it.
     */
    protected void setCover() {
        frPreview.setVisibility(View.VISIBLE);
        imageProgress.setMax(100);
        int maxWidth = ScreenUtils.getAppScreenWidth();
        ViewGroup.LayoutParams imgLp = imgPreview.getLayoutParams();
        // A zero width or height falls back to the screen width, so a message with neither
        // dimension gets a square preview.
        float width = uiMessage.imgWidth == 0 ? maxWidth : uiMessage.imgWidth;
        float height = uiMessage.imgHeight == 0 ? maxWidth : uiMessage.imgHeight;
        // The min of maxWidth and a max that is at least maxWidth always yields maxWidth, so the
        // preview spans the screen width.
        imgLp.width = Math.min(maxWidth, Math.max(SizeUtils.dp2px(width), maxWidth));
        // Height keeps the image's aspect ratio against that width; for example 320x240 on a
        // 1080-pixel screen gives 240 * 1080 / 320 = 810.
        imgLp.height = (int) (height * imgLp.width / width);
        imgPreview.setLayoutParams(imgLp);
        GlideApp.with(imgPreview)
                .load(WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(fileId))
                .into(glideTarget);

    }

    /**
     * With a transition, entry is postponed, the player gets the shared name, and playback begins
     * only from the listener's onTransitionEnd; without one, playback starts immediately.
     */
    private void initTransition() {
        if (isTransition) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    /**
     * Stores the window's shared-element enter transition and, when it exists, attaches a one-shot
     * listener; the return value tells whether one was attached.
     */
    private boolean addTransitionListener() {
        final android.transition.Transition transition = getWindow().getSharedElementEnterTransition();
        this.transition = transition;
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(android.transition.Transition transition) {
                    videoPlayer.startPlayLogic();
                    // Removing itself makes the listener fire once, so later transitions on the
                    // same object do not restart playback.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The error drawable is fitted inside the view, while a loaded thumbnail is stretched with
     * FIT_XY to the box that setCover sized to the image's ratio.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            imgPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgPreview.setImageDrawable(errorDrawable);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            imgPreview.setImageDrawable(placeholder);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            imgPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            imgPreview.setImageDrawable(resource);
        }
    };


    @Override
    public void onBackPressed() {
        //先返回正常状态
        try {
            // In landscape, back first leaves fullscreen by clicking the fullscreen button, and
            // the press is consumed without closing.
            if (orientationUtils != null && orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                videoPlayer.getFullscreenButton().performClick();
                return;
            }
            // Detaching the callback before releasing keeps the release from driving UI callbacks;
            // any exception is only logged, so the activity still closes.
            videoPlayer.setVideoAllCallBack(null);
            GSYVideoManager.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only while a prepared video is not paused, so rotation in the background or
        // before playback leaves the player alone.
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * 设置正常普通全屏模式的图标和按键UI显示
     */
    private void resolveNormalVideoUI() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
    }

    /**
     * 设置全屏模式的图标和按键UI显示
     */
    private void resolveLandVideoUI() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting isPause stops onConfigurationChanged from forwarding until onResume clears it.
        isPause = true;
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // orientationUtils is null when preparePlay never ran, for example after a failed download
        // or with no source at all.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        // Matches the registration in init, so the manager drops its reference to this activity.
        MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
    }

    /**
     * Returns the message's own file when set, else a locally cached path for its fileId, else a
     * remote URL built from the fileId; only the last form starts with "http" and triggers a
     * download in init.
     */
    public static String generateVideoPath(UIMessage message){
        if (message.file != null) {
            return message.file;
        } else if (!TextUtils.isEmpty(AppCache.getLocalPath(message.fileId))) {
            return AppCache.getLocalPath(message.fileId);
        } else {
            return NewAPIConst.getPhotoUrl(message.fileId);
        }
    }

    private String getUrl() {
        GSYVideoManager.instance().enableRawPlay(getApplicationContext());
        String url = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f30.mp4";
        return url;
    }


    private void generateData() {
        String name = LanguageUtil.getTextFromId("96757", "普通");
        String url = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4";
        SwitchVideoModel switchVideoModel = new SwitchVideoModel(name, url);

        name = LanguageUtil.getTextFromId("208836", "清晰");
        url = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f30.mp4";
        SwitchVideoModel switchVideoModel1 = new SwitchVideoModel(name, url);
    }

    /**
     * 选择获取本地视频
     */
    private void chooseLocalVideo() {
        Button selectBtn = new Button(this);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                new AvoidOnResult(mActivty).startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        //判断是否返回
                        if (data != null && resultCode == RESULT_OK) {
                            Uri uri = data.getData();

                            String wholeID = DocumentsContract.getDocumentId(uri);

                            // 使用':'分割
                            String id = wholeID.split(":")[1];

                            String[] column = {MediaStore.Video.Media.DATA};
                            String sel = MediaStore.Video.Media._ID + "=?";
                            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, sel, new String[]{id}, null);

                            int columnIndex;
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    columnIndex = cursor.getColumnIndex(column[0]);
                                    if (columnIndex > -1) {
                                        String videoName = LanguageUtil.getTextFromId("208837", "视频文件");
                                        videoPlayer.setUp(uri.toString(), false, videoName);
                                        videoPlayer.startPlayLogic();
                                    }
                                }
                                cursor.close();
                            }

                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPreviewRevoke(String msgId) {
        // Ignores revokes for other messages, and any revoke when no message was shown.
        if (uiMessage == null || TextUtils.isEmpty(msgId) || !msgId.equals(uiMessage.id)) {
            return;
        }
        AppToast.toastShort(LanguageUtil.getTextFromId("84101", "原消息已被撤回"));
        finish();
    }
}
