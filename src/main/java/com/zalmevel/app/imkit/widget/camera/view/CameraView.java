package com.zalmevel.app.imkit.widget.camera.view;

import android.graphics.Bitmap;

/**
 * @description: 相机的view层接口
 */
public interface CameraView {

    void stopVideo();   //停止录像

    void playVideo(Bitmap bitmap, String url);   //开始播放视频

    void showPicture(Bitmap bitmap, boolean isVertical);  //显示拍摄的图片

    void resetState(int type);  //恢复拍摄状态

    /**
     * Only the method name and its int type argument are declared here; what each type value means
     * is left to the implementing view.
     */
    void confirmState(int type);   //确认是否是拍摄状态

    void setTip(String tip);  //设置提示

    void startPreviewCallback();  //在扫描界面开始发送预览帧

    boolean handlerFocus(float x, float y);  //处理聚焦
}
