package com.britezo.ovia.ui.fragment.settings;

import lookup.ClassLookup;

import markers.HiltGeneratedMarker;

public abstract class SettingsViewModelProvider implements HiltGeneratedMarker {
	public static String viewModelKey() {
    // Supplies the constant class name string as the view model key.
    return (String)ClassLookup.checkNotNull(SettingsViewModelClassName.viewModelClassName());
  }
}
