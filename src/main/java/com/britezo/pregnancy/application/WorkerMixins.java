package com.britezo.pregnancy.application;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * A Hilt view model's component: the view model map entry point. No body.
 */
public abstract class WorkerMixins implements dagger.hilt.android.components.ViewModelComponent,
  HiltViewModelFactory.ViewModelFactoriesEntryPoint,
  dagger.hilt.internal.GeneratedComponent {
}
