package com.zalmevel.app.imlib.callback;

/**
 * Holds a caller's callback for a pending IM request; once cancelled, results are no longer
 * handed to it (the screen that asked is gone).
 */
public class CallbackWrapper<T> {
    private volatile T callback;
    private volatile boolean canceled;

    public CallbackWrapper(T callback) {
        this.callback = callback;
    }

    public T getCallback() {
        return callback;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }
}
