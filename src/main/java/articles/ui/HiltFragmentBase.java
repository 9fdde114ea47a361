/*
 * Base fragment tied to a Hilt-generated component. It lazily builds one FragmentComponentManager,
 * wraps the fragment's context in a Hilt context wrapper used by getContext and the layout
 * inflater, and routes default view model creation through Hilt's factory. On attach it sets up
 * the wrapper and injects itself once through ArticlesByCategoryInjector.
 */
package articles.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

abstract class HiltFragmentBase extends FragmentBase implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix;
    /**
     * volatile so the unlocked read in componentManager sees a manager fully published by another
     * thread.
     */
    private volatile FragmentComponentManager componentManagerRef;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Double-checked locking: the fast path returns the stored manager without locking, and the
     * lock ensures createComponentManager runs at most once.
     */
    public final FragmentComponentManager componentManager() {
        FragmentComponentManager copy = componentManagerRef;
        if (copy != null) {
            return copy;
        }

        synchronized (componentLock) {
            copy = componentManagerRef;
            if (copy == null) {
                componentManagerRef = createComponentManager();
            }
        }

        return componentManagerRef;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context this returns null, as a plain fragment would, unless the getContext
        // fix was found disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a context wrapper tied to it.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Injects this fragment only once, even when called repeatedly.
     */
    protected void inject() {
        // The flag makes later attach calls skip injection; this is cast to the fragment type the
        // injector expects.
        if (!injected) {
            injected = true;
            ((ArticlesByCategoryInjector) generatedComponent())
                    .inject(
                            UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // Passes when no wrapper exists yet or the wrapper belongs to this same activity;
        // attaching to a different activity fails with this message.
        Preconditions.checkState(
                wrapper == null
                        || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // Created once and reused. disableGetContextFix records whether Hilt's getContext fix is
        // disabled.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
