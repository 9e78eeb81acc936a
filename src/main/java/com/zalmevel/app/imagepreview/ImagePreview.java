/*
 * Holds one shared set of viewer settings that callers fill through chained setters and then open
 * with start(). The viewer activity reads this same instance in its onCreate instead of reading
 * the intent. The settings must therefore be complete before start() and left alone until the
 * viewer has read them. When the viewer finishes for good, it calls reset(), which sets every
 * field back to its initial value.
 */
package com.zalmevel.app.imagepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.view.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the full-screen image viewer, set in a chain and then start()ed: the images, the
 * first one shown, the buttons, and the long-press menu.
 */
public class ImagePreview {

    /** A long-press menu choice: 0 forward, 1 save, 2 locate in chat, 3 scan code, 4 share. */
    public interface OnLongDialogClickListener {
        /**
         * The activity argument is the open viewer. The index is the position of the pressed image
         * in the list given to the viewer. The action is one of ImagePreviewActivity's ACTION_
         * constants.
         */
        void onClick(Activity activity, int index, int action);
    }

    /**
     * There is one instance for the whole process, so settings written by a second caller replace
     * those of the first.
     */
    private static final ImagePreview INSTANCE = new ImagePreview();

    /**
     * Only start() uses it, and it is kept until reset() clears it.
     */
    private Context context;
    /**
     * Never null through the setters, because setImageInfoList turns null into an empty list.
     */
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    /**
     * Position of the first image shown; start() turns values outside the list into 0.
     */
    private int index;
    private String folderName = "Download";
    /**
     * 0 means no error image, and the viewer then loads without one.
     */
    private int errorPlaceHolder;
    private boolean enableDragClose;
    private boolean enableUpDragClose;
    private boolean showCloseButton;
    /**
     * On by default, unlike most flags; reset() puts it back to true.
     */
    private boolean showDownButton = true;
    private boolean showGridButton;
    private boolean showLongDialog;
    /**
     * Adds Forward to the long-press menu, and also Locate in chat when fromTypeMessage is false.
     */
    private boolean showTargetToChat = true;
    private boolean fromTypeMessage;
    /**
     * The menu opens only when this is non-null and showLongDialog is true.
     */
    private OnLongDialogClickListener longDialogClickListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> list) {
        // Stores a copy, so later changes to the caller's list don't reach the viewer. A null list
        // gives an empty one, and start() then does nothing.
        this.imageInfoList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        return this;
    }

    /** One image by its URL. */
    public ImagePreview setImage(String url) {
        ImageInfo info = new ImageInfo();
        info.setOriginUrl(url);
        // Origin and thumbnail are the same URL, so the viewer's fallback from one to the other
        // gives the same image.
        info.setThumbnailUrl(url);
        // Replaces any list set before. The ArrayList wrapper makes the list changeable, unlike
        // the singleton list it is built from.
        this.imageInfoList = new ArrayList<>(Collections.singletonList(info));
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        // Null or empty keeps the current name; setFolderName("") after setFolderName("Pics")
        // leaves "Pics".
        if (!TextUtils.isEmpty(folderName)) {
            this.folderName = folderName;
        }
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enableUpDragClose) {
        this.enableUpDragClose = enableUpDragClose;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setShowGridButton(boolean showGridButton) {
        this.showGridButton = showGridButton;
        return this;
    }

    public ImagePreview setShowLongDialog(boolean showLongDialog, OnLongDialogClickListener listener) {
        this.showLongDialog = showLongDialog;
        // The listener is stored even when the flag is false.
        this.longDialogClickListener = listener;
        return this;
    }

    public ImagePreview setShowTargetToChat(boolean showTargetToChat) {
        this.showTargetToChat = showTargetToChat;
        return this;
    }

    public ImagePreview setFromTypeMessage(boolean fromTypeMessage) {
        this.fromTypeMessage = fromTypeMessage;
        return this;
    }

    public List<ImageInfo> getImageInfoList() { return imageInfoList; }
    public int getIndex() { return index; }
    public String getFolderName() { return folderName; }
    public int getErrorPlaceHolder() { return errorPlaceHolder; }
    public boolean isEnableDragClose() { return enableDragClose; }
    public boolean isEnableUpDragClose() { return enableUpDragClose; }
    public boolean isShowCloseButton() { return showCloseButton; }
    public boolean isShowDownButton() { return showDownButton; }
    public boolean isShowGridButton() { return showGridButton; }
    public boolean isShowLongDialog() { return showLongDialog; }
    public boolean isShowTargetToChat() { return showTargetToChat; }
    public boolean isFromTypeMessage() { return fromTypeMessage; }
    public OnLongDialogClickListener getLongDialogClickListener() { return longDialogClickListener; }

    /** Opens the viewer; nothing happens without a context or images. */
    public void start() {
        // Returns without opening and without changing any setting.
        if (context == null || imageInfoList == null || imageInfoList.isEmpty()) {
            return;
        }
        // Example: index 5 with 3 images becomes 0, not 2. The value is written back to the field
        // the viewer reads.
        if (index < 0 || index >= imageInfoList.size()) {
            index = 0;
        }
        // The intent carries no extras, so the viewer takes everything from getInstance().
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        if (!(context instanceof Activity)) {
            // Android throws when an activity is started from a non-Activity context without this
            // flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called when the viewer closes: the next start begins from the defaults again. */
    public void reset() {
        context = null;
        // These values must match the field initializers, so that later starts see the same
        // defaults as the first.
        imageInfoList = new ArrayList<>();
        index = 0;
        folderName = "Download";
        errorPlaceHolder = 0;
        enableDragClose = false;
        enableUpDragClose = false;
        showCloseButton = false;
        showDownButton = true;
        showGridButton = false;
        showLongDialog = false;
        showTargetToChat = true;
        fromTypeMessage = false;
        longDialogClickListener = null;
    }
}
