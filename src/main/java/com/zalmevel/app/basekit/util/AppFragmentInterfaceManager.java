/*
 * Process-wide singleton that tracks fragments shown in a main list and in a single-entry left
 * slot, and routes fragments and their results through the hosting activity. addFragment appends
 * to a small list whose last entry counts as the current fragment, and it drops the oldest entry
 * once the list passes five. The start methods attach an optional result callback and pass the
 * fragment to a BaseUIActivity for display. setFragmentResult calls that callback, and the
 * WithFinish variant then triggers the activity's back press. Nothing here is synchronized, so
 * calls are expected to come from one thread.
 */
package com.zalmevel.app.basekit.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:APP Fragment PageStack Manager
 */
public class AppFragmentInterfaceManager {

    // App current Fragment array
    private List<Fragment> appFragments;

    private List<Fragment> appLeftFragments;

    /**
     * Private so that the only instance is the one created by SingletonHolder.
     */
    private AppFragmentInterfaceManager() {

        // The initial capacity of 5 is only a sizing hint; the size limit is enforced in
        // addFragment.
        appFragments = new ArrayList<Fragment>(5);

        appLeftFragments = new ArrayList<Fragment>();

    }

    /**
     * Desc:get fragments
     */
    public List<Fragment> getAppFragments() {
        return appFragments;
    }

    /**
     * now only support one fragment
     */
    public List<Fragment> getAppLeftFragments() {
        return appLeftFragments;
    }

    /**
     * The list is cleared before the add, so it never holds more than one fragment.
     */
    public void addLeftFragment(Fragment fragmentInfo) {
        appLeftFragments.clear();
        appLeftFragments.add(fragmentInfo);
    }

    public void clearLeftFragments() {
        appLeftFragments.clear();
    }

    /**
     * Desc:add fragment
     */
    public void addFragment(Fragment fragmentInfo) {
        // The size check runs before the add, so the list can reach six. With five entries the add
        // makes six; the next call removes the oldest and adds, staying at six. With six entries,
        // re-adding a fragment already present still drops the oldest entry but adds nothing.
        if (appFragments.size() > 5) {
            appFragments.remove(0);
        }
        if (!appFragments.contains(fragmentInfo)) {
            appFragments.add(fragmentInfo);
        }

    }

    /**
     * Desc
     * Is it a two-pane page
     */
    public boolean isRightFragment(Fragment fragmentInfo) {
        // Returns true for any fragment in the main list, not only the current one.
        if (appFragments == null||fragmentInfo==null) {
            return false;
        }
        return appFragments.contains(fragmentInfo);
    }

    public void removeFragment(Fragment fragmentInfo) {
        appFragments.remove(fragmentInfo);
    }

    /**
     * The most recently added entry is treated as current; null when the list is empty.
     */
    public Fragment getCurrentFragment() {
        if (appFragments.size() > 0) {
            return appFragments.get(appFragments.size() - 1);
        }
        return null;
    }

    public void removeAll() {
        // onDestroy is called directly on each added fragment, outside the FragmentManager's
        // lifecycle, and only then is the list emptied.
        for (Fragment fragmentInfo : appFragments) {
            if (fragmentInfo.isAdded()) {
                fragmentInfo.onDestroy();
            }
        }
        appFragments.clear();
    }

    /**
     * Holder-class idiom: INSTANCE is created the first time getInstance is called, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final AppFragmentInterfaceManager INSTANCE = new AppFragmentInterfaceManager();
    }

    public static AppFragmentInterfaceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The callback is attached before the fragment is handed to the activity, so the fragment can
     * report a result as soon as it is shown. If any argument is null, nothing happens.
     */
    public void startFragmentForResult(Activity activity, BaseFragment enterFragment, IFragmentInterface fragmentInterface) {
        if (activity != null && enterFragment != null && fragmentInterface != null) {
            enterFragment.setFragmentInterface(fragmentInterface);

            if(activity instanceof BaseUIActivity){
                ((BaseUIActivity) activity).setMainActivityHorticalView(enterFragment);
            }
        }
    }

    /**
     * Same display path without a callback; an activity that is not a BaseUIActivity is ignored.
     */
    public void startFragment(Activity activity, BaseFragment enterFragment){
        if(activity!=null&&enterFragment!=null&&activity instanceof BaseUIActivity){
            ((BaseUIActivity) activity).setMainActivityHorticalView(enterFragment);
        }
    }

    /**
     * Does nothing when the fragment was started without a callback, for example through
     * startFragment.
     */
    public void setFragmentResult(BaseFragment fragment, Bundle bundle) {
        if (fragment != null && fragment.getFragmentInterface() != null) {
            fragment.getFragmentInterface().onFragmentResult(bundle);
        }
    }

    /**
     * The result is delivered first, so the caller's callback runs before the back press closes
     * this fragment.
     */
    public void setFragmentResultWithFinish(BaseFragment fragment, Bundle bundle) {
        setFragmentResult(fragment, bundle);
        if(fragment!=null&&fragment.getActivity()!=null)
        fragment.getActivity().onBackPressed();
    }


    /**
     * Callback stored on the started fragment and invoked through setFragmentResult.
     */
    public interface IFragmentInterface {
        /**
         * When another Fragment returns the fragment that called it
         * You can pass in the set of data objects
         *
         * @param bundle
         */
        void onFragmentResult(Bundle bundle);
    }
}
