/*
 * Picks a capture size for the legacy Camera API whose aspect ratio fits the screen.
 * findCommonAspectRatios works out candidate ratios from the preview sizes, the picture sizes and
 * the screen metrics. getCaptureResolution then returns the greatest supported picture size that
 * matches the greatest of those ratios. The screen ratio is built from height over width, matching
 * the landscape orientation of camera sizes.
 */
package com.zalmevel.app.businesskit.util;

import android.content.res.Resources;
import android.hardware.Camera;

import com.blankj.utilcode.util.ScreenUtils;
import com.wonderkiln.camerakit.AspectRatio;
import com.wonderkiln.camerakit.Size;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class VideoRecordUtil {

    public static Size getCaptureResolution(final boolean isNearest, Camera mCamera) {
        Camera.Parameters currentParams = mCamera.getParameters();
        // The TreeSet orders picture sizes by Size's natural ordering and drops duplicates, so the
        // descending walk below starts from the greatest.
        TreeSet<Size> sizes = new TreeSet<>();
        for (Camera.Size size : mCamera.getParameters().getSupportedPictureSizes()) {
            sizes.add(new Size(size.width, size.height));
        }
        TreeSet<AspectRatio> aspectRatios = findCommonAspectRatios(currentParams.getSupportedPreviewSizes(), currentParams.getSupportedPictureSizes()
                , isNearest);
        // The last element is the greatest candidate ratio. With no candidates the ratio filter is
        // off, and the first size of the walk is returned.
        AspectRatio aspectRatio = (aspectRatios.size() > 0) ? aspectRatios.last() : null;
        Iterator<Size> descendingSetIterator = sizes.descendingIterator();
        while (descendingSetIterator.hasNext()) {
            Size size = descendingSetIterator.next();
            // 从大到小取第一个与目标宽高比匹配的尺寸，不匹配的直接跳过
            if (aspectRatio == null || aspectRatio.matches(size)) {
                return size;
            }
        }
        // Reached only when no picture size matches the chosen ratio, or when there are no picture
        // sizes.
        return null;
    }


    private static TreeSet<AspectRatio> findCommonAspectRatios(List<Camera.Size> supportedPreviewSizes,
                                                               List<Camera.Size> supportedPictureSizes, boolean isNearest) {
        Set<AspectRatio> curRatios = new HashSet<AspectRatio>();
        for (Camera.Size size : supportedPreviewSizes) {
            // Screen ratio from height over width, recomputed for each preview size. curRatios
            // ends up holding at most the one ratio equal to it.
            AspectRatio curRatio = AspectRatio.of(Resources.getSystem().getDisplayMetrics().heightPixels, Resources.getSystem().getDisplayMetrics().widthPixels);
            AspectRatio ratio = AspectRatio.of(size.width, size.height);
            if (curRatio.equals(ratio)) {
                curRatios.add(ratio);
            }
        }
        Set<AspectRatio> ratios = new HashSet<AspectRatio>();
        for (Camera.Size size : supportedPictureSizes) {
            ratios.add(AspectRatio.of(size.width, size.height));
        }
        TreeSet<AspectRatio> treeSet = new TreeSet<>();
        // No preview size shares the screen's ratio, so a fallback picks a single candidate.
        if (curRatios.size() == 0) {
            float curW = Resources.getSystem().getDisplayMetrics().heightPixels;
            float curH = Resources.getSystem().getDisplayMetrics().widthPixels;
            float curRatioVal = curW / curH;
            float screenW = ScreenUtils.getScreenHeight();
            float screenH = ScreenUtils.getScreenWidth();
            // An exact 2:1 screen, measured through ScreenUtils rather than the display metrics
            // above, turns off the nearest search.
            boolean is19 = (screenW / screenH == 2.0f);
            if (isNearest && !is19) {
                int index = 0;
                for (int i = 0; i < supportedPictureSizes.size(); i++) {
                    Camera.Size size = supportedPictureSizes.get(i);
                    float sizeRatio = (float) size.width / size.height;
                    float diff = Math.abs(curRatioVal - sizeRatio);
                    // Keeps the last picture size within 0.19 of the screen ratio, since i only
                    // grows; if none is in range, index stays 0. Example: for a 2340x1080 screen
                    // (2.167), 1920x1080 (1.778) is out and 2400x1080 (2.222) is in.
                    if (diff <= 0.19) {
                        if (i >= index) {
                            index = i;
                        }
                    }
                }
                Camera.Size size = supportedPictureSizes.get(index);
                treeSet.add(AspectRatio.of(size.width, size.height));
            } else {
                // Otherwise the first preview size's ratio is used, kept only if a picture size
                // shares it.
                Camera.Size size = supportedPreviewSizes.get(0);
                AspectRatio ratio = AspectRatio.of(size.width, size.height);
                for (AspectRatio aspectRatio : ratios) {
                    if (ratio.equals(aspectRatio)) {
                        treeSet.add(aspectRatio);
                    }
                }
            }
        } else {
            // Keeps the screen-matching ratio only when a picture size also has it, so the set can
            // come back empty.
            for (AspectRatio aspectRatio : curRatios) {
                if (ratios.contains(aspectRatio)) {
                    treeSet.add(aspectRatio);
                }
            }
        }

        return treeSet;
    }
}
