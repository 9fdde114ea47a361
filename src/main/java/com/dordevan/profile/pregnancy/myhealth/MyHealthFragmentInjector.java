package com.dordevan.profile.pregnancy.myhealth;

/**
 * Cast from H0() in MyHealthHiltBaseFragment, which calls inject once per instance.
 */
public interface MyHealthFragmentInjector {
    void inject(MyHealthFragment fragment);
}
