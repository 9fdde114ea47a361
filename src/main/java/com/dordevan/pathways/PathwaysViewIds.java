/*
 * Exposes the rvPathways view ID as a constant.
 */
package com.dordevan.pathways;

public abstract class PathwaysViewIds {
  public static final int viewResourceId = R.id.rvPathways;
}
