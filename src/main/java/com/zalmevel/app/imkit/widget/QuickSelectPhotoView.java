/*
 * Shows a horizontal strip of local photos and videos that the user can tick, then hands the
 * chosen file paths to a listener, either unchanged or after compressing the still images.
 * refreshData loads the photo and video lists from PhotoLoader on an io thread, merges and sorts
 * them, and renders them on the main thread. A MediaStore content observer calls refreshData again
 * whenever external images change. The selection lives in mSelectedImages, which the checkbox
 * handler, renderImageList, the send button and onComplete all share; notifySendBackground must
 * follow every change to it so the send button's state and count stay in step.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.model.ImageItem;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.PhotoLoader;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import top.zibin.luban.Luban;

public class QuickSelectPhotoView extends RelativeLayout implements
    BaseQuickAdapter.OnItemChildClickListener {

    public static final String TAG = "QuickSelectPhotoView";
    /**
     * Its items are replaced wholesale on each reload, so anything that keeps ImageItem references
     * must re-point them to the new instances, as renderImageList does.
     */
    private final PhotoAdapter mAdapter = new PhotoAdapter();
    /**
     * Selection in tick order, which is also the order the paths reach the listener;
     * ViewHolder.onClick keeps its size at or below defautMaxNum.
     */
    private final List<ImageItem> mSelectedImages = new ArrayList<>();
    /**
     * Holds the load and compression subscriptions so onDetachedFromWindow can cancel them
     * together.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered with notifyForDescendants true, so a change anywhere under external images
     * reloads the whole list, delivered through the main-looper handler.
     */
    private final ContentObserver mContentObserver =
        new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                refreshData();
            }
        };
    private PhotoLoader photoLoader;
    /**
     * Tick limit: with 9 already selected, a tenth tick is reverted and a toast is shown.
     */
    private int defautMaxNum = 9;
    private boolean readySend;
    private RecyclerView photoListView;

    private TextView emptyView;
    private RoundTextView btnSend;
    private ProgressBar progressBar;
    private CustomCheckBox checkOrigin;
    private QuickSelectListener mListener;
    private LinearLayout mChecklayout;
    private TextView mCheckTextView;
    private Context mContext;

    public QuickSelectPhotoView(Context context) {
        this(context, null);
    }

    public QuickSelectPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSelectPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnPhotoSelectListener(QuickSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Inflates and wires the views, then starts observing MediaStore and loading. The progress bar
     * is made visible after refreshData is called, but the load result is delivered back on the
     * main thread, so it cannot hide the bar before this method returns.
     */
    private void init(Context context) {
        this.mContext = context;
        inflate(context, R.layout.et_view_quick_select_photo, this);
        photoLoader = new PhotoLoader(context);
        photoListView = findViewById(R.id.et_photo_list);
        photoListView.setLayoutManager(
            new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        photoListView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);

        TextView tvGallery = findViewById(R.id.et_tv_gallery);
        tvGallery.setText(LanguageUtil.getTextFromId(context, "53542", "相册"));
        tvGallery.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
        // Passes the paths of the current selection, in tick order, without clearing it.
        tvGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    List<String> selectList = new ArrayList<>();
                    for (ImageItem imageItem : mSelectedImages) {
                        selectList.add(imageItem.path);
                    }
                    mListener.onGalleryClick(selectList);
                }
            }
        });

        emptyView = findViewById(R.id.et_tv_empty);
        emptyView.setText(LanguageUtil.getTextFromId(mContext, "53565", "无照片\\n拍点照片跟朋友们分享吧"));
        progressBar = findViewById(R.id.et_loading_progress);
        btnSend = findViewById(R.id.et_btn_send);
        btnSend.setText(LanguageUtil.getTextFromId(mContext, "52238", "发送"));
        checkOrigin = findViewById(R.id.et_check_origin);
        mChecklayout = findViewById(R.id.check_layout);
        mCheckTextView = findViewById(R.id.check_tv);
        checkOrigin.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        // The checkbox ignores direct taps; the surrounding layout toggles it, so the whole row
        // acts as the hit target.
        checkOrigin.setClickable(false);
        mChecklayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrigin.setChecked(!checkOrigin.isChecked(), true);
            }
        });
        mCheckTextView.setText(LanguageUtil.getTextFromId(mContext, "52239", "原图"));
        mCheckTextView.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "original" ticked, raw paths are sent and the selection is cleared even
                // when no listener is set; otherwise doCompress decides what to send.
                if (checkOrigin.isChecked()) {
                    if (mListener != null) {
                        List<String> selectList = new ArrayList<>();
                        for (ImageItem imageItem : mSelectedImages) {
                            selectList.add(imageItem.path);
                        }
                        mListener.onMediaSelect(selectList);
                    }
                    onComplete();
                } else {
                    doCompress();
                }
            }
        });
        observeContentChange();
        refreshData();
        progressBar.setVisibility(VISIBLE);
    }

    private void observeContentChange() {
        mContext.getContentResolver()
            .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mContentObserver);
    }

    /**
     * Reloads only when the adapter holds no items; an empty result from renderImageList never
     * calls setNewData, so the adapter can also stay empty after a load that found nothing.
     */
    public void onSwitchVisible() {
        if (mAdapter.getData().isEmpty()) {
            refreshData();
        }
    }

    /**
     * Photos are appended before videos, then the whole list is reordered by ImageItem's own
     * compareTo, so the final order does not depend on the kind. Each call adds one more
     * subscription to disposable.
     */
    public void refreshData() {
        disposable.add(Single.create((SingleOnSubscribe<List<ImageItem>>) emitter -> {
                long jStartTime = System.currentTimeMillis();
                List<ImageItem> list = new ArrayList<>();
                List<ImageItem> photos = photoLoader.getLocalPhotoList();
                Log.d(TAG, "photo costs: " + (System.currentTimeMillis() - jStartTime));
                long jStartTime2 = System.currentTimeMillis();
                List<ImageItem> videos = photoLoader.getLocalVideoList();
                Log.d(TAG, "video costs: " + (System.currentTimeMillis() - jStartTime2));
                list.addAll(photos);
                list.addAll(videos);
                Collections.sort(list);
                Log.d(TAG, "all costs: " + (System.currentTimeMillis() - jStartTime));
                emitter.onSuccess(list);
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(imageItems -> {
                progressBar.setVisibility(GONE);
                renderImageList(imageItems);
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure the previously shown list and the current selection stay as they
                    // were.
                    progressBar.setVisibility(GONE);
                    throwable.printStackTrace();
                }
            }));
    }

    /**
     * An empty result only swaps visibility; adapter data and selection are left untouched.
     */
    private void renderImageList(List<ImageItem> imageItems) {
        if (imageItems.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
            photoListView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            photoListView.setVisibility(VISIBLE);
            // Restores ticks by path: each selected item is matched to the new item with the same
            // path, which is marked checked and replaces it. For example, with A and B selected
            // and B deleted from storage, the selection becomes the new A alone and the button
            // shows a count of 1.
            List<ImageItem> reselected = new ArrayList<>();
            for (ImageItem selected : mSelectedImages) {
                for (ImageItem item : imageItems) {
                    if (TextUtils.equals(selected.path, item.path)) {
                        item.checked = true;
                        reselected.add(item);
                        break;
                    }
                }
            }
            mSelectedImages.clear();
            mSelectedImages.addAll(reselected);
            mAdapter.setNewData(imageItems);
            notifySendBackground();
        }
    }

    /**
     * Splits the selection by item.image: still images go through Luban, and video paths are
     * appended afterwards in tick order. With no images selected, all selected paths are sent
     * unchanged. With nothing selected, nothing is sent and the selection is not cleared.
     */
    private void doCompress() {
        List<String> images = new ArrayList<>();
        for (ImageItem item : mSelectedImages) {
            if (item.image) {
                images.add(item.path);
            }
        }

        if (!images.isEmpty()) {
            disposable.add(Single.create(new SingleOnSubscribe<List<File>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<File>> emitter) throws Exception {
                        // ignoreBy(100) tells Luban to leave files of 100 KB or less alone. The
                        // filter admits for compression only paths with a non-empty extension
                        // other than gif or webp, compared case-insensitively.
                        List<File> outputList = Luban.with(getContext())
                            .ignoreBy(100)
                            .filter(path -> {
                                String photoExtension = FileUtils.getFileExtension(path);
                                return !TextUtils.isEmpty(photoExtension) &&
                                    !photoExtension.toLowerCase().equals("gif") &&
                                    !photoExtension.toLowerCase().equals("webp");
                            })
                            .load(images)
                            .get();
                        emitter.onSuccess(outputList);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        // Compressed results come first and videos after them, so a selection
                        // ticked as [video V, image I] arrives as [I', V].
                        if (mListener != null) {
                            List<String> showList = new ArrayList<>();
                            for (File file : files) {
                                showList.add(file.getPath());
                            }
                            for (ImageItem item : mSelectedImages) {
                                if (!item.image) { //视频
                                    showList.add(item.path);
                                }
                            }
                            mListener.onMediaSelect(showList);
                        }
                        onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure nothing is sent and the selection is kept.
                        throwable.printStackTrace();
                    }
                }));
        } else {
            // This branch means only videos are selected; their paths are reused in the now-empty
            // images list.
            if (!mSelectedImages.isEmpty()) {
                if (mListener != null) {
                    for (ImageItem item : mSelectedImages) {
                        images.add(item.path);
                    }
                    mListener.onMediaSelect(images);
                }
                onComplete();
            }
        }
    }

    /**
     * Also callable from outside to reset the strip after sending.
     */
    public void onComplete() {
        clearSelection();
        notifySendBackground();
    }

    private void clearSelection() {
        mSelectedImages.clear();
        // Clears the checked flags on the adapter's current items and redraws every row so no
        // stale ticks remain.
        for (ImageItem imageItem : mAdapter.getData()) {
            imageItem.checked = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void notifySendBackground() {
        // One or more selected enables the button in the primary colour and appends the count, for
        // example 3 gives the send label plus "(3)". Zero disables it in the divider colour.
        final int selectedCount = mSelectedImages.size();
        RoundViewDelegate delegate = btnSend.getDelegate();
        btnSend.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        if (selectedCount > 0) {
            btnSend.setEnabled(true);
            if (delegate != null) {
                delegate.setBackgroundColor(ImThemeUtils.getPrimaryColor(getContext()));
                delegate.setStrokeColor(ImThemeUtils.getPrimaryColor(getContext()));
            }
            btnSend.setText(
                LanguageUtil.getTextFromId(mContext, "52238", "发送") + "(" + selectedCount + ")");
        } else {
            btnSend.setEnabled(false);
            if (delegate != null) {
                delegate.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.et_divider_color));
                delegate.setStrokeColor(ContextCompat.getColor(mContext, R.color.et_divider_color));
            }
            btnSend.setText(LanguageUtil.getTextFromId(mContext, "52238", "发送"));
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the image open a preview; checkbox taps are handled by ViewHolder.onClick.
        if (view.getId() == R.id.et_image_view) {
            previewLocalImage(position, view);
        }
    }

    private void previewLocalImage(int position, View imageView) {
        if (mListener != null) {
            // A null item, for a position the adapter cannot resolve, skips the preview.
            ImageItem imageItem = mAdapter.getItem(position);
            if (imageItem != null) {
                mListener.onPhotoClick(imageItem.path, imageView);
            }
        }
    }

    /**
     * Releases the observer, pending handler messages and Rx work. A disposed CompositeDisposable
     * disposes anything added later at once, so refreshData does nothing after this.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
        mHandler.removeCallbacksAndMessages(null);
        disposable.dispose();
    }

    private class PhotoAdapter extends BaseQuickAdapter<ImageItem, PhotoAdapter.ViewHolder> {

        public PhotoAdapter() {
            super(R.layout.et_list_item_quick_select_photo);
        }

        @Override
        protected void convert(ViewHolder helper, ImageItem item) {
            ImageView imageView = helper.getView(R.id.et_image_view);
            GlideApp.with(imageView)
                .load(Uri.parse("file:///" + item.path))
                .into(imageView);
            imageView.setAdjustViewBounds(true);
            CustomCheckBox checkBox = helper.getView(R.id.et_checkbox);
            checkBox.setChecked(item.checked);
            checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            // The holder is its checkbox's click listener; because rows are recycled, setImageItem
            // rebinds the current item so that a click acts on this row.
            checkBox.setOnClickListener(helper);

            helper.setImageItem(item)
                .setGone(R.id.et_video_tag, !item.image)
                .setGone(R.id.et_tv_video_duration, !item.image)
                .setText(R.id.et_tv_video_duration,
                    DateTimeUtils.getDurationDisplay(item.duration))
                .addOnClickListener(R.id.et_image_view);
        }

        private class ViewHolder extends BaseViewHolder implements OnClickListener {

            private ImageItem item;

            public ViewHolder(View itemView) {
                super(itemView);
            }

            public ViewHolder setImageItem(ImageItem imageItem) {
                this.item = imageItem;
                return this;
            }

            @Override
            public void onClick(View v) {
                // The box is toggled first and then checked against the limit. Only a newly added
                // item counts toward the limit, and on overflow the toggle is undone before
                // returning, so item.checked and the selection stay unchanged.
                CustomCheckBox checkBox = (CustomCheckBox) v;
                checkBox.toggle();
                boolean shouldSelected = checkBox.isChecked();
                if (shouldSelected) {
                    if (!mSelectedImages.contains(item)) {
                        if (mSelectedImages.size() >= defautMaxNum) {
                            checkBox.toggle();
                            AppToast.toastShort(LanguageUtil.getTextFromId("62063", "你最多可以选择") +
                                defautMaxNum + LanguageUtil.getTextFromId("62064", "张图片"));
                            return;
                        }
                        mSelectedImages.add(item);
                    }
                } else {
                    mSelectedImages.remove(item);
                }
                // Keeps the item's flag in step with the list so that rebinding the row shows the
                // same tick.
                item.checked = shouldSelected;
                notifySendBackground();
            }
        }
    }

    /**
     * Every callback in this view is made on the main thread.
     */
    public interface QuickSelectListener {

        void onPhotoClick(String path, View imageView);

        void onGalleryClick(List<String> selectList);

        void onMediaSelect(List<String> selectList);
    }
}
