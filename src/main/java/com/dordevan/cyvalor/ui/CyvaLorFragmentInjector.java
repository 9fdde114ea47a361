package com.dordevan.cyvalor.ui;

/**
 * Cast from H0() in CyvaLorHiltBaseFragment, which calls inject once per instance.
 */
public interface CyvaLorFragmentInjector {
    void inject(CyvaLorFragment fragment);
}
