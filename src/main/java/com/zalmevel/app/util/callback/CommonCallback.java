package com.zalmevel.app.util.callback;

/**
 * Result of an asynchronous operation: a value of type T or a failure of type E.
 */
public interface CommonCallback<T, E> {
    void onSuccess(T data);

    void onFail(E error);
}
