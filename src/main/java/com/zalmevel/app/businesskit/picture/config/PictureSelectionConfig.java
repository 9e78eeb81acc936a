/*
 * Holds the options for one picker run as public mutable fields, with defaults of all media,
 * multiple selection up to 9 items, and image and video preview on. It is Serializable so it can
 * travel as an Intent extra. PictureSelectorActivity reads chooseMode, camera, selectionMode,
 * maxSelectNum, isCompress, compressSavePath, cameraFileName and suffixType.
 */
package com.zalmevel.app.businesskit.picture.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Options of one picker run (gallery, camera or preview), set through PictureSelectionModel.
 */
public class PictureSelectionConfig implements Serializable {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public int chooseMode = PictureMimeType.TYPE_ALL;
    /**
     * When true, PictureSelectorActivity opens the camera instead of the gallery.
     */
    public boolean camera;
    public boolean isCamera = true;
    /**
     * The gallery allows several items only for MULTIPLE combined with maxSelectNum above 1.
     */
    public int selectionMode = MULTIPLE;
    /**
     * The result list is cut at max(1, this value).
     */
    public int maxSelectNum = 9;
    public boolean enableCrop;
    public boolean circleDimmedLayer;
    public boolean scaleEnabled;
    public boolean isDragFrame;
    public boolean showCropFrame;
    public boolean showCropGrid;
    public boolean isCompress;
    public String compressSavePath;
    public String outputCameraPath;
    public int overrideWidth;
    public int overrideHeight;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean isGif;
    public boolean openClickSound;
    public boolean isSendStr;
    public boolean previewImage = true;
    public boolean previewVideo = true;
    public boolean unablePreviewEditMode;
    public int titleBarBackgroundColor;
    public int statusBarColorPrimaryDark;
    public int titleTextColor;
    public boolean noScreen;
    public List<String> previewImages = new ArrayList<>();
    /**
     * An empty value gives a timestamped name such as IMG_<millis>.jpg.
     */
    public String cameraFileName;
    /**
     * Read only before Android Q, and only when cameraFileName is empty; it is appended as is, so
     * it must include its dot, such as ".png".
     */
    public String suffixType;
    public int continuousCameraCount;
    public boolean enableImageWater;
}
