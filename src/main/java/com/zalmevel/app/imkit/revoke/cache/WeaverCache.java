package com.zalmevel.app.imkit.revoke.cache;

import android.util.LruCache;

/**
 * LRU cache base of the IM kit: values missing from the cache are asked of {@link #create}, which
 * subclasses override to look them up.
 */
public abstract class WeaverCache<K, V> extends LruCache<K, V> {

    public WeaverCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected V create(K key) {
        return super.create(key);
    }
}
