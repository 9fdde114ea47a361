/*
 * Wraps the fragment's context so that injection and inflated views go through the fragment
 * component. Either onAttach overload builds the context wrapper once from the first host context,
 * then runs inject once, which casts the component to WebViewFragmentInjector and hands it this
 * fragment. getContext and onGetLayoutInflater return the wrapped context in place of the host's.
 * The component manager is built lazily under a lock and shared by generatedComponent and inject.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseOviaFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of WebViewFragment: on attach, the fragment component sets its rest-service
 * details, preferences and First Dollar launcher (WebViewFragmentInjector). Written for this
 * build, in the shape of the other Hilt fragment bases: the first commit names it but does not
 * hold it.
 */
public abstract class BaseWebFragment extends BaseOviaFragment implements GeneratedComponentManager<Object> {
    /**
     * Made once from the first attached context and kept across later getContext calls, so the
     * same wrapper, and the same component, serve the whole attachment.
     */
    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach to a different activity fails this check, because the wrapper already
        // built belongs to the first one.
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read together with the wrapper; it decides what getContext returns once the fragment
            // has no host.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // After detach super.getContext() is null; unless the fix is disabled, null is returned
        // like a plain fragment would, otherwise the wrapper kept from the earlier attach is
        // returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a context built around the inflater's, so they can
        // reach the fragment component too.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        // The volatile field lets this unlocked read see a fully built manager, and the second
        // check under the lock keeps two threads from each building one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        // Both onAttach overloads call inject and may run for the same attach; the flag keeps
        // injection to once per instance.
        if (!injected) {
            injected = true;
            ((WebViewFragmentInjector) generatedComponent())
                    .injectWebViewFragment(UnsafeCasts.<WebViewFragment>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Falls back to the default factory from super for view models that the component does not
        // supply.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
