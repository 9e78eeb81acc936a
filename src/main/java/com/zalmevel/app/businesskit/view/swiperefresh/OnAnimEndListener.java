/*
 * Passed to IHeaderView.onFinish so a header can report that its finish animation has ended.
 */
package com.zalmevel.app.businesskit.view.swiperefresh;

public interface OnAnimEndListener {
    void onAnimEnd();
}
