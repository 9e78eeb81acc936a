/*
 * Cache keyed by integer position: get, put, remove one, clear all.
 */
package com.zalmevel.app.imkit.widget.stickyheader.cache;

public interface CacheInterface<T> {
    T get(int position);

    void put(int position, T value);

    void remove(int position);

    void clean();
}
