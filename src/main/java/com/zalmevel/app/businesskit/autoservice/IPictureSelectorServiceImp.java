/*
 * Wraps PictureSelector in a builder that must be driven in order: cretae stores the selector,
 * openGallery or openCamera turns it into a PictureSelectionModel, options that forward to the
 * model are applied, and forResult starts the pick. The selector and the model are both held in
 * fields. One instance therefore serves one run at a time, and a new openGallery or openCamera
 * replaces the previous model.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;

import com.zalmevel.app.businesskit.picture.PictureSelectionModel;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.callback.CommonCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The fluent picture selector over the app's picture picker (PictureSelector): openGallery or
 * openCamera starts a run, the options that the picker knows are handed to it, forResult opens it
 * and hands back the picked files' paths (a cancelled pick fails). Options the picker has no
 * counterpart for (sizes, compression, watermark, front camera, video length) are taken and not
 * used.
 */
public class IPictureSelectorServiceImp implements IPictureSelectorService {
    /**
     * Set by cretae; openGallery and openCamera throw NullPointerException if cretae was not
     * called first.
     */
    private PictureSelector selector;
    /**
     * The model of the current run. maxSelectNum, selectionMode, setTitleBarBackgroundColor,
     * isCamera, isGif and forResult dereference it, so they must come after openGallery or
     * openCamera.
     */
    private PictureSelectionModel model;

    @Override
    public IPictureSelectorService cretae(Activity activity) {
        selector = PictureSelector.create(activity);
        return this;
    }

    @Override
    public IPictureSelectorService maxSelectNum(int number) {
        model.maxSelectNum(number);
        return this;
    }

    @Override
    public IPictureSelectorService forResult(CommonCallback commonCallback) {
        // The picker's LocalMedia list is turned into path strings before it reaches the caller's
        // untyped callback, so the caller receives a List<String>.
        model.forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
            @Override
            public void onSuccess(List<LocalMedia> medias) {
                List<String> paths = new ArrayList<>();
                for (LocalMedia media : medias) {
                    paths.add(media.getPath());
                }
                // An empty selection is reported as a failure with the message "cancelled", not as
                // an empty success. Picking two images yields onSuccess with their two paths; a
                // result with none yields onFail.
                if (paths.isEmpty()) {
                    commonCallback.onFail(new Exception("cancelled"));
                } else {
                    commonCallback.onSuccess(paths);
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Errors from the picker pass through unchanged.
                commonCallback.onFail(error);
            }
        });
        return this;
    }

    @Override
    public IPictureSelectorService openGallery(int fileType) {
        // fileType is handed to the picker as is; its meaning is defined by PictureSelector.
        model = selector.openGallery(fileType);
        return this;
    }

    @Override
    public IPictureSelectorService openCamera(int fileType) {
        model = selector.openCamera(fileType);
        return this;
    }

    @Override
    public IPictureSelectorService isSingleVideoSelect(boolean value) {
        return this;
    }

    @Override
    public IPictureSelectorService selectionMode(int selectType) {
        model.selectionMode(selectType);
        return this;
    }

    @Override
    public IPictureSelectorService unableEdit(boolean value) {
        return this;
    }

    @Override
    public IPictureSelectorService setImageCompressType(int type) {
        return this;
    }

    @Override
    public IPictureSelectorService setSingleSize(int size) {
        return this;
    }

    @Override
    public IPictureSelectorService setTotalSize(int totalSize) {
        return this;
    }

    @Override
    public IPictureSelectorService setPhotoImageWater(int photoImageWater) {
        return this;
    }

    @Override
    public IPictureSelectorService previewVideo(boolean value) {
        return this;
    }

    @Override
    public IPictureSelectorService setTitleBarBackgroundColor(int titleColor) {
        model.setTitleBarBackgroundColor(titleColor);
        return this;
    }

    @Override
    public IPictureSelectorService isCamera(boolean value) {
        model.isCamera(value);
        return this;
    }

    @Override
    public IPictureSelectorService setPreviewImages(List<String> photos) {
        return this;
    }

    @Override
    public IPictureSelectorService previewImage(boolean selection) {
        return this;
    }

    @Override
    public IPictureSelectorService openPicturePreview() {
        return this;
    }

    @Override
    public IPictureSelectorService isCameraFront(boolean value) {
        return this;
    }

    @Override
    public IPictureSelectorService setVideoRecodeMaxTimes(int recordTimes) {
        return this;
    }

    @Override
    public IPictureSelectorService forPreviewResult(int requestCode) {
        return this;
    }

    @Override
    public IPictureSelectorService isGif(boolean value) {
        model.isGif(value);
        return this;
    }
}
