/*
 * Entry point for downloads: it holds the calling activity, and optionally a fragment, through
 * weak references and hands itself to each new DownLoadModel. Because the references are weak,
 * getActivity returns null once the activity has been collected, which DownLoadModel checks.
 */
package com.zalmevel.app.util.file.download;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class FileDownLoadManager {

    private final WeakReference<Activity> mActivity;

    private final WeakReference<Fragment> mFragment;

    private FileDownLoadManager(Activity activity) {
        this(activity, null);
    }

    private FileDownLoadManager(Fragment fragment) {
        // The activity is read from the fragment when the manager is created; a fragment that is
        // not yet attached yields a null activity.
        this(fragment.getActivity(), fragment);
    }

    private FileDownLoadManager(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static FileDownLoadManager create(Activity activity) {
        return new FileDownLoadManager(activity);
    }

    public static FileDownLoadManager create(Fragment fragment) {
        return new FileDownLoadManager(fragment);
    }

    /**
     * 打开文件下载
     */
    public DownLoadModel openFileDownLoad(){
        return new DownLoadModel(this);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public Fragment getFragment() {
        return mFragment != null ? mFragment.get() : null;
    }
}
