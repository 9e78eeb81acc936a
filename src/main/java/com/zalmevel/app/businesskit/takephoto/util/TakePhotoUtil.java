/*
 * Helpers for the photo module that read the display size in pixels and open the PictureSelector
 * preview screen over a list of image paths. Both preview methods build the same chain: they cast
 * the context to an Activity, fix the status bar color at 0 and take the no-screen setting from
 * the shared SystemUtil.noScreen. They differ only in whether the result is requested for the
 * activity or for a given fragment.
 */
package com.zalmevel.app.businesskit.takephoto.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.file.utils.SystemUtil;
import com.zalmevel.app.businesskit.picture.PictureSelector;

import java.util.List;

public class TakePhotoUtil {
    /**
     * 获取设备分辨率
     * @param context
     * @return
     */
    public static Point getDeviceSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Display.getSize is missing before API 13, so on those versions width and height are read
        // separately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            point.x = wm.getDefaultDisplay().getWidth();
            point.y = wm.getDefaultDisplay().getHeight();
        } else {
            wm.getDefaultDisplay().getSize(point);
        }


        return point;
    }

    public static void goToPicturePreviewMethod(List<String> list, Context mContext,int titleTextColor, int requestCode){
        // If mContext is not an Activity, the cast throws ClassCastException, which is caught and
        // printed, so no preview opens.
        try {
            PictureSelector.create((Activity) mContext)
                    .openPicturePreview()
                    .setPreviewImages(list)
                    .setStatusBarColorPrimaryDark(0)
                    .setTitleTextColor(titleTextColor)
                    .setNoScreen(SystemUtil.noScreen)
                    .forPreviewResult(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToPicturePreviewInFragment(Fragment mFragment, List<String> list, Context mContext,int titleTextColor, int requestCode){
        try {
            // The selector is still created from the activity's context, while
            // forPreviewResultFragment is handed the fragment together with the request code.
            PictureSelector.create((Activity) mContext)
                    .openPicturePreview()
                    .setPreviewImages(list)
                    .setStatusBarColorPrimaryDark(0)
                    .setTitleTextColor(titleTextColor)
                    .setNoScreen(SystemUtil.noScreen)
                    .forPreviewResultFragment(mFragment,requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
