package com.britezo.ovia.ui.activity;

/**
 * Written for the build (missing in the first commit): the activity component's injector of the
 * video screen, the same shape as the other activity injectors (see ActivityMixins).
 */
public interface OviaVideoInjector {
  void injectOviaVideoActivity(OviaVideoActivity activity);
}
