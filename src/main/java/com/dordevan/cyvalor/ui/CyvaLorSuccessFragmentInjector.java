package com.dordevan.cyvalor.ui;

import com.britezo.pregnancy.ui.fragment.CyvaLorSuccessFragment;

/**
 * Cast from H0() in CyvaLorSuccessHiltBaseFragment, which calls inject once per instance.
 */
public interface CyvaLorSuccessFragmentInjector {
    void inject(CyvaLorSuccessFragment fragment);
}
