package com.britezo.pregnancy.application;

import dagger.hilt.android.components.ServiceComponent;

/**
 * No body; subclasses implement all three interfaces.
 */
public abstract class ServiceMixins implements  messaging.FirebaseMessagingInjector,
  ServiceComponent,
  dagger.hilt.internal.GeneratedComponent {
}
