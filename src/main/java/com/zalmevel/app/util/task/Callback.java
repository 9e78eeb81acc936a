package com.zalmevel.app.util.task;

/**
 * Receives the result (or the exception) of an AppTask.
 */
public interface Callback<T> {
    void onCallback(T data);
}
