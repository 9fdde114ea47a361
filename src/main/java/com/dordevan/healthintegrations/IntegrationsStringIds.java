/*
 * Holds two integer-literal ids plus two color resource ids read from R.color.
 */
package com.dordevan.healthintegrations;

public abstract class IntegrationsStringIds {
  public static final int firstStringId = 2131100482;

  public static final int secondStringId = 2131100508;

  public static final int iconColorId = com.britezo.pregnancy.R.color.health_connect_icon_color;

  public static final int linkColorId = com.britezo.pregnancy.R.color.health_connect_link_color;
}
