package com.britezo.ovia.ui.fragment.settings.email;

import lookup.ClassLookup;

import markers.HiltGeneratedMarker;

public abstract class EmailSettingsViewModelProvider implements HiltGeneratedMarker {
	public static String viewModelKey() {
    // Supplies the constant class name string as the view model key.
    return (String)ClassLookup.checkNotNull(EmailSettingsViewModelClassName.viewModelClassName());
  }
}
