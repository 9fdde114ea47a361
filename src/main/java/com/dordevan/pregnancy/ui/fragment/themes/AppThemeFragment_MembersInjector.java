/*
 * Static setter that assigns a BoxContent directly to an AppThemeFragment field, null included.
 */
package com.dordevan.pregnancy.ui.fragment.themes;

import content.BoxContent;

public abstract class AppThemeFragment_MembersInjector {
  public static void injectBoxContent(AppThemeFragment instance, BoxContent boxContent) {
    instance.boxContent = boxContent;
  }
}
