/*
 * Collects animation settings in a composer returned by with, and only playOn acts on them. It
 * applies the pivot, asks the chosen Techniques value for its animator, and sets the duration,
 * interpolator, listener and repeat count. It then starts the animator and wraps it in a
 * YoYoString whose stop cancels it. Each playOn builds a new animator, so one composer can be
 * played on several views.
 */
package com.draritec.conference.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Plays one of the Techniques on a view: YoYo.with(t).duration(ms).repeat(n).pivot(x, y)
 * .interpolate(i).withListener(l).playOn(view), which returns a handle to stop it.
 */
public class YoYo {

    /** A running animation. */
    public static class YoYoString {
        private final Animator animator;

        YoYoString(Animator animator) {
            this.animator = animator;
        }

        public boolean isRunning() {
            return animator.isRunning();
        }

        public void stop() {
            // cancel stops the animation where it is and calls the listener's onAnimationCancel
            // and then onAnimationEnd.
            animator.cancel();
        }
    }

    public static class AnimationComposer {
        private final Techniques technique;
        /**
         * One second is used when duration is never called.
         */
        private long duration = 1000;
        private int repeat;
        /**
         * Float.MAX_VALUE marks a pivot that was not given; pivot sets both axes, but playOn
         * checks each axis on its own.
         */
        private float pivotX = Float.MAX_VALUE, pivotY = Float.MAX_VALUE;
        private Interpolator interpolator;
        private Animator.AnimatorListener listener;

        AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer repeat(int times) {
            this.repeat = times;
            return this;
        }

        /** Float.MAX_VALUE keeps the view's own pivot. */
        public AnimationComposer pivot(float x, float y) {
            this.pivotX = x;
            this.pivotY = y;
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public YoYoString playOn(View target) {
            if (pivotX != Float.MAX_VALUE) target.setPivotX(pivotX);
            if (pivotY != Float.MAX_VALUE) target.setPivotY(pivotY);
            Animator animator = technique.create(target);
            animator.setDuration(duration);
            if (interpolator != null) animator.setInterpolator(interpolator);
            if (listener != null) animator.addListener(listener);
            // Techniques returns an ObjectAnimator, which is a ValueAnimator, so the count
            // applies. It counts extra plays, so repeat(2) runs the slide three times, and 0 or
            // less leaves a single play.
            if (repeat > 0 && animator instanceof android.animation.ValueAnimator) {
                ((android.animation.ValueAnimator) animator).setRepeatCount(repeat);
            }
            animator.start();
            return new YoYoString(animator);
        }
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }
}
