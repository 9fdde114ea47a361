package com.dordevan.healthintegrations;

public abstract class IntegrationsResourceIds {
  /**
   * All four are compile-time constants copied into callers at build time.
   */
  public static final int firstResourceId = 2131558519;

  public static final int secondResourceId = 2131558527;

  public static final int thirdResourceId = 2131558571;

  public static final int fourthResourceId = 2131558586;
}
