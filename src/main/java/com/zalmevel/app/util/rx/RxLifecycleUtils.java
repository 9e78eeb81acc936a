package com.zalmevel.app.util.rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * AutoDispose converters that dispose a subscription with the lifecycle of its owner.
 */
public class RxLifecycleUtils {

    /** Disposes at the lifecycle event opposite to the one at subscription time. */
    public static <T> AutoDisposeConverter<T> autoBindLifecycle(LifecycleOwner owner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }

    /** Disposes at the given lifecycle event. */
    public static <T> AutoDisposeConverter<T> untilBindLifecycle(LifecycleOwner owner, Lifecycle.Event untilEvent) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, untilEvent));
    }
}
