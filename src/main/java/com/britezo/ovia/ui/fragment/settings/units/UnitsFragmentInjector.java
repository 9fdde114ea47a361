/*
 * Injection entry point that UnitsFragmentBase gets by casting its generated component.
 */
package com.britezo.ovia.ui.fragment.settings.units;

public interface UnitsFragmentInjector {

    void inject(UnitsFragment unitsFragment);

}
