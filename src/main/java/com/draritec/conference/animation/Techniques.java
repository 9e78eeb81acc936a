/*
 * Maps each bar slide to a translation-Y ObjectAnimator, which YoYo's composer gets through create
 * and then times, repeats and starts.
 */
package com.draritec.conference.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The slide animations of the meeting bars.
 */
public enum Techniques {
    SlideInUp, SlideOutDown, SlideInDown, SlideOutUp;

    Animator create(View target) {
        float h = target.getHeight();
        float top = target.getBottom();
        switch (this) {
            case SlideInUp:
                return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, h, 0);
            case SlideOutDown:
                return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, h);
            case SlideInDown:
                // Down and up slides travel by getBottom, so a bar spanning 0 to 80 px starts at
                // -80, just above its parent, and slides to 0.
                return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, -top, 0);
            default:
                return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, -top);
        }
    }
}
