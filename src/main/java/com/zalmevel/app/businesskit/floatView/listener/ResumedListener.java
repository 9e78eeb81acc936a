package com.zalmevel.app.businesskit.floatView.listener;

/**
 * 悬浮窗 resume监听
 */
public interface ResumedListener {
    /**
     * resume
     */
    void onResumed();
}
