/*
 * Builds its views in code and fills a ViewPager with one zoomable view per image from the shared
 * ImagePreview settings. The bottom bar shows the position and, when enabled, buttons to download
 * the current image or to close. A long press reads the image on a background thread to look for a
 * code. It then builds the menu on the UI thread, and the chosen action goes to the caller's
 * listener. A real finish resets the shared settings in onDestroy.
 */
package com.zalmevel.app.imagepreview.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.glide.ImageLoader;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imagepreview.view.photoview.PhotoView;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The full-screen image viewer of ImagePreview: swipe between images, pinch to zoom, the index
 * ("2/5"), a download button, a close button, and the long-press menu whose choice goes back to
 * the caller's listener.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * The menu maps each list position to one of these values, so an action keeps the same number
     * whichever items are hidden.
     */
    public static final int ACTION_FORWARD = 0;
    public static final int ACTION_SAVE = 1;
    public static final int ACTION_LOCATE = 2;
    public static final int ACTION_SCAN = 3;
    public static final int ACTION_SHARE = 4;

    private ViewPager viewPager;
    private TextView indexView;
    private LinearLayout barLayout;
    /**
     * A copy of the shared list, so the pages don't change with the shared settings while the
     * viewer is open.
     */
    private List<ImageInfo> infos;
    /**
     * Menu settings and the listener are read from it again at each long press, not only in
     * onCreate.
     */
    private ImagePreview preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = ImagePreview.getInstance();
        infos = new ArrayList<>(preview.getImageInfoList());
        if (infos.isEmpty()) {
            // The activity is finishing, so onDestroy resets the shared settings here too.
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        barLayout = new LinearLayout(this);
        barLayout.setOrientation(LinearLayout.HORIZONTAL);
        indexView = new TextView(this);
        indexView.setTextColor(0xFFFFFFFF);
        barLayout.addView(indexView);
        // The buttons are added only here, so changes to these flags show only when the viewer
        // opens again.
        if (preview.isShowDownButton()) {
            TextView down = new TextView(this);
            down.setText("\u2193");
            down.setTextColor(0xFFFFFFFF);
            down.setPadding(40, 0, 40, 0);
            down.setOnClickListener(v -> download());
            barLayout.addView(down);
        }
        if (preview.isShowCloseButton()) {
            TextView close = new TextView(this);
            close.setText("\u00d7");
            close.setTextColor(0xFFFFFFFF);
            close.setOnClickListener(v -> finish());
            barLayout.addView(close);
        }
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        root.addView(barLayout, barParams);
        setContentView(root);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return infos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's object is the view itself, because instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                ImageInfo info = infos.get(position);
                // Uses the original URL, or the thumbnail when the original is null or empty.
                // download() and the long-press menu make the same choice.
                String url = TextUtils.isEmpty(info.getOriginUrl()) ? info.getThumbnailUrl() : info.getOriginUrl();
                if (preview.getErrorPlaceHolder() != 0) {
                    Glide.with(ImagePreviewActivity.this).load(url).error(preview.getErrorPlaceHolder()).into(photoView);
                } else {
                    Glide.with(ImagePreviewActivity.this).load(url).into(photoView);
                }
                photoView.setOnClickListener(v -> switchBarVisibility());
                photoView.setOnLongClickListener(v -> {
                    showLongDialog(position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                });
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that are dropped are removed here; instantiateItem builds them again and
                // reloads them through Glide.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the start position: index 7 with 3 images gives 2, and -1 gives 0.
        int index = Math.max(0, Math.min(preview.getIndex(), infos.size() - 1));
        viewPager.setCurrentItem(index, false);
        // Sets the text directly instead of depending on the listener firing for this first
        // selection.
        showIndex(index);
    }

    private void showIndex(int position) {
        // A single image shows nothing. Example: position 2 of 5 images shows "3/5".
        indexView.setText(infos.size() > 1 ? (position + 1) + "/" + infos.size() : "");
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /** Shows or hides the bottom bar (a tap on the image). */
    public void switchBarVisibility() {
        if (barLayout != null) {
            // GONE rather than INVISIBLE, so the hidden bar takes no space.
            barLayout.setVisibility(barLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void download() {
        // Uses the page shown now, not the start index.
        ImageInfo info = infos.get(getCurrentIndex());
        String url = TextUtils.isEmpty(info.getOriginUrl()) ? info.getThumbnailUrl() : info.getOriginUrl();
        DownloadPictureUtil.downloadPicture(getApplicationContext(), url);
    }

    /**
     * The long-press menu; the choice goes to the caller's listener with the image index. The picture is read for a
     * code first (off the main thread: Glide's cache); a code found is kept in Constants.mImagePreviewScanMap under the
     * picture's URL, where the caller takes it, and offered as "识别图中二维码".
     */
    void showLongDialog(final int position) {
        // Read once and passed on, so the menu uses this listener even if the setting changes
        // during the background read.
        final ImagePreview.OnLongDialogClickListener listener = preview.getLongDialogClickListener();
        if (!preview.isShowLongDialog() || listener == null) {
            return;
        }
        ImageInfo info = infos.get(position);
        // The same URL the page loaded; any code found is stored under it.
        String url = TextUtils.isEmpty(info.getOriginUrl()) ? info.getThumbnailUrl() : info.getOriginUrl();
        new Thread(() -> {
            // A local path is used as it is. Other URLs are looked up in Glide's disk cache, which
            // blocks, hence the thread. An image that is not cached gives null and no scan.
            File file = new File(url).exists() ? new File(url) : ImageLoader.getGlideCacheFile(this, url);
            IScanService scan = EmobileServiceLoader.load(IScanService.class);
            // A missing file or scan service gives an empty code, so the menu has no scan item.
            String code = file == null || scan == null ? "" : scan.hwScanImage(this, file.getPath());
            runOnUiThread(() -> {
                // The viewer may have been closed while the picture was read.
                if (!isFinishing() && !isDestroyed()) {
                    showLongDialog(position, listener, url, code);
                }
            });
        }).start();
    }

    private void showLongDialog(int position, ImagePreview.OnLongDialogClickListener listener, String url, String code) {
        // Parallel lists: names[i] is shown and actions[i] is sent, so items must be added to both
        // in the same order.
        final List<Integer> actions = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        if (preview.isShowTargetToChat()) {
            actions.add(ACTION_FORWARD);
            names.add("Forward");
        }
        actions.add(ACTION_SAVE);
        names.add("Save");
        // Example: showTargetToChat true and fromTypeMessage false give Forward, Save, Locate in
        // chat, the scan item if a code was found, then Share. With showTargetToChat false, only
        // Save, the scan item if any, and Share remain.
        if (preview.isShowTargetToChat() && !preview.isFromTypeMessage()) {
            actions.add(ACTION_LOCATE);
            names.add("Locate in chat");
        }
        if (!TextUtils.isEmpty(code)) {
            if (Constants.mImagePreviewScanMap == null) {
                Constants.mImagePreviewScanMap = new HashMap<>();
            }
            // Stored before the menu shows, so the listener can read the code for ACTION_SCAN
            // under the same URL. A new code for the same URL replaces the old one.
            Constants.mImagePreviewScanMap.put(url, code);
            actions.add(ACTION_SCAN);
            names.add(LanguageUtil.getTextFromId(this, "74332", "识别图中二维码"));
        }
        actions.add(ACTION_SHARE);
        names.add("Share");
        // The index the dialog passes is the position in names, and actions.get(which) turns it
        // into the fixed action value.
        new AlertDialog.Builder(this)
                .setItems(names.toArray(new String[0]), (dialog, which) ->
                        listener.onClick(ImagePreviewActivity.this, position, actions.get(which)))
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish resets the settings; a destroy for a configuration change keeps them
        // for the recreated viewer.
        if (isFinishing()) {
            ImagePreview.getInstance().reset();
        }
    }
}
