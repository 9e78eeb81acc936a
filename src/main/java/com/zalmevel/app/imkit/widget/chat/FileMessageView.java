/*
 * Renders a chat bubble for a file message and drives its upload controls: a file icon, name and
 * size, a linear and a circular progress bar, an upload-status label and an optional
 * online-preview link. init binds the views and installs a tap handler on the icon area that
 * pauses, resumes or retries an upload through the listener. refreshUI fills in the static
 * content, resets both bars, then calls refreshUI("FILE_PROGRESS"), which runs renderProgress and
 * then updatePreview. The isPause and isFaile flags are shared by the tap handler and
 * renderProgress, while values cached in AppCacheUtils under the client message id (chunk flag,
 * pause flag, uploaded fraction) pick which branch applies.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.MessageUploadTask;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.circleprogress.CircleProgressView;

import io.reactivex.functions.Consumer;

public class FileMessageView extends AbstractMessageView {
    public static final String TAG = "FileMessageView";
    private CircleProgressView mCycleProgressBar;
    private TextView mFileUploadStatusTv;
    private FrameLayout mIconLayout;
    /**
     * Loaded once in init and may be null; when null, updatePreview skips its final hiding gate
     * and isFileTypeMeet accepts every file.
     */
    private IGetBusinessKitService mService;

    private ImageView mUploadStatusIcon;
    private ImageView mUploadingIcon;
    protected View viewLine;
    protected TextView tevFilePreview;
    protected View fileContent;
    protected View fileContentClick;
    protected TextView fileName;
    protected TextView fileLength;
    protected ImageView fileIcon;
    protected TextView fileDownloadStatus;
    protected ProgressBar progressBar;
    /**
     * Flipped by each icon tap on an unfinished upload; renderProgress also sets it once the
     * cached pause flag is seen, so the paused UI is applied only on the first such pass.
     */
    private boolean isPause = false;
    /**
     * Set by renderProgress when the status is failed and cleared on every pass that reaches the
     * status checks; while true, the next icon tap retries the upload instead of toggling pause.
     */
    private boolean isFaile = false;

    public FileMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        this.mFileUploadStatusTv = (TextView) findViewById(R.id.et_tv_file_upload_status);
        this.mUploadStatusIcon = (ImageView) findViewById(R.id.upload_status_icon_file);
        this.mUploadingIcon = (ImageView) findViewById(R.id.et_file_icon_bg);
        this.mIconLayout = (FrameLayout) findViewById(R.id.icon_layout);
        this.fileContent = findViewById(R.id.et_file_content);
        this.fileContentClick = findViewById(R.id.file_content_click);
        this.fileName = (TextView) findViewById(R.id.et_tv_file_name);
        this.fileLength = (TextView) findViewById(R.id.et_tv_file_length);
        this.fileIcon = (ImageView) findViewById(R.id.et_file_icon);
        this.viewLine = findViewById(R.id.view_line);
        this.tevFilePreview = (TextView) findViewById(R.id.tev_file_preview);
        // The label comes from the language table by id, with the literal as the fallback text.
        this.tevFilePreview.setText(LanguageUtil.getTextFromId("68057", "在线预览"));
        this.fileDownloadStatus = (TextView) findViewById(R.id.et_tv_file_downloaded);
        this.progressBar = (ProgressBar) findViewById(R.id.et_file_progress);
        this.mCycleProgressBar = (CircleProgressView) findViewById(R.id.file_progressBar);
        // Must run after progressBar is bound; the tint uses atLinkColor inherited from the base
        // view.
        renderProgressBar();
        this.fileContent.setVisibility(View.VISIBLE);
        RxBindingUtils.setViewClicks(this.mIconLayout, new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                // Taps act only when a message is bound, isNotChunk returns false (no cached chunk
                // flag set) and the status is not yet success.
                if (FileMessageView.this.message != null && !FileMessageView.this.isNotChunk() && !FileMessageView.this.message.status.isSuccess()) {
                    // At 100% or more the tap is ignored, so a finished upload cannot be paused.
                    if (FileMessageView.this.message.status.getProgress() < 100) {
                        // A failed upload is retried: the label and icon switch back to the
                        // uploading look before the listener is called, and isFaile is cleared so
                        // the next tap toggles pause.
                        if (FileMessageView.this.isFaile) {
                            FileMessageView.this.mFileUploadStatusTv.setVisibility(View.VISIBLE);
                            FileMessageView.this.mFileUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
                            FileMessageView.this.mUploadStatusIcon.setImageResource(R.drawable.message_upload_pause);
                            FileMessageView.this.isFaile = false;
                            if (FileMessageView.this.isResend()) {
                                FileMessageView.this.mListener.onMessageResend(FileMessageView.this.mIconLayout, FileMessageView.this.message);
                            } else {
                                FileMessageView.this.mListener.onFileUploadAgain(FileMessageView.this.message);
                            }
                        } else {
                            // Each tap alternates the state: first tap pauses, second resumes, and
                            // so on.
                            FileMessageView.this.isPause = !FileMessageView.this.isPause;
                            if (FileMessageView.this.isPause) {
                                // The running request is cancelled before the paused label and
                                // retry icon are shown.
                                Utility.cancelRequest(FileMessageView.this.message);
                                FileMessageView.this.mFileUploadStatusTv.setVisibility(View.VISIBLE);
                                FileMessageView.this.mFileUploadStatusTv.setText(LanguageUtil.getTextFromId("175064", "上传暂停"));
                                FileMessageView.this.mUploadStatusIcon.setImageResource(R.drawable.message_upload_again);
                                if (FileMessageView.this.mListener != null) {
                                    FileMessageView.this.mListener.onFileUploadPause(FileMessageView.this.message);
                                }
                            } else {
                                FileMessageView.this.mFileUploadStatusTv.setVisibility(View.VISIBLE);
                                FileMessageView.this.mFileUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
                                FileMessageView.this.mUploadStatusIcon.setImageResource(R.drawable.message_upload_pause);
                                if (FileMessageView.this.mListener != null) {
                                    FileMessageView.this.mListener.onFileUploadAgain(FileMessageView.this.message);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    // Without any recorded upload progress the whole message has to be resent.
    private boolean isResend() {
        // The cached uploaded fraction defaults to 0.0 when missing, so a missing key or 0.0 gives
        // true (resend), while 0.35 gives false (continue upload).
        return !(AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + this.message.message.getCli_msgid(), Double.valueOf(0.0d))
                .doubleValue() > 0.0d);
    }

    /**
     * Returns false when the message, its inner message or its client id is missing; otherwise
     * returns the cached chunk flag, defaulting to false, read through the overload without a
     * CacheType.
     */
    public boolean isNotChunk() {
        if (this.message == null || this.message.message == null || TextUtils.isEmpty(this.message.message.getCli_msgid())) {
            return false;
        }
        return AppCacheUtils.get("KEY_UPLOAD_FILE_CHUNK" + this.message.message.getCli_msgid(), Boolean.valueOf(false)).booleanValue();
    }

    private void renderProgressBar() {
        this.progressBar.setProgressTintList(ColorStateList.valueOf(this.atLinkColor));
    }

    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter popupMenuAdapter) {
        super.setPopupMenuAdapter(popupMenuAdapter);
        // The preview link consumes its own long presses, so it is given the same context menu as
        // the bubble once the adapter is available.
        this.tevFilePreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                return FileMessageView.this.showCustomContextMenu(view);
            }
        });
    }

    @Override
    protected View getContentView() {
        // The clickable wrapper, not fileContent, is what the base view treats as the message
        // content.
        return this.fileContentClick;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // An attached (not yet uploading) message shows the uploading icon with the circular bar
        // at 0.
        if (this.message.status.isAttached()) {
            this.mUploadingIcon.setVisibility(View.VISIBLE);
            this.mCycleProgressBar.setVisibility(View.VISIBLE);
            this.mCycleProgressBar.setProgress(0);
        }
        // The icon path's first character is dropped and the rest parsed as a drawable resource
        // id, e.g. "/2131230890" yields 2131230890.
        this.fileIcon.setImageDrawable(ContextCompat.getDrawable(this.mContext, Integer.parseInt(this.message.entityIcon.getPath().substring(1))));
        this.fileName.setText(this.message.entityName);
        this.fileLength.setText(FileUtils.byte2FitMemorySize(this.message.fileLength));
        // Both bars are reset before renderProgress, because renderProgress only moves them
        // forward; a view rebound to a new message would otherwise keep the previous message's
        // higher value.
        this.progressBar.setProgress(0);
        this.mCycleProgressBar.setProgress(0);
        refreshUI("FILE_PROGRESS");
    }

    @Override
    public void refreshUI(String uitype) {
        super.refreshUI(uitype);
        // Only the progress and failure types have extra handling here; updatePreview runs for
        // every type.
        if ("FILE_PROGRESS".equals(uitype)) {
            renderProgress();
        } else if ("FAILED_MSG".equals(uitype)) {
            // On failure the linear bar always hides, while the circular bar hides only when the
            // cached chunk flag is set.
            this.progressBar.setVisibility(View.GONE);
            if (isNotChunk()) {
                this.mCycleProgressBar.setVisibility(View.GONE);
            }
        }
        updatePreview();
    }

    protected void renderProgress() {
        // The progress block runs only for an in-progress status; the failure and success handling
        // further down runs for every status.
        if (this.message.status.isProgress()) {
            // Enters the paused branch when the message, its inner message and its id are present
            // and the cached pause flag is true; this branch returns early, so the failure and
            // success checks below are skipped.
            if (!(this.message == null || this.message.message == null || TextUtils.isEmpty(this.message.message.getCli_msgid()) || !AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + this.message.message.getCli_msgid(), Boolean.valueOf(false)).booleanValue())) {
                // Guarded by isPause so the paused views are set once; later passes return without
                // touching them.
                if (!this.isPause) {
                    this.mUploadingIcon.setVisibility(View.VISIBLE);
                    this.mFileUploadStatusTv.setVisibility(View.VISIBLE);
                    this.mFileUploadStatusTv.setText(LanguageUtil.getTextFromId("175064", "上传暂停"));
                    this.mCycleProgressBar.setVisibility(View.VISIBLE);
                    if (this.message.status.getProgress() >= this.mCycleProgressBar.getProgress()) {
                        this.mCycleProgressBar.setProgress(this.message.status.getProgress());
                    }
                    this.mUploadStatusIcon.setVisibility(View.VISIBLE);
                    this.mUploadStatusIcon.setImageResource(R.drawable.message_upload_again);
                    this.isPause = true;
                }
                return;
            } else if (!isNotChunk()) {
                this.mUploadStatusIcon.setVisibility(View.VISIBLE);
            }
            this.mUploadingIcon.setVisibility(View.VISIBLE);
            LogUtils.d(MessageUploadTask.TAG, "renderProgress: " + this.message.status.getProgress());
            // At 100% all upload controls hide; below it the bars advance.
            if (this.message.status.getProgress() >= 100) {
                this.mFileUploadStatusTv.setVisibility(View.GONE);
                setProgressVisible(false);
                this.mUploadStatusIcon.setVisibility(View.GONE);
                this.mUploadingIcon.setVisibility(View.GONE);
            } else {
                this.mFileUploadStatusTv.setVisibility(View.VISIBLE);
                this.mUploadStatusIcon.setImageResource(R.drawable.message_upload_pause);
                this.mFileUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
                setProgressVisible(true);
                // Progress never moves backwards: with the bar at 40, a report of 35 leaves it at
                // 40 and a report of 55 sets 55.
                if (this.message.status.getProgress() >= this.progressBar.getProgress()) {
                    this.progressBar.setProgress(this.message.status.getProgress());
                }
                if (this.message.status.getProgress() >= this.mCycleProgressBar.getProgress()) {
                    this.mCycleProgressBar.setProgress(this.message.status.getProgress());
                }
            }
        }
        // The failed-message icon belongs to the base view; without it the flags and status views
        // below are left unchanged.
        if (this.ivFailedMsg == null) {
            return;
        }
        // Cleared on every pass so isFaile tracks the current status rather than an earlier
        // failure.
        this.isFaile = false;
        if (this.message.status.isFailed()) {
            this.isFaile = true;
            this.isPause = false;
            // With the chunk flag set, a failure shows only the base failed icon and hides all
            // upload controls.
            if (isNotChunk()) {
                this.ivFailedMsg.setVisibility(View.VISIBLE);
                this.mCycleProgressBar.setVisibility(View.GONE);
                this.mFileUploadStatusTv.setVisibility(View.GONE);
                this.mUploadStatusIcon.setVisibility(View.GONE);
                this.mUploadingIcon.setVisibility(View.GONE);
                return;
            }
            this.mFileUploadStatusTv.setVisibility(View.VISIBLE);
            this.mFileUploadStatusTv.setText(LanguageUtil.getTextFromId("175065", "上传异常"));
            this.mCycleProgressBar.setVisibility(View.VISIBLE);
            this.mCycleProgressBar.setProgress(0);
            this.mUploadStatusIcon.setVisibility(View.VISIBLE);
            if (!(this.message == null || this.message.message == null || TextUtils.isEmpty(this.message.message.getCli_msgid()))) {
                // The cached fraction is scaled to percent, e.g. 0.42 gives (int) 42.0 = 42 with
                // the retry icon; a fraction of 0 or a missing key leaves the bar at 0 with the
                // exception icon.
                double uploadedFraction = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + this.message.message.getCli_msgid(), Double.valueOf(0.0d)).doubleValue();
                if (uploadedFraction > 0.0d) {
                    this.mCycleProgressBar.setProgress((int) (100.0d * uploadedFraction));
                    this.mUploadStatusIcon.setImageResource(R.drawable.message_upload_again);
                } else {
                    this.mCycleProgressBar.setProgress(0);
                    this.mUploadStatusIcon.setImageResource(R.drawable.message_upload_exception);
                }
            }
            this.mUploadingIcon.setVisibility(View.VISIBLE);
            this.ivFailedMsg.setVisibility(View.GONE);
        } else if (this.message.status.isSuccess()) {
            this.mFileUploadStatusTv.setVisibility(View.GONE);
        } else if (this.ivFailedMsg.getVisibility() == View.VISIBLE) {
            this.ivFailedMsg.setVisibility(View.GONE);
        }
    }

    protected void setProgressVisible(boolean visible) {
        // Only the circular bar is affected; the linear bar's visibility is managed elsewhere.
        this.mCycleProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updatePreview() {
        // Success hides every upload control; the preview link then depends on isCanPreview.
        if (this.message.status.isSuccess()) {
            this.mFileUploadStatusTv.setVisibility(View.GONE);
            this.mUploadStatusIcon.setVisibility(View.GONE);
            this.mUploadingIcon.setVisibility(View.GONE);
            this.mCycleProgressBar.setVisibility(View.GONE);
            if (this.message.isCanPreview) {
                this.viewLine.setVisibility(View.VISIBLE);
                this.tevFilePreview.setVisibility(View.VISIBLE);
                try {
                    // A theme colour of 0 keeps the link's existing text colour.
                    if (this.message.themeColor != 0) {
                        this.tevFilePreview.setTextColor(this.message.themeColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.viewLine.setVisibility(View.GONE);
                this.tevFilePreview.setVisibility(View.GONE);
            }
            // Rebound on each successful refresh: when touchable the tap opens the preview,
            // otherwise it is forwarded as a whole-message click, which requires the listener to
            // be a MessageAdapterListener.
            RxBindingUtils.setViewClicks(this.tevFilePreview, new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    if (FileMessageView.this.touchable) {
                        FileMessageView.this.mListener.onFilePreviewClick(FileMessageView.this.tevFilePreview, FileMessageView.this.message);
                    } else {
                        ((MessageListAdapter.MessageAdapterListener) FileMessageView.this.mListener).onWholeMessageViewClick(FileMessageView.this.tevFilePreview, FileMessageView.this.message);
                    }
                }
            });
        } else {
            this.viewLine.setVisibility(View.GONE);
            this.tevFilePreview.setVisibility(View.GONE);
        }
        // Final gate, applied after the branches above: with the service present, the link hides
        // if the preview switch is off or the file's suffix is not allowed, even when isCanPreview
        // is true.
        if (this.mService != null && (!this.mService.isFileInfoPreviewFile() || !isFileTypeMeet())) {
            this.viewLine.setVisibility(View.GONE);
            this.tevFilePreview.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when no service is loaded, false when the service's limit string is empty, and
     * otherwise the suffix match result.
     */
    private boolean isFileTypeMeet() {
        if (this.mService != null) {
            String fileInfoPreviewTypeLimit = this.mService.getFileInfoPreviewTypeLimit();
            if (!TextUtils.isEmpty(fileInfoPreviewTypeLimit)) {
                // A comma list such as "pdf,docx" becomes ["pdf","docx"]; entries are not trimmed,
                // so " docx" with a leading space only matches names ending in that space.
                String[] suffixes = fileInfoPreviewTypeLimit.contains(",") ? fileInfoPreviewTypeLimit.split(",") : new String[]{fileInfoPreviewTypeLimit};
                if (checkSuffix(this.message.entityName, suffixes)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public static boolean checkSuffix(String fileName, String[] suffixes) {
        for (String suffix : suffixes) {
            // Only the file name is lower-cased, so "Report.PDF" matches "pdf" but an upper-case
            // suffix entry never matches; a null name or an empty array gives false.
            if (fileName != null && fileName.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTouchable(boolean clickable) {
        super.setTouchable(clickable);
        // The preview link's clickability follows the same touchable flag as the rest of the
        // bubble.
        this.tevFilePreview.setClickable(clickable);
    }
}
