/*
 * Fluent builder for picking, capturing and previewing pictures and videos. cretae binds an
 * activity, and every other method returns the service so options chain.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.callback.CommonCallback;

import java.util.List;

public interface IPictureSelectorService {
    /**
     * Interface fields are implicitly public static final. The TYPE_ values 0, 1 and 2 are int
     * codes of the kind openGallery and openCamera take as fileType.
     */
    int TYPE_ALL = 0;
    int TYPE_IMAGE = 1;
    int TYPE_VIDEO = 2;

    /**
     * SINGLE is 1 and MULTIPLE is 2, int codes of the kind selectionMode takes.
     */
    int SINGLE = 1;
    int MULTIPLE = 2;

    IPictureSelectorService cretae(Activity activity);

    /**
     * 选择数量
     */
    IPictureSelectorService maxSelectNum(int number);
    /**
     * 切换为回调方式
     */
    IPictureSelectorService forResult(CommonCallback commonCallback);
    /**
     * 打开相册
     */
    IPictureSelectorService openGallery(int fileType);

    /**
     * 打开相机
     */
    IPictureSelectorService openCamera(int fileType);

    /**
     * 视频是否可多选
     */
    IPictureSelectorService isSingleVideoSelect(boolean value);

    /**
     * 多选还是单选
     */
    IPictureSelectorService selectionMode(int selectType);

    IPictureSelectorService unableEdit(boolean value);

    /**
     * 压缩方式
     */
    IPictureSelectorService setImageCompressType(int type);

    /**
     * 单个最大
     */
    IPictureSelectorService setSingleSize(int size);

    /**
     * 总大小
     */
    IPictureSelectorService setTotalSize(int totalSize);

    IPictureSelectorService setPhotoImageWater(int photoImageWater);

    /**
     * 是否可以预览视频
     */
    IPictureSelectorService previewVideo(boolean value);

    /**
     * 背景
     */
    IPictureSelectorService setTitleBarBackgroundColor(int titleColor);

    IPictureSelectorService isCamera(boolean value);

    /**
     * 需要预览的图片
     */
    IPictureSelectorService setPreviewImages(List<String> photos);

    IPictureSelectorService previewImage(boolean selection);

    IPictureSelectorService openPicturePreview();

    IPictureSelectorService isCameraFront(boolean value);

    /**
     * 设置视频录制最大时长
     */
    IPictureSelectorService setVideoRecodeMaxTimes(int recordTimes);

    /**
     * Takes a request code, unlike forResult, which takes a callback.
     */
    IPictureSelectorService forPreviewResult(int requestCode);

    /**
     * 是否支持gif选择
     */
    IPictureSelectorService isGif(boolean value);
}
