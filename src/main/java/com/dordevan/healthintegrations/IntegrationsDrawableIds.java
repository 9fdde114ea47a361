package com.dordevan.healthintegrations;

public abstract class IntegrationsDrawableIds {
  /**
   * Compile-time constant inlined into callers, so changing it needs them recompiled.
   */
  public static final int drawableId = 2131231427;
}
