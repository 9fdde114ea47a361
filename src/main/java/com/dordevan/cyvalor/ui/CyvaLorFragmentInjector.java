package com.dordevan.cyvalor.ui;

/**
 * Cast from generatedComponent() in CyvaLorHiltBaseFragment, which calls inject once per instance.
 */
public interface CyvaLorFragmentInjector {
    void inject(CyvaLorFragment fragment);
}
