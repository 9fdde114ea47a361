package com.dordevan.cyvalor.ui;

import com.britezo.pregnancy.ui.fragment.CyvaLorSuccessFragment;

/**
 * Cast from injectFragment() in CyvaLorSuccessHiltBaseFragment, which calls inject once per instance.
 */
public interface CyvaLorSuccessFragmentInjector {
    void inject(CyvaLorSuccessFragment fragment);
}
