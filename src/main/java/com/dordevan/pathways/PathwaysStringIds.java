/*
 * Exposes the pathways string resource ID as a constant.
 */
package com.dordevan.pathways;

public abstract class PathwaysStringIds {
  public static final int stringResourceId = R.string.pathways;
}
