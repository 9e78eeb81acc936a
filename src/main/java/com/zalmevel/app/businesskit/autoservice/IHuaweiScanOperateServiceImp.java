/*
 * Supports the scan feature. A scan result is passed on to ScanUtils.dealScanResult, and
 * selectPhoto opens a single-image gallery picker and returns the chosen path through
 * ISelectPhotoCallback.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.config.PictureMimeType;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.util.autoservice.IHuaweiScanOperateService;
import com.zalmevel.app.util.autoservice.ISelectPhotoCallback;
import com.zalmevel.app.util.callback.CommonCallback;

import java.util.List;

public class IHuaweiScanOperateServiceImp implements IHuaweiScanOperateService {
    @Override
    public void dealScanResult(FragmentActivity activity, String result) {
        ScanUtils.dealScanResult(activity, result);
    }

    @Override
    public void selectPhoto(@NonNull final Activity activity, int color, final ISelectPhotoCallback callback) {
        // Single choice of images only, with no camera button and no video preview, so the result
        // list holds at most the one picked image.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)// 单选
                .setTitleBarBackgroundColor(color)
                .maxSelectNum(1)// 最大图片选择数量
                .unablePreviewEditMode(true)  //没法编辑预览
                .isCamera(false)// 是否显示拍照按钮
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
                    @Override
                    public void onSuccess(List<LocalMedia> medias) {
                        if (medias != null) {
                            // Only the first item's path is used; a null list or a null callback
                            // skips the callback.
                            String path = medias.get(0).getPath();
                            if (callback != null) {
                                callback.onCallBackPath(path);
                            }

                        }
                    }

                    // Failures are dropped here and the callback is not called.
                    @Override
                    public void onFail(Throwable t) {

                    }
                });
    }
}
