/*
 * Gives an activity a RetainedComponent that is built once and kept inside a ViewModel, so it
 * outlives configuration changes for as long as the activity's ViewModel store keeps it. The first
 * generatedComponent call asks a ViewModelProvider for ComponentViewModel. Only when the store has
 * none does the factory build a component from the entry point reached through the activity. When
 * that ViewModel is cleared, the component's retained lifecycle is cleared too.
 */
package pelveza;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import entrypoints.EntryPointLookup;
import hiltandroid.ApplicationEntryPoints;
import hiltandroid.RetainedLifecycle;
import hiltbuilders.RetainedComponentBuilder;
import hiltcomponents.RetainedComponent;
import hiltinternal.ComponentManager;
import hiltlifecycle.RetainedLifecycleImpl;

public final class ActivityComponentManager2 implements ComponentManager {

    private final Context context;
    private final ViewModelStoreOwner owner;
    /**
     * Volatile so that the unlocked first check in generatedComponent sees a fully built component
     * published by another thread.
     */
    private volatile RetainedComponent component;
    private final Object lock = new Object();

    ActivityComponentManager2(ComponentActivity activity) {

        owner = activity;
        context = activity;
    }

    @Override
    public RetainedComponent generatedComponent() {
        if (this.component == null) {
            synchronized (this.lock) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two components.
                if (this.component == null) {
                    this.component = this.createComponent();
                }
            }
        }

        return this.component;
    }

    private RetainedComponent createComponent() {
        return ((ComponentViewModel) this.createViewModelProvider(this.owner, this.context).get(ComponentViewModel.class)).getComponent();
    }

    private ViewModelProvider createViewModelProvider(ViewModelStoreOwner owner, final Context context) {
        return new ViewModelProvider(owner, new ViewModelProvider.Factory() {
            @Override
            public ViewModel create(Class modelClass) {
                RetainedComponent component = ((ActivityComponentEntryPoint) ApplicationEntryPoints.get(context, ActivityComponentEntryPoint.class)).getActivityComponentBuilder().build();
                return new ComponentViewModel(component);
            }
        });
    }

    public interface ActivityComponentEntryPoint {
        RetainedComponentBuilder getActivityComponentBuilder();
    }

    static final class ComponentViewModel extends ViewModel {
        private final RetainedComponent component;

        ComponentViewModel(RetainedComponent component) {
            this.component = component;
        }

        RetainedComponent getComponent() {
            return this.component;
        }

        /**
         * After the base cleanup, the lifecycle from the component's entry point is cast to
         * RetainedLifecycleImpl, which is the type provideViewModelFactory creates, and cleared.
         */
        @Override
        protected void onCleared() {
            super.onCleared();
            ((RetainedLifecycleImpl) ((ViewModelComponentEntryPoint) EntryPointLookup.get(this.component, ViewModelComponentEntryPoint.class)).getViewModelComponentBuilder()).clear();
        }
    }

    public interface ViewModelComponentEntryPoint {
        RetainedLifecycle getViewModelComponentBuilder();
    }

    abstract static class ActivityViewModelModule {
        static RetainedLifecycle provideViewModelFactory() {
            return new RetainedLifecycleImpl();
        }
    }
}
