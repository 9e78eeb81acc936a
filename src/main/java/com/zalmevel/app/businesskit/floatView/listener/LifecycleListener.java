package com.zalmevel.app.businesskit.floatView.listener;

/**
 * 悬浮窗 消息 生命周期接口
 */
public interface LifecycleListener {

    /**
     * 点击到 显示悬浮窗
     */
    void onShow();

    /**
     * 点击到 隐藏悬浮窗
     */
    void onHide();

    /**
     * 点击到 back到桌面了
     */
    void onBackToDesktop();
}
