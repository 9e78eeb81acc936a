/*
 * Wraps Android runtime permissions for a FragmentActivity. isGranted checks each permission and
 * is always true below API 23. request does nothing more when all are granted. Otherwise it
 * attaches a headless RequestFragment once, registers a PublishSubject under a fresh request code
 * and calls requestPermissions. The fragment's result callback removes the subject by that code,
 * emits one boolean and completes.
 */
package com.zalmevel.app.util.permission;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as Rx: isGranted checks, request asks for the missing ones through a headless
 * fragment and emits true when all are granted.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGranted(String... permissions) {
        for (String p : permissions) {
            if (!isGranted(p)) return false;
        }
        return true;
    }

    public Observable<Boolean> request(final String... permissions) {
        if (isGranted(permissions)) return Observable.just(true);
        // Deferred so the fragment lookup, subject and system prompt happen only on subscription,
        // once for each subscriber.
        return Observable.defer(() -> {
            RequestFragment fragment = fragment();
            PublishSubject<Boolean> subject = PublishSubject.create();
            int code = fragment.nextCode();
            fragment.subjects.put(code, subject);
            fragment.requestPermissions(permissions, code);
            return subject;
        });
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // Committed immediately so the next findFragmentByTag finds it and requestPermissions
            // runs on an attached fragment.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        final Map<Integer, PublishSubject<Boolean>> subjects = new HashMap<>();
        private int code = 100;

        int nextCode() {
            // Codes run 101, 102 and on up to 60000; the next call gives 100, then 101 again.
            code = code >= 60000 ? 100 : code + 1;
            return code;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Removing the subject means each code answers only once; results for codes not in the
            // map are dropped.
            PublishSubject<Boolean> subject = subjects.remove(requestCode);
            if (subject == null) return;
            // An empty grantResults, which Android delivers when the request is interrupted,
            // counts as not granted; a single denial makes the whole emission false.
            boolean all = grantResults.length > 0;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) all = false;
            }
            subject.onNext(all);
            subject.onComplete();
        }
    }
}
