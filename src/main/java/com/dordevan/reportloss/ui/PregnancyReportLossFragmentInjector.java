package com.dordevan.reportloss.ui;

/**
 * Cast from H0() in PregnancyReportLossHiltBaseFragment, which calls inject once per instance.
 */
public interface PregnancyReportLossFragmentInjector {
    void inject(PregnancyReportLossFragment fragment);
}
