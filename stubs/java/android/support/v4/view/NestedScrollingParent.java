// Stand-in for android.support.v4.view.NestedScrollingParent (com.android.support:support-compat, not served).
// The served com.scwang.smart.refresh.layout.SmartRefreshLayout (io.github.scwang90:refresh-layout-kernel:2.1.0)
// implements it, so javac needs the type to resolve any call on SmartRefreshLayout. Same members as the original.
package android.support.v4.view;

import android.view.View;

public interface NestedScrollingParent {
    boolean onStartNestedScroll(View child, View target, int nestedScrollAxes);

    void onNestedScrollAccepted(View child, View target, int nestedScrollAxes);

    void onStopNestedScroll(View target);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed);

    boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed);

    boolean onNestedPreFling(View target, float velocityX, float velocityY);

    int getNestedScrollAxes();
}
