// Stand-in for the Sentry SDK (crash reports are not sent from this build).
package io.sentry.android.fragment;

import android.app.Application;

import io.sentry.Integration;

public final class FragmentLifecycleIntegration implements Integration {
    public FragmentLifecycleIntegration(Application application, boolean enableFragmentLifecycleBreadcrumbs,
                                        boolean enableAutoFragmentLifecycleTracing) {
    }
}
