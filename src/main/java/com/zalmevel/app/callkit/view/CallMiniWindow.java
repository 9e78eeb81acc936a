/*
 * Manages a single floating window tagged "CallMiniWindow" through FloatWindow. show inflates
 * window_video_chat, sizes the window from the view's measured size and attaches the caller's
 * click listener to the view. destroy removes the window by the same tag. show returns an existing
 * window with that tag unchanged, so its permission and click listeners are applied only when the
 * window is first built.
 */
package com.zalmevel.app.callkit.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.widget.floatwindow.FloatWindow;
import com.zalmevel.app.callkit.widget.floatwindow.IFloatWindow;
import com.zalmevel.app.callkit.widget.floatwindow.PermissionListener;
import com.zalmevel.app.callkit.widget.floatwindow.ViewStateListener;
import com.zalmevel.app.imkit.utils.Utility;

public class CallMiniWindow {
    public static final String TAG = "CallMiniWindow";
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "onSuccess");
        }

        @Override
        public void onFail() {
            Log.d(TAG, "onFail");
        }
    };
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d(TAG, "onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            Log.d(TAG, "onShow");
        }

        @Override
        public void onHide() {
            Log.d(TAG, "onHide");
        }

        @Override
        public void onDismiss() {
            Log.d(TAG, "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d(TAG, "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d(TAG, "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d(TAG, "onBackToDesktop");
        }
    };


    public static IFloatWindow show(final Context context, PermissionListener permissionListener, final View.OnClickListener clickListener) {
        IFloatWindow iFloatWindow = FloatWindow.get(TAG);
        // A second show before destroy() returns the first window and ignores the new listeners;
        // only after destroy() does show build a fresh one.
        if (iFloatWindow != null) {
            return iFloatWindow;
        }

        View mView = LayoutInflater.from(context).inflate(R.layout.window_video_chat, null);
        // The view is measured with AT_MOST bounds of the screen size, so its content size is used
        // but capped at the screen before it sets the window size.
        mView.measure(View.MeasureSpec.makeMeasureSpec(Utility.getScreenWidth(context), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Utility.getScreenHeight(context), View.MeasureSpec.AT_MOST));
        iFloatWindow = FloatWindow.with(context.getApplicationContext())
                .setView(mView)
                .setTag(TAG)
                .setWidth(mView.getMeasuredWidth()) //设置控件宽高
                .setHeight(mView.getMeasuredHeight())
                .setX(Utility.getScreenWidth(context) - mView.getMeasuredWidth()) //设置控件初始位置
                .setY(1, 0.3f)
                .setMoveType(2) //设置一些属性
                .setPermissionListener(permissionListener)
                .setDesktopShow(true).build();
        // The listener goes on the inflated root view, so a tap anywhere on the window calls it.
        mView.setOnClickListener(clickListener);
        return iFloatWindow;
    }

    public static void destroy() {
        FloatWindow.destroy(TAG);
    }
}
