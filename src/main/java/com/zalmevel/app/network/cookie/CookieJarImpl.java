/*
 * Serves as OkHttp's cookie jar on top of a PersistentCookieStore. Response cookies are stored as
 * received. Request cookies are copied from the store, and while loginkey is set every stored
 * ETEAMSID is swapped for one made from it. Both methods are synchronized on the jar.
 */
package com.zalmevel.app.network.cookie;

import com.zalmevel.app.network.cookie.store.PersistentCookieStore;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the servers set, and sends the login session (cookie ETEAMSID = loginkey)
 * with every request while one is set.
 */
public class CookieJarImpl implements CookieJar {
    private final PersistentCookieStore cookieStore;
    /**
     * Public and read on every request, so a new value applies from the next request on.
     */
    public String loginkey;

    public CookieJarImpl(PersistentCookieStore cookieStore, String loginkey) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
        this.loginkey = loginkey;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // A copy, so the removals below leave the store untouched.
        List<Cookie> cookies = new ArrayList<>(cookieStore.get(url));
        if (StringUtil.isNotEmpty(loginkey)) {
            // Walks backwards so a removal does not shift entries still to be checked; the
            // ETEAMSID added after the loop is scoped to the request's host with path / and is
            // never written to the store.
            for (int i = cookies.size() - 1; i >= 0; i--) {
                if ("ETEAMSID".equals(cookies.get(i).name())) {
                    cookies.remove(i);
                }
            }
            cookies.add(new Cookie.Builder().name("ETEAMSID").value(loginkey).domain(url.host()).path("/").build());
        }
        return cookies;
    }

    public PersistentCookieStore getCookieStore() {
        return cookieStore;
    }
}
