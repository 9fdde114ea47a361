/*
 * Holds drawable ids: one integer literal and one taken from R.
 */
package com.dordevan.healthintegrations;

public abstract class IntegrationsDrawableIds {
  public static final int drawableId = 2131231427;

  public static final int healthConnectIcon = com.britezo.pregnancy.R.drawable.ic_health_connect;
}
