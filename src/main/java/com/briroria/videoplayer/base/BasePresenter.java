/*
 * Holds the view and gathers a presenter's RxJava subscriptions, so that detachView can cancel
 * them and drop the view reference in one call.
 */
package com.briroria.videoplayer.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends BaseView> {
    public V view;
    private CompositeDisposable disposables;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void detachView() {
        // empties the container without marking it disposed
        if (this.disposables != null) {
            this.disposables.clear();
        }
        if (this.view != null) {
            this.view = null;
        }
        if (this.disposables != null) {
            this.disposables = null;
        }
    }

    protected final void addDisposable(Disposable disposable) {
        // Created on first use and again after detachView, so a presenter can collect new
        // subscriptions after it has been detached.
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }
}
