/*
 * A thin wrapper that loads an animation resource by id through AnimationUtils for the given
 * context.
 */
package com.zalmevel.app.util.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialog animations.
 */
public class OptAnimationLoader {
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
