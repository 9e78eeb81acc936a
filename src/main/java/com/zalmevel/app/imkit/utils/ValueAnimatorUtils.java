/*
 * Animates an int from an initial to a target height over 100 ms, passes each frame's value to an
 * optional callback, and returns the started animator so callers can stop it.
 */
package com.zalmevel.app.imkit.utils;

import android.animation.ValueAnimator;

import com.zalmevel.app.imkit.callback.AnimatorValueCallBack;

public class ValueAnimatorUtils {
	public static ValueAnimator startAnimation(int initHeight, int targetHeight, AnimatorValueCallBack callBack) {
		final ValueAnimator valueAnimator = ValueAnimator.ofInt(initHeight, targetHeight);
		valueAnimator.setDuration(100);
		final int end = targetHeight;
		final AnimatorValueCallBack mCallBack = callBack;
	    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) {
	        	int nowHeight = (int) animation.getAnimatedValue();
				if (mCallBack != null) {
		        	mCallBack.updateHeight(nowHeight);	 
				}
				// Once the target value arrives, the listeners are removed and the animator is
				// cancelled, so no further updates reach the callback.
				if (end == nowHeight) {
					valueAnimator.removeAllUpdateListeners();
					valueAnimator.cancel();
				}
	        }
	    });
	    valueAnimator.start();
	    return valueAnimator;
	}

}
