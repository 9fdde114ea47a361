/*
 * Gathers two pathways drawable resource IDs as constants.
 */
package com.dordevan.pathways;

public abstract class PathwaysResourceIds {
  public static final int firstResourceId = R.drawable.ic_pathways_ml_37;

  public static final int secondResourceId = R.drawable.ic_sign_49;
}
