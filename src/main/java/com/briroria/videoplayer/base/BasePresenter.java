package com.briroria.videoplayer.base;

public abstract class BasePresenter<V extends BaseView> {
    public V view;
    private a.b.b.a_2 disposables;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void detachView() {
        // empties the container without marking it disposed
        clear:
        if (this.disposables != null) {
            // The set is taken out under the lock and handed on after the lock is released;
            // nothing happens if the container is already marked disposed.
            a.b.b.a_2 composite = this.disposables;
            if (!composite.b_3) {
                a.b.e.h.b<a.b.b.b> resources;
                synchronized (composite) {
                    if (composite.b_3) {
                        break clear;
                    }
                    resources = composite.a_4;
                    composite.a_4 = null;
                }
                a.b.b.a_2.a(resources);
            }
        }
        // After detach, view is null, so callbacks must check it before use.
        if (this.view != null) {
            this.view = null;
        }
        if (this.disposables != null) {
            this.disposables = null;
        }
    }

    protected final void addDisposable(a.b.b.b disposable) {
        // Created lazily, so a call after detachView starts a new container.
        if (this.disposables == null) {
            this.disposables = new a.b.b.a_2();
        }
        this.disposables.a(disposable);
    }
}
