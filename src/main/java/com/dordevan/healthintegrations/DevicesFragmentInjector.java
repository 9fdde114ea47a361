package com.dordevan.healthintegrations;

/**
 * HiltDevicesFragment casts the object from generatedComponent() to this type.
 */
public interface DevicesFragmentInjector {
  /**
   * Injects dependencies into {@link DevicesFragment}.
   */
  void inject(DevicesFragment fragment);
}
