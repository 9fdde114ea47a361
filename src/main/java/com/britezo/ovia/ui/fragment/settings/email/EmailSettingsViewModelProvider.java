/*
 * Supplies the email settings view model class name as a key; checkNotNullFromProvides throws
 * NullPointerException on a null value.
 */
package com.britezo.ovia.ui.fragment.settings.email;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class EmailSettingsViewModelProvider implements Factory<String> {
	public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(EmailSettingsViewModelClassName.viewModelClassName());
  }
}
