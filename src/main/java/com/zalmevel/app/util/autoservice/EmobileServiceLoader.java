/*
 * Wraps java.util.ServiceLoader so callers get providers of an interface without catching lookup
 * exceptions themselves.
 */
package com.zalmevel.app.util.autoservice;

import java.util.ServiceLoader;

public class EmobileServiceLoader {

    private EmobileServiceLoader() {

    }

    /**
     * With no registered provider, next() throws and null is returned; with several providers, the
     * first one found wins.
     */
    public static <S> S load(Class<S> service) {
        try {
            return ServiceLoader.load(service).iterator().next();
        } catch (Exception e) {
            return null;
        }

    }

    public static <S> ServiceLoader<S> loadAll(Class<S> service) {
        try {
            return ServiceLoader.load(service);
        } catch (Exception e) {
            return null;
        }

    }

}
