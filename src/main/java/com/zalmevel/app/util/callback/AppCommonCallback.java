package com.zalmevel.app.util.callback;

/**
 * A piece of work run by AppRxTask off the main thread.
 */
public abstract class AppCommonCallback<T> {
    public abstract T doWork() throws Exception;
}
