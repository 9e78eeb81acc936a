/*
 * Captures the current activity's window from the decor view's drawing cache, crops it from the
 * top if asked, saves it as a PNG in the JS API download folder, and returns the file path to the
 * web page. The "type" parameter chooses the crop. With 0, which is also the value used when param
 * is null or has no "type", the whole frame is kept. Any other value removes the status bar
 * height, plus 50dp more when the activity is a BaseUIActivity with a top bar. The drawing cache
 * is enabled, read and released within one call.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 获取页面截图
 */
public class CommandGetScreenShot implements MainProCommand {

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {

            // Starting at 0 means a null or key-less param gives an uncropped capture.
            int type = 0;
            if (param != null && param.has("type")) {
                type = param.optInt("type");
            }

            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            View decorView = activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Rect frame = new Rect();
            decorView.getWindowVisibleDisplayFrame(frame);
            // The top of the visible display frame is where app content begins below the status
            // bar, so it is used as the status bar height for cropping.
            int statusBarHeight = frame.top;
            WindowManager windowManager = activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // The capture height is the display height plus 30dp. The crop rectangle passed to
            // createBitmap must fit inside the drawing cache bitmap. If it does not, createBitmap
            // throws and the catch below ends the call with no callback.
            int height = displayMetrics.heightPixels + SizeUtils.dp2px(30);
            int top_bar_height = 0;
            if (activity instanceof BaseUIActivity) {
                BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
                if (baseUIActivity != null) {
                    TopBar topBar = baseUIActivity.getTopBar();
                    if (topBar != null) {
                        // The top bar height is a fixed 50dp, not a measured value. It counts only
                        // when getTopBar returns a non-null bar.
                        top_bar_height = SizeUtils.dp2px(50);
                    }
                }

            }
            // Type 0 drops both offsets, so the bitmap starts at y = 0.
            if (type == 0) {
                statusBarHeight = 0;
                top_bar_height = 0;
            }
            // Example at density 3 with a 60px status bar and a top bar: the top bar adds 150px
            // and the height is 2400 + 90 = 2490. The crop then starts at y = 210 and is 2490 -
            // 210 = 2280px tall.
            Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache(), 0, statusBarHeight + top_bar_height, width, height - statusBarHeight - top_bar_height);
            // The cache is released and disabled once the crop is taken, so the view goes back to
            // normal drawing for later calls.
            decorView.destroyDrawingCache();
            decorView.setDrawingCacheEnabled(false);

            File folder = new File(FilePathType.JsApiDownloadPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            // The file name is fixed, so each capture overwrites the previous screen.png.
            String path = folder.getAbsolutePath() + "/screen.png";
            boolean saveSuccess = savePic(bitmap, path);
            // If saving fails, the page gets no reply.
            if (saveSuccess) {
                JSONObject result = AppJsonUtils.getSuccessObject();
                result.put("localId", path);
                dataCallBack.onCallBack(result.toString());
            }

        } catch (Exception e) {
            // Any exception, including a null current activity, is only printed and leaves the
            // page without a reply.
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when compress, flush and close all finish without an IOException. The
     * finally block closes the stream again on every path.
     */
    private static boolean savePic(Bitmap b, String strFileName) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(strFileName);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public String name() {
        return "getScreenShot";
    }
}
