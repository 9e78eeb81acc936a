package com.zalmevel.app.util.cache.utils;

/**
 * Scope of a cached entry: shared by the whole app, per backend server, or per server and user.
 */
public enum CacheType {
    DEFAULT,
    SERVER_KEY,
    SERVER_USER_KEY
}
