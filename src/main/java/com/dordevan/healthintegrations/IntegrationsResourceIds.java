/*
 * Holds layout ids: three written as integer literals and three read from R.layout, named for the
 * device item, devices fragment and consent dialog.
 */
package com.dordevan.healthintegrations;

public abstract class IntegrationsResourceIds {
  public static final int deviceItemLayout = com.britezo.pregnancy.R.layout.health_device_item;

  public static final int secondResourceId = 2131558527;

  public static final int thirdResourceId = 2131558571;

  public static final int fourthResourceId = 2131558586;

  public static final int devicesFragmentLayout = com.britezo.pregnancy.R.layout.fragment_devices;

  public static final int consentDialogLayoutId = com.britezo.pregnancy.R.layout.dialog_health_connect_consent;
}
