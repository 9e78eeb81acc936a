/*
 * Declares a fragment built on the shared base fragment class, plus a nested provider through
 * which FragmentProvider users can create it.
 */
package com.zalmevel.app.businesskit.module.blog;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.common.FragmentProvider;

public class BlogFragment extends BaseFragment {
    public static class BlogFragmentProvider implements FragmentProvider {
        private long sysGroupId;

        public BlogFragmentProvider(long sysGroupId) {
            this.sysGroupId = sysGroupId;
        }

        @Override
        public Fragment newFragment() {
            // Each call returns a new fragment instance, and the provider keeps no reference to
            // it.
            return new BlogFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
