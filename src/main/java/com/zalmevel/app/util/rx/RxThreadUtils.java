/*
 * One MainTransformer class implements the transformer interface of all five Rx types. Composing
 * any of them with it runs subscription work on the io scheduler and moves emissions and terminal
 * events to the main thread. The four factory methods each return an identical new instance; the
 * method name only states intent at the call site.
 */
package com.zalmevel.app.util.rx;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Transformers that run the upstream on the io scheduler and deliver on the main thread. Each one
 * applies to every Rx type, so a source of another type than the method name says still composes.
 */
public class RxThreadUtils {

    public static <T> MainTransformer<T> observableToMain() {
        return new MainTransformer<>();
    }

    public static <T> MainTransformer<T> singleToMain() {
        return new MainTransformer<>();
    }

    public static <T> MainTransformer<T> flowableToMain() {
        return new MainTransformer<>();
    }

    public static <T> MainTransformer<T> completableToMain() {
        return new MainTransformer<>();
    }

    public static class MainTransformer<T> implements ObservableTransformer<T, T>, SingleTransformer<T, T>,
            FlowableTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {

        /**
         * Example: a network Observable composed with this runs its call on an io thread and calls
         * onNext on the main thread.
         */
        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // subscribeOn picks where the upstream is subscribed and starts emitting; observeOn
            // then moves every downstream signal to the main thread, so observers can update
            // views.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            // A Completable carries no items, so only completion and errors move to the main
            // thread.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
