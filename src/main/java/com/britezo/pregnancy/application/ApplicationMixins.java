/*
 * Combines Hilt's activity-retained component with the activity component builder and
 * retained-lifecycle entry points into one bodiless abstract type.
 */
package com.britezo.pregnancy.application;

public abstract class ApplicationMixins implements dagger.hilt.android.components.ActivityRetainedComponent,
  dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
  dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
  dagger.hilt.internal.GeneratedComponent {
}
