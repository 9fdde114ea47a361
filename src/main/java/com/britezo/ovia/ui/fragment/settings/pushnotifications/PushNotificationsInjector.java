package com.britezo.ovia.ui.fragment.settings.pushnotifications;

public interface PushNotificationsInjector {
  /**
   * HiltPushNotificationsFragment.injectOnce calls this after casting the result of generatedComponent() to this
   * interface.
   */
  void injectPushNotificationsFragment(PushNotificationsFragment fragment);
}
