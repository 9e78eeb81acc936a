package com.zalmevel.app.imlib.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the CallbackWrappers of a screen so that all can be cancelled at once when it goes
 * away. A wrapper added after cancelAll is cancelled at once.
 */
public class CompositeCallbackWrapper {
    public List<CallbackWrapper<?>> callbackWrappers = new ArrayList<>();
    private volatile boolean canceled;

    public synchronized void add(CallbackWrapper<?> wrapper) {
        if (wrapper == null) {
            return;
        }
        if (canceled) {
            wrapper.cancel();
            return;
        }
        callbackWrappers.add(wrapper);
    }

    public synchronized void cancelAll() {
        canceled = true;
        for (CallbackWrapper<?> wrapper : callbackWrappers) {
            wrapper.cancel();
        }
        callbackWrappers.clear();
    }

    public boolean isCanceled() {
        return canceled;
    }
}
