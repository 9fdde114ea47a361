package com.britezo.pregnancy.di.application;

import java.util.List;

import inject.HiltGeneratedMarker;

import checks.ClassLookup;

public abstract class AppListFactory implements HiltGeneratedMarker {
  /**
   * The list is taken from the module singleton without any inputs.
   */
  public static List provideAppList() {
    return (List) ClassLookup.checkNotNull(PregnancyApplicationModule.INSTANCE.getAppList());
  }
}
