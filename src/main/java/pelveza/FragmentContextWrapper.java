/*
 * Context tied to a fragment that serves a cloned LayoutInflater bound to itself, while other
 * system services come from the base context. Each constructor registers a lifecycle observer
 * that, on ON_DESTROY, drops the fragment and both inflater references. After that, the next
 * inflater request rebuilds one from the base context.
 */
package pelveza;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import dagger.hilt.internal.Preconditions;

public final class FragmentContextWrapper extends ContextWrapper {

    private Fragment fragment;
    private LayoutInflater inflater;
    private LayoutInflater cachedInflater;
    private final LifecycleEventObserver lifecycleObserver;

    FragmentContextWrapper(Context base, Fragment fragment) {
        // The null check sits inside the super call because a constructor must call super first.
        super(Preconditions.checkNotNull(base));
        this.lifecycleObserver = new LifecycleEventObserver() {
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    FragmentContextWrapper.this.fragment = null;
                    FragmentContextWrapper.this.inflater = null;
                    FragmentContextWrapper.this.cachedInflater = null;
                }

            }
        };
        this.inflater = null;
        this.fragment = Preconditions.checkNotNull(fragment);
        this.fragment.getLifecycle().addObserver(this.lifecycleObserver);
    }

    /**
     * The inflater's context becomes the base, and this inflater is the one cloned later.
     */
    FragmentContextWrapper(LayoutInflater base, Fragment fragment) {
        super(Preconditions.checkNotNull(Preconditions.checkNotNull(base).getContext()));
        this.lifecycleObserver = new LifecycleEventObserver() {
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    FragmentContextWrapper.this.fragment = null;
                    FragmentContextWrapper.this.inflater = null;
                    FragmentContextWrapper.this.cachedInflater = null;
                }

            }
        };
        this.inflater = base;
        this.fragment = Preconditions.checkNotNull(fragment);
        this.fragment.getLifecycle().addObserver(this.lifecycleObserver);
    }

    public Object getSystemService(String name) {
        // "layout_inflater" is the name behind Context.LAYOUT_INFLATER_SERVICE.
        if (!"layout_inflater".equals(name)) {
            return this.getBaseContext().getSystemService(name);
        } else {
            if (this.cachedInflater == null) {
                if (this.inflater == null) {
                    this.inflater = (LayoutInflater) this.getBaseContext().getSystemService("layout_inflater");
                }

                // Cloning into this wrapper makes inflated views receive it as their context. The
                // clone is cached, so later calls return the same instance until ON_DESTROY. For
                // example, when built from an inflater, the first call clones it and the second
                // returns the cache.
                this.cachedInflater = this.inflater.cloneInContext(this);
            }

            return this.cachedInflater;
        }
    }
}
