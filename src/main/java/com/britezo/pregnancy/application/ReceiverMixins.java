/*
 * Bodiless abstract type that gathers ApplicationInjector with several Hilt entry-point
 * interfaces.
 */
package com.britezo.pregnancy.application;

/**
 * A component of this type passes the ApplicationInjector cast made in injectOnce.
 */
public abstract class ReceiverMixins implements ApplicationInjector,
  dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
  dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
  dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
  dagger.hilt.internal.GeneratedComponent {
}
