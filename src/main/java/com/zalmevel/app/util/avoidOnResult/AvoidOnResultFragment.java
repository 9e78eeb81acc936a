/*
 * A retained fragment that launches activities for a result and routes each result back by its
 * request code, either to a callback or to an Rx observable. Pending callbacks and subjects are
 * held in two maps keyed by request code. onActivityResult removes the entry for the arriving code
 * from each map and delivers to whichever one held it. Random codes are redrawn until no pending
 * key in either map uses them.
 */
package com.zalmevel.app.util.avoidOnResult;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AvoidOnResultFragment extends Fragment {

    /**
     * Callbacks waiting for a result, keyed by request code; each entry is removed when its result
     * arrives.
     */
    private Map<Integer, AvoidOnResult.Callback> mCallbacks = new HashMap<>();

    /**
     * Subjects waiting for a result, filled only when an observable from startForResult(Intent) is
     * subscribed.
     */
    private Map<Integer, PublishSubject<ActivityResultInfo>> mSubjects = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so both pending maps, across configuration changes, so a result
        // that arrives after a rotation still finds its receiver.
        setRetainInstance(true);
    }

    public Observable<ActivityResultInfo> startForResult(Intent intent){
        final PublishSubject<ActivityResultInfo> subject = PublishSubject.create();
        // Nothing launches until subscription: the code is drawn and the activity started inside
        // doOnSubscribe, so an observable nobody subscribes to starts no activity.
        return subject.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                int requestCode = generateRequestCode();
                mSubjects.put(requestCode, subject);
                startActivityForResult(intent, requestCode);
            }
        });
    }


    /**
     * Uses the caller's code as given; put replaces any callback already pending under the same
     * code.
     */
    public void startForResult(Intent intent, int requestCode, AvoidOnResult.Callback callback) {
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }


    /**
     * 启动一个 Activity，获取执行结果回调
     */
    public void startForResult(Intent intent, AvoidOnResult.Callback callback) {
        int requestCode = generateRequestCode();
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 获取接收的 Callback
        AvoidOnResult.Callback callback = mCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }

        // The subject emits one ActivityResultInfo and then completes, so a subscriber sees
        // exactly one item per launch.
        PublishSubject<ActivityResultInfo> subject = mSubjects.remove(requestCode);
        if (subject != null){
            subject.onNext(new ActivityResultInfo(resultCode, data));
            subject.onComplete();
        }
    }



    /**
     * 获取一个随机的 requestCode
     */
    private int generateRequestCode() {
        Random random = new Random();
        int requestCode;
        do {
            // Draws a value from 0 to 65535 inclusive; the loop redraws until the code is free in
            // both maps.
            requestCode = random.nextInt(65536);
        } while (mSubjects.containsKey(requestCode) || mCallbacks.containsKey(requestCode));
        return requestCode;
    }
}
