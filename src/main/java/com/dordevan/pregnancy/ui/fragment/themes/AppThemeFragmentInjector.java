/*
 * Cast target for the generated component, used to inject AppThemeFragment fields.
 */
package com.dordevan.pregnancy.ui.fragment.themes;

public interface AppThemeFragmentInjector {
    void inject(AppThemeFragment unsafeCastedActivity);
}
