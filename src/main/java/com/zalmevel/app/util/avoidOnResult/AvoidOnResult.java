/*
 * Attaches, or reuses, a fragment with no view under one tag in the host's support FragmentManager
 * and forwards every start request to it. Results come back either through a Callback or as an
 * Observable of ActivityResultInfo. The host must be a FragmentActivity.
 */
package com.zalmevel.app.util.avoidOnResult;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

/**
 * Starts a screen for a result and hands the result to a callback or an Observable, through a
 * headless AvoidOnResultFragment added to the activity (one per activity).
 */
public class AvoidOnResult {

    private static final String TAG = "AvoidOnResult";

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final AvoidOnResultFragment mAvoidOnResultFragment;

    public AvoidOnResult(Activity activity) {
        // The cast throws ClassCastException when the activity is not a FragmentActivity.
        mAvoidOnResultFragment = getAvoidOnResultFragment((FragmentActivity) activity);
    }

    public AvoidOnResult(Fragment fragment) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        this(fragment.requireActivity());
    }

    private AvoidOnResultFragment getAvoidOnResultFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looking the fragment up by tag lets every AvoidOnResult on the same activity share a
        // single fragment.
        AvoidOnResultFragment fragment = (AvoidOnResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AvoidOnResultFragment();
            // The commit runs synchronously, so the fragment is attached before any start call.
            // Allowing state loss keeps the add from throwing after the activity has saved its
            // state.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public Observable<ActivityResultInfo> startForResult(Intent intent) {
        return mAvoidOnResultFragment.startForResult(intent);
    }

    public Observable<ActivityResultInfo> startForResult(Class<?> clazz) {
        return startForResult(new Intent(mAvoidOnResultFragment.getActivity(), clazz));
    }

    public void startForResult(Intent intent, Callback callback) {
        mAvoidOnResultFragment.startForResult(intent, callback);
    }

    public void startForResult(Intent intent, int requestCode, Callback callback) {
        mAvoidOnResultFragment.startForResult(intent, requestCode, callback);
    }

    public void startForResult(Class<?> clazz, Callback callback) {
        startForResult(new Intent(mAvoidOnResultFragment.getActivity(), clazz), callback);
    }
}
