package com.britezo.pregnancy.application;

/**
 * Because this extends ApplicationInjector, any implementation must also supply
 * inject(PregnancyApplication).
 */
public abstract class ReceiverMixins implements ApplicationInjector,
  J7.a_2.a_3,
  N7.b_2.b_3,
  N7.g_2.a_2,
  P7.a_2 {
}
