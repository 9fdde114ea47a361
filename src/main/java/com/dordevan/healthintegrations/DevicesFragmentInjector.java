package com.dordevan.healthintegrations;

/**
 * HiltDevicesFragment casts the object from H0() to this type.
 */
public interface DevicesFragmentInjector {
  /**
   * Injects dependencies into {@link DevicesFragment}.
   */
  void inject(DevicesFragment fragment);
}
