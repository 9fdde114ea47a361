/*
 * Adds Hilt injection to a presenter fragment. On attach it wraps the host context, then injects
 * once by casting the generated component to ComponentInjector and passing itself as a
 * ProviderFragment. getContext and the layout inflater expose the wrapped context, so lookups go
 * through the fragment's component. The component manager is built lazily with double-checked
 * locking, and view models use Hilt's default fragment factory.
 */
package app.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import pelveza.FragmentComponentManager;
import app.tracking.Presenter;
import app.tracking.PresenterFragment;

public abstract class HiltFragment<T extends Presenter> extends PresenterFragment<T> implements GeneratedComponentManager<Object> {
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;
    private ContextWrapper contextWrapper;
    private boolean usesHiltContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A second attach passes only if the existing wrapper unwraps to this same activity;
        // otherwise checkState throws with this message.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.unwrapContext(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // Runs once per instance, so later attaches reuse the first wrapper and flag.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.usesHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // When the superclass has no context, the stored wrapper is returned only if
        // usesHiltContext was set true at the first attach; otherwise the result is null.
        if (super.getContext() == null && !this.usesHiltContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
        return superInflater.cloneInContext(
                FragmentComponentManager.createInflaterWrapper(superInflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        // The first null check skips locking once the manager is set. The volatile field publishes
        // the manager to other threads.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The flag is set before injecting, so repeated onAttach calls inject only once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ComponentInjector) generatedComponent()).inject((ProviderFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
