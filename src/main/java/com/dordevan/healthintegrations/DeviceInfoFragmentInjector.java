package com.dordevan.healthintegrations;

/**
 * HiltDeviceInfoFragment casts the object from generatedComponent() to this type.
 */
public interface DeviceInfoFragmentInjector {
  /**
   * Injects dependencies into {@link DeviceInfoFragment}.
   */
  void inject(DeviceInfoFragment fragment);
}
