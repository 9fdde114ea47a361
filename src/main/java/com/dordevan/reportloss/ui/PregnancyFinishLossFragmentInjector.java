package com.dordevan.reportloss.ui;

/**
 * Cast from generatedComponent() in PregnancyFinishLossHiltBaseFragment, which calls inject once per instance.
 */
public interface PregnancyFinishLossFragmentInjector {
    void inject(PregnancyFinishLossFragment fragment);
}
