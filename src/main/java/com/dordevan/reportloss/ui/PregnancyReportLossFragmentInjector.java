package com.dordevan.reportloss.ui;

/**
 * Cast from generatedComponent() in PregnancyReportLossHiltBaseFragment, which calls inject once per instance.
 */
public interface PregnancyReportLossFragmentInjector {
    void inject(PregnancyReportLossFragment fragment);
}
