/*
 * Provides a RetainedLifecycle by passing a newly created RetainedLifecycleImpl through
 * ClassLookup.checkNotNull; each call yields a new instance.
 */
package pelveza;

import binding.BindingFactory;
import checks.ClassLookup;
import hiltandroid.RetainedLifecycle;

public abstract class ViewModelComponentModule implements BindingFactory {

    public static RetainedLifecycle provideComponent() {
        return (RetainedLifecycle) ClassLookup.checkNotNull(ActivityComponentManager2.ActivityViewModelModule.provideViewModelFactory());
    }
}
