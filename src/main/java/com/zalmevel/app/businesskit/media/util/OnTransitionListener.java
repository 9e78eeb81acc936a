/*
 * Implements every Transition.TransitionListener callback as an empty method, so a subclass
 * overrides only the events it needs.
 */
package com.zalmevel.app.businesskit.media.util;

import android.transition.Transition;

/**
 * A shared-element transition listener with empty defaults; override what is needed.
 */
public class OnTransitionListener implements Transition.TransitionListener {
    /**
     * Each of the five callbacks here does nothing.
     */
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
