/*
 * Single injection hook taking the application; injectOnce calls it.
 */
package com.britezo.pregnancy.application;

public interface ApplicationInjector {
    void inject(PregnancyApplication pregnancyApplication);
}
