/*
 * Holds one layout resource id as an integer literal.
 */
package com.dordevan.healthintegrations;

public abstract class IntegrationsLayoutIds {
  public static final int layoutId = 2130969206;
}
