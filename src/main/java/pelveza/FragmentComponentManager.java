/*
 * Creates a fragment's component on first request from its host activity's entry point and caches
 * it with double-checked locking. Creation needs the fragment attached to a host that is itself a
 * GeneratedComponentManager; either failed check throws with a message. Static helpers wrap a
 * context or inflater in FragmentContextWrapper and unwrap context chains.
 */
package pelveza;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public class FragmentComponentManager implements GeneratedComponentManager<Object> {
    private volatile Object component;
    private final Object lock = new Object();
    private final Fragment fragment;

    public FragmentComponentManager(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object generatedComponent() {
        if (this.component == null) {
            synchronized (this.lock) {
                if (this.component == null) {
                    this.component = this.createComponent();
                }
            }
        }

        return this.component;
    }

    private Object createComponent() {
        Preconditions.checkNotNull(this.fragment.getHost(), "Hilt Fragments must be attached before creating the component.");
        Preconditions.checkState(this.fragment.getHost() instanceof GeneratedComponentManager, "Hilt Fragments must be attached to an @AndroidEntryPoint Activity. Found: %s", this.fragment.getHost().getClass());
        // Subclass hook that runs after both checks pass and before the component is built; it
        // does nothing here.
        this.onAttach(this.fragment);
        return EntryPoints.get(this.fragment.getHost(), FragmentComponentManager.FragmentComponentEntryPoint.class).getFragmentComponentBuilder().fragment(this.fragment).build();
    }

    protected void onAttach(Fragment fragment) {
    }

    /**
     * Both wrapper factories return a FragmentContextWrapper; they differ only in whether the base
     * is a Context or an existing LayoutInflater.
     */
    public static ContextWrapper createContextWrapper(Context base, Fragment parent) {
        return new FragmentContextWrapper(base, parent);
    }

    public static ContextWrapper createInflaterWrapper(LayoutInflater base, Fragment parent) {
        return new FragmentContextWrapper(base, parent);
    }

    // Follows base contexts until an Activity or a non-wrapper context is reached.
    public static final Context unwrapContext(Context context) {
        // The empty loop does its work in the update step. A wrapper around an Activity returns
        // that Activity, and a context that is not a wrapper comes back unchanged.
        for(; context instanceof ContextWrapper && !(context instanceof Activity); context = ((ContextWrapper)context).getBaseContext()) {
        }
        return context;
    }

    public interface FragmentComponentEntryPoint {
        FragmentComponentBuilder getFragmentComponentBuilder();
    }
}
