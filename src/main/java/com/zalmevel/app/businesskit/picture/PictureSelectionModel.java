package com.zalmevel.app.businesskit.picture;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one picker run, then forResult to open it.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean camera) {
        this.selector = selector;
        config.chooseMode = chooseMode;
        config.camera = camera;
    }

    public PictureSelectionConfig getConfig() {
        return config;
    }

    public PictureSelectionModel selectionMode(int mode) { config.selectionMode = mode; return this; }
    public PictureSelectionModel maxSelectNum(int max) { config.maxSelectNum = max; return this; }
    public PictureSelectionModel isCamera(boolean show) { config.isCamera = show; return this; }
    public PictureSelectionModel enableCrop(boolean crop) { config.enableCrop = crop; return this; }
    public PictureSelectionModel circleDimmedLayer(boolean circle) { config.circleDimmedLayer = circle; return this; }
    public PictureSelectionModel scaleEnabled(boolean scale) { config.scaleEnabled = scale; return this; }
    public PictureSelectionModel isDragFrame(boolean drag) { config.isDragFrame = drag; return this; }
    public PictureSelectionModel showCropFrame(boolean show) { config.showCropFrame = show; return this; }
    public PictureSelectionModel showCropGrid(boolean show) { config.showCropGrid = show; return this; }
    public PictureSelectionModel compress(boolean compress) { config.isCompress = compress; return this; }
    public PictureSelectionModel compressSavePath(String path) { config.compressSavePath = path; return this; }
    public PictureSelectionModel setOutputCameraPath(String path) { config.outputCameraPath = path; return this; }
    public PictureSelectionModel glideOverride(int w, int h) { config.overrideWidth = w; config.overrideHeight = h; return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { config.aspectRatioX = x; config.aspectRatioY = y; return this; }
    public PictureSelectionModel isGif(boolean gif) { config.isGif = gif; return this; }
    public PictureSelectionModel openClickSound(boolean sound) { config.openClickSound = sound; return this; }
    public PictureSelectionModel isSendStr(boolean send) { config.isSendStr = send; return this; }
    public PictureSelectionModel previewImage(boolean preview) { config.previewImage = preview; return this; }
    public PictureSelectionModel previewVideo(boolean preview) { config.previewVideo = preview; return this; }
    public PictureSelectionModel unablePreviewEditMode(boolean unable) { config.unablePreviewEditMode = unable; return this; }
    public PictureSelectionModel setTitleBarBackgroundColor(int color) { config.titleBarBackgroundColor = color; return this; }
    public PictureSelectionModel setStatusBarColorPrimaryDark(int color) { config.statusBarColorPrimaryDark = color; return this; }
    public PictureSelectionModel setTitleTextColor(int color) { config.titleTextColor = color; return this; }
    public PictureSelectionModel setNoScreen(boolean noScreen) { config.noScreen = noScreen; return this; }

    public PictureSelectionModel setPreviewImages(List<String> images) {
        config.previewImages = images != null ? new ArrayList<>(images) : new ArrayList<>();
        return this;
    }

    private Intent pickerIntent() {
        Activity activity = selector.getActivity();
        return new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_CONFIG, config);
    }

    /** Opens the picker; the picked media come back to the callback's onSuccess, a cancel to its onFail. */
    public void forResult(CommonCallback<List<LocalMedia>, Throwable> callback) {
        Activity activity = selector.getActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onFail(new IllegalStateException("no activity"));
            }
            return;
        }
        Fragment fragment = selector.getFragment();
        AvoidOnResult avoidOnResult = fragment != null ? new AvoidOnResult(fragment) : new AvoidOnResult(activity);
        avoidOnResult.startForResult(pickerIntent(), (requestCode, resultCode, data) -> {
            if (callback == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(PictureSelector.obtainMultipleResult(data));
            } else {
                callback.onFail(new Exception("cancelled"));
            }
        });
    }

    /** Opens the picker; the result goes to onActivityResult with the request code. */
    public void forResult(int requestCode) {
        Fragment fragment = selector.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(pickerIntent(), requestCode);
        } else if (selector.getActivity() != null) {
            selector.getActivity().startActivityForResult(pickerIntent(), requestCode);
        }
    }

    private Intent previewIntent() {
        return new Intent(selector.getActivity(), PicturePreviewActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_CONFIG, config);
    }

    public void forPreviewResult(int requestCode) {
        if (selector.getActivity() != null) {
            selector.getActivity().startActivityForResult(previewIntent(), requestCode);
        }
    }

    public void forPreviewResultFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(previewIntent(), requestCode);
    }
}
