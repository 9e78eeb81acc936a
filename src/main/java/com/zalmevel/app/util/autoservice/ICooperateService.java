/*
 * Host-side services the cooperation code calls: an application context, location picking, camera
 * intents, file selection, source checks, image preview and bitmap saving.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.util.callback.CommonCallback;

import java.io.File;
import java.util.List;

public interface ICooperateService {

    /**
     * 获取上下文
     */
    Context getApplicationContext();

    /**
     * 启动选择位置页面
     */
    void startSelectLocation(Fragment fragment, CommonCallback<String, Throwable> onLocationCallback);

    /**
     * 获取相机意图
     */
    Intent getCameraActivityIntent(Activity activity);

    /**
     * 初始化位置选择
     */
    void initLocationLauncher(Fragment fragment, CommonCallback<String, Throwable> onLocationCallback);


    /**
     * 选择文件
     *
     * @param maxFileNum 最大文件个数
     */
    void selectFile(Activity activity, int maxFileNum, CommonCallback<List<String>, Throwable> callback);

    void sourceAndLocate(Context context, String source);

    void checkSource(Context context, String source);

    /**
     * 预览图片
     */
    void previewImage(Context context, String url, File bitmap);

    /**
     * bitmap to file
     */
    File convertBitmap2File(Bitmap bitmap, String path, String name);
}
