/*
 * Reacts to a token refresh by starting the subclass's registration service, which fetches and
 * sends the new token.
 */
package com.britezo.ovia.services.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public abstract class OviaInstanceIDListenerService extends InstanceIDListenerService {
  @Override
  public void onTokenRefresh() {
    Intent intent = new Intent(this, getRegistrationServiceClass());
    startService(intent);
  }

  abstract protected Class<? extends OviaGcmRegistrationService> getRegistrationServiceClass();
}
