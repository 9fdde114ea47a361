package com.britezo.pregnancy.application;

import I7.d_2;

/**
 * The bare d_2 refers to the imported I7.d_2. No body; subclasses implement all three interfaces.
 */
public abstract class ServiceMixins implements  services.ServiceInjector,
  d_2,
  P7.a_2{
}
