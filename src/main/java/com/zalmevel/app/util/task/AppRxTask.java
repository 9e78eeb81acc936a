/*
 * Static helpers that build RxJava sources: doWork and doWorkSingle run an AppCommonCallback
 * lazily, once per subscription, and the remaining methods only delegate to zip, merge and concat.
 * Nothing here picks a scheduler, so threading and disposal are left entirely to the subscriber.
 */
package com.zalmevel.app.util.task;

import com.zalmevel.app.util.callback.AppCommonCallback;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * Wraps work in Rx sources and combines sources. The work runs when subscribed, on the subscriber's
 * scheduler (see RxThreadUtils).
 */
public class AppRxTask {

    /** Emits the work's result (nothing when it is null), then completes; an exception is the error. */
    public static <T> Observable<T> doWork(final AppCommonCallback<T> callback) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T result = callback.doWork();
                // The work has already run at this point; after disposal its result is dropped
                // rather than emitted.
                if (emitter.isDisposed()) return;
                // RxJava rejects null items, so a null result becomes an empty stream that only
                // completes.
                if (result != null) emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /** The work's result as a Single; a null result is an error. */
    public static <T> Single<T> doWorkSingle(final AppCommonCallback<T> callback) {
        // fromCallable signals a NullPointerException error when the callable returns null, and
        // passes any thrown exception on as the error.
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return callback.doWork();
            }
        });
    }

    public static <T1, T2, R> Observable<R> doZipWork(ObservableSource<? extends T1> source1, ObservableSource<? extends T2> source2,
                                                     BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        // Pairs the nth items of both sources, so it emits as many items as the shorter source.
        return Observable.zip(source1, source2, zipper);
    }

    public static <R> Observable<R> doZipArrayWork(List<? extends ObservableSource<?>> sources, Function<? super Object[], ? extends R> zipper) {
        return Observable.zip(sources, zipper);
    }

    @SuppressWarnings("unchecked")
    public static Observable<Object> doMergeWork(ObservableSource<?> source1, ObservableSource<?> source2) {
        // Items of both sources interleave in arrival order; the unchecked casts hold because
        // items are only read as Object.
        return Observable.merge((ObservableSource<Object>) source1, (ObservableSource<Object>) source2);
    }

    @SuppressWarnings("unchecked")
    public static Observable<Object> doMergeArrayWork(ObservableSource<?>... sources) {
        return Observable.mergeArray((ObservableSource<Object>[]) sources);
    }

    @SuppressWarnings("unchecked")
    public static Observable<Object> doContactWork(ObservableSource<?>... sources) {
        // Subscribes to each source only after the previous one completes, so items keep source
        // order; an error stops the chain.
        return Observable.concatArray((ObservableSource<Object>[]) sources);
    }

    @SuppressWarnings("unchecked")
    public static Observable<Object> doContactArrayWork(List<? extends ObservableSource<?>> sources) {
        return Observable.concat((Iterable<ObservableSource<Object>>) (Iterable<?>) sources);
    }
}
