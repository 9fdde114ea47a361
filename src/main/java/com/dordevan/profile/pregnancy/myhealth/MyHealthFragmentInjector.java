package com.dordevan.profile.pregnancy.myhealth;

/**
 * Cast from generatedComponent() in MyHealthHiltBaseFragment, which calls inject once per instance.
 */
public interface MyHealthFragmentInjector {
    void inject(MyHealthFragment fragment);
}
