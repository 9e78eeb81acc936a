/*
 * Turns a view's clicks into an Observable and throttles it, so only the first click in each
 * window reaches the consumer; later clicks in that window are dropped, not delayed. Disposing the
 * returned Disposable stops delivery, but the click listener stays set on the view.
 */
package com.zalmevel.app.util.rx;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Click handling that ignores repeated clicks within a window (500 ms unless given).
 */
public class RxBindingUtils {

    private static final long DEFAULT_WINDOW_MS = 500;

    public static Disposable setViewClicks(View view, Consumer<Object> consumer) {
        // Example: with the 500 ms default, clicks at 0, 200 and 600 ms pass the first and the
        // third.
        return setViewClicks(view, DEFAULT_WINDOW_MS, TimeUnit.MILLISECONDS, consumer);
    }

    public static Disposable setViewClicks(final View view, long windowDuration, TimeUnit unit, Consumer<Object> consumer) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Object> emitter) {
                        // Replaces any click listener already set on the view.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!emitter.isDisposed()) emitter.onNext(v);
                            }
                        });
                    }
                })
                .throttleFirst(windowDuration, unit, AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Having this handler means a stream error is only printed and never
                        // reaches RxJava's global handler as OnErrorNotImplementedException.
                        throwable.printStackTrace();
                    }
                });
    }
}
