package com.zalmevel.app.businesskit.manager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the business managers: keeps the requests in flight so they can be cancelled together.
 */
public abstract class BaseManager {

    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /** Cancels every request of this manager that is still running. */
    public void cancelAll() {
        disposables.clear();
    }
}
