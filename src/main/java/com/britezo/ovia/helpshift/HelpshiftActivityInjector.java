/*
 * Declares the injection call that HiltHelpshiftHolderActivity makes on its activity component.
 */
package com.britezo.ovia.helpshift;

public interface HelpshiftActivityInjector {

  void inject(HelpshiftHolderActivity activity);

}
