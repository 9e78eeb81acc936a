/*
 * Keeps cookies in a two-level map, from request host to a token of cookie name and domain to the
 * cookie, and mirrors that map in SharedPreferences so the constructor can rebuild it after a
 * restart. For each host the prefs hold a comma-joined token list under host_<host> and each
 * cookie's Set-Cookie text under cookie_<host>_<token>, and add and remove keep the two in step.
 * With a null Context the store is memory-only. Every public method is synchronized, which also
 * guards the plain HashMap of hosts.
 */
package com.zalmevel.app.network.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in memory and in SharedPreferences so they survive a restart.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String HOST_NAME_PREFIX = "host_";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new HashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context == null ? null : context.getSharedPreferences(COOKIE_PREFS, 0);
        if (cookiePrefs == null) return;
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(HOST_NAME_PREFIX) || !(entry.getValue() instanceof String)) continue;
            String host = key.substring(HOST_NAME_PREFIX.length());
            // Cookie.parse needs a URL to check the cookie against; a stored host that no longer
            // makes a valid URL is skipped.
            HttpUrl url = HttpUrl.parse("http://" + host + "/");
            if (url == null) continue;
            // Each token names one cookie_<host>_<token> entry; a missing entry, or text that
            // Cookie.parse rejects, is skipped.
            for (String name : ((String) entry.getValue()).split(",")) {
                String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + host + "_" + name, null);
                Cookie cookie = encoded == null ? null : Cookie.parse(url, encoded);
                if (cookie != null) {
                    ConcurrentHashMap<String, Cookie> map = cookies.get(host);
                    if (map == null) {
                        map = new ConcurrentHashMap<>();
                        cookies.put(host, map);
                    }
                    map.put(name, cookie);
                }
            }
        }
    }

    private static String cookieToken(Cookie cookie) {
        // Path is not in the token, so two cookies with the same name and domain but different
        // paths replace each other; name sid with domain h gives sid@h.
        return cookie.name() + "@" + cookie.domain();
    }

    public synchronized void add(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            add(url, cookie);
        }
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        // Cookies are filed under the host of the URL they came from, not under their domain
        // attribute, so get only finds them for requests to that same host.
        String host = url.host();
        String name = cookieToken(cookie);
        ConcurrentHashMap<String, Cookie> map = cookies.get(host);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            cookies.put(host, map);
        }
        // An already expired cookie deletes the stored one with the same token, which is how a
        // server clears a cookie.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            map.remove(name);
        } else {
            map.put(name, cookie);
        }
        if (cookiePrefs != null) {
            SharedPreferences.Editor editor = cookiePrefs.edit();
            // The host's whole token list is rewritten on every add, then the cookie text is
            // written or its key removed; apply saves in the background.
            editor.putString(HOST_NAME_PREFIX + host, String.join(",", map.keySet()));
            if (map.containsKey(name)) {
                editor.putString(COOKIE_NAME_PREFIX + host + "_" + name, cookie.toString());
            } else {
                editor.remove(COOKIE_NAME_PREFIX + host + "_" + name);
            }
            editor.apply();
        }
    }

    /**
     * Expired cookies are dropped from memory as they are met, while their prefs copies stay; of
     * the others, only those cookie.matches accepts for this URL are returned.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();
        ConcurrentHashMap<String, Cookie> map = cookies.get(url.host());
        if (map != null) {
            Iterator<Cookie> it = map.values().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    ret.add(cookie);
                }
            }
        }
        return ret;
    }

    public synchronized List<Cookie> getCookies() {
        // Returns the cookies of every host with no expiry check.
        List<Cookie> ret = new ArrayList<>();
        for (ConcurrentHashMap<String, Cookie> map : cookies.values()) {
            ret.addAll(map.values());
        }
        return ret;
    }

    public synchronized boolean remove(HttpUrl url, Cookie cookie) {
        String host = url.host();
        String name = cookieToken(cookie);
        ConcurrentHashMap<String, Cookie> map = cookies.get(host);
        // Returns false when the host or token is unknown, and prefs are touched only after a real
        // removal.
        if (map == null || map.remove(name) == null) return false;
        if (cookiePrefs != null) {
            cookiePrefs.edit()
                    .remove(COOKIE_NAME_PREFIX + host + "_" + name)
                    .putString(HOST_NAME_PREFIX + host, String.join(",", map.keySet()))
                    .apply();
        }
        return true;
    }

    public synchronized boolean removeAll() {
        cookies.clear();
        if (cookiePrefs != null) {
            // Clears the whole CookiePrefsFile, not only the cookie keys; the result is always
            // true.
            cookiePrefs.edit().clear().apply();
        }
        return true;
    }
}
