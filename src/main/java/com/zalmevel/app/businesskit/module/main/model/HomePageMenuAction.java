/*
 * Pairs a menu type with the FragmentProvider that builds its page. One constructor takes the
 * provider from the type itself. The other fixes the type to link and wraps a URL in a provider
 * that opens it in a WebViewFragment.
 */
package com.zalmevel.app.businesskit.module.main.model;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.common.FragmentProvider;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.web.WebViewFragment;

public class HomePageMenuAction {

    public final FragmentProvider fragmentProvider;

    public final HomePageMenuType menuType;

    public HomePageMenuAction(HomePageMenuType menuType) {
        this.menuType = menuType;
        this.fragmentProvider = menuType.fragmentProvider;
    }

    /**
     * The URL is stored as given and is only used when newFragment is called, once per call.
     */
    public HomePageMenuAction(String url) {
        menuType = HomePageMenuType.link;
        fragmentProvider = new WebViewFragmentProvider(url);
    }

    private static class WebViewFragmentProvider implements FragmentProvider {
        private final String url;

        public WebViewFragmentProvider(String url) {
            this.url = url;
        }

        @Override
        public Fragment newFragment() {
            return WebViewFragment.newInstance(url);
        }
    }
}
