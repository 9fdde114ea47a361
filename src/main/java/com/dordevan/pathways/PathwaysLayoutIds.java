/*
 * Exposes the pathways fragment layout resource ID as a constant.
 */
package com.dordevan.pathways;

public abstract class PathwaysLayoutIds {
  public static final int layoutResourceId = R.layout.fragment_pathways;
}
