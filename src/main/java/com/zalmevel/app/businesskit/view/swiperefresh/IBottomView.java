/*
 * Contract for a custom load-more footer: the pull and release callbacks receive the pull fraction
 * with the maximum and current footer heights, startAnim plays the loading animation, and reset
 * restores the initial state.
 */
package com.zalmevel.app.businesskit.view.swiperefresh;

import android.view.View;

/**
 * 底部加载View的接口，通过实现该接口的内容，自定义加载View
 */
public interface IBottomView {
    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void startAnim(float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /**
     * 这里的完成，如果是加载更多，则在加载更多完成时调用，
     * 如果超出加载最大值，松开后完成动画时调用
     */
    void onFinish();

    void reset();
}
