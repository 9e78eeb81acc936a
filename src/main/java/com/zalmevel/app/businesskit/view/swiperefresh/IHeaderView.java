package com.zalmevel.app.businesskit.view.swiperefresh;

import android.view.View;

/**
 * 顶部刷新View的接口类，通过实现该接口的内容，自定义刷新的样式
 */
public interface IHeaderView {
    //获取View
    View getView();

    //下拉时的动画
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    //开始刷新动画
    void startAnim(float maxHeadHeight, float headHeight);

    //释放时的动画
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    //完成的回调
    void onFinish(OnAnimEndListener animEndListener);

    //参数重置
    void reset();
}
